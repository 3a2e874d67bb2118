/*
 * Screen listing the Ramadan 2020 app sections, each shown or hidden by its enabled flag from
 * DataModel.Ramadan2020Apps. A settings button opens RamadanSettingsActivity, and on return the
 * activity recreates itself so onCreate applies the flags again.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.RamadanSettingsActivity;
import com.lansalio.bilalmuezzinapp.data.DataModel;

public class RamadanActivity2020 extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramadan_2020);

        // Each enum entry names a view through mResourceId; disabled ones use GONE so they take no
        // layout space.
        for (DataModel.Ramadan2020Apps appInfo : DataModel.Ramadan2020Apps.values()) {
            if (appInfo.isEnabled()) {
                findViewById(appInfo.mResourceId).setVisibility(View.VISIBLE);
            } else {
                findViewById(appInfo.mResourceId).setVisibility(View.GONE);
            }
        }

        View openSettings = findViewById(R.id.open_settings);
        openSettings.setOnClickListener(view -> {
            Intent intent = new Intent(this, RamadanSettingsActivity.class);
            int reqCode = 0;
            // Request code 0 is never checked, because onActivityResult reacts to any result.
            startActivityForResult(intent, reqCode);
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreating reruns onCreate, so changes made in settings show at once; resultCode is not
        // checked, so leaving settings without changes also recreates.
        recreate();
    }
}
