/*
 * Shows the Ramadan companion: a toolbar with the companion title and a vertical list whose rows
 * come from CompanionItemAdapter.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan.companion;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;

/**
 * The Ramadan companion ("Ma journée"): one row per alarm of the alarm provider.
 */
public class CompanionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companion);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.companion_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        RecyclerView alarms = findViewById(R.id.alarms);
        alarms.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given this activity as its context and supplies all the rows.
        alarms.setAdapter(new CompanionItemAdapter(this));
    }
}
