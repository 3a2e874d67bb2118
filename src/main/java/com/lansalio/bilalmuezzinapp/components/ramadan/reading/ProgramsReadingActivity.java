/*
 * Screen that shows the reading days in a vertical list, reusing the picker's layout and toolbar
 * setup. The list gets a new ProgramsReadingAdapter on every resume.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan.reading;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;

public class ProgramsReadingActivity extends BaseActivity {

	private RecyclerView mDaysList;
	private LinearLayoutManager mLayoutManager;
	private ProgramsReadingAdapter mProgramsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reading_program);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		mLayoutManager = new LinearLayoutManager(this);
		mDaysList = findViewById(R.id.programs);
		mDaysList.setLayoutManager(mLayoutManager);
		// No adapter is set here; onResume sets one, so the list stays empty until the first
		// resume.
		mDaysList.setItemAnimator(null);

	}

	@Override
	public void onResume() {
		super.onResume();
		// A new adapter on every resume rebuilds the list from current data, for example after
		// returning from the picker with another program chosen.
		mProgramsAdapter = new ProgramsReadingAdapter(this);
		mDaysList.setAdapter(mProgramsAdapter);
	}

}
