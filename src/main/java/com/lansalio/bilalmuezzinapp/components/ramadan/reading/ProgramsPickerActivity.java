/*
 * Screen listing three reading programs, each shown by a ProgramsPickerAdapter row. The adapter
 * gets the alarm whose time the rows display. While the screen is active, a DataModel listener
 * pushes program, mode and language changes straight into the row holders the adapter has bound,
 * without rebinding them. The listener is registered in onResume and removed in onStop.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan.reading;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.data.OnRamadanSettingsListener;
import com.lansalio.bilalmuezzinapp.provider.Alarm;

import java.util.List;

public class ProgramsPickerActivity extends BaseActivity {

	private RecyclerView mProgramsList;
	private LinearLayoutManager mLayoutManager;
	private ProgramsPickerAdapter mProgramsPickerAdapter;
	/**
	 * Created once per activity, so the same instance can be both registered and removed.
	 */
	private final OnRamadanSettingsListener mRamadanSettingChangeWatcher = new RamadanSettingChangeWatcher();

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

		// Passing null to getAlarms is taken as no filter. The list needs at least three entries,
		// or get(2) throws.
		final List<Alarm> alarms = Alarm.getAlarms(getContentResolver(), null);
		final Alarm quranReadingAlarm = alarms.get(2);
		mLayoutManager = new LinearLayoutManager(this);
		// The activity is passed both as the Context and as the host whose fragment manager shows
		// the time picker.
		mProgramsPickerAdapter = new ProgramsPickerAdapter(this, this, quranReadingAlarm);
		mProgramsList = (RecyclerView) findViewById(R.id.programs);
		mProgramsList.setLayoutManager(mLayoutManager);
		// With no item animator, row changes appear at once, with no animation.
		mProgramsList.setItemAnimator(null);
		mProgramsList.setAdapter(mProgramsPickerAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume so that DataModel changes made while this screen is showing reach
		// the listener.
		DataModel.getDataModel().addRamadanSettingsListener(mRamadanSettingChangeWatcher);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DataModel.getDataModel().removeRamadanSettingsListener(mRamadanSettingChangeWatcher);
	}

	/**
	 * Each callback finds rows through mProgramsPickerAdapter.mItems, indexed by position. It
	 * writes to the holders' views directly, so it only affects rows that are already bound.
	 */
	private final class RamadanSettingChangeWatcher implements OnRamadanSettingsListener {

		@Override
		public void onRamadanReadingProgramChange(int oldProgramId, int newProgramId) {
			// -1 means no program on that side of the change. Rows are updated in place through
			// the adapter's bound holders rather than by rebinding; a row never bound has none.
			if (oldProgramId != -1 && oldProgramId < mProgramsPickerAdapter.mItems.size()) {
				final ProgramsPickerAdapter.ProgramViewHolder oldProgram = mProgramsPickerAdapter.mItems.get(oldProgramId);
				// Unselect it
				if (oldProgram != null) {
					oldProgram.mTimeLayout.setVisibility(View.GONE);
					oldProgram.mModeLayout.setVisibility(View.GONE);
					oldProgram.mLanguageLayout.setVisibility(View.GONE);
					oldProgram.mButton.setText(R.string.unselected_button_text);
				}
			}
			// A newly chosen program opens its time, mode and language sections and shows the
			// selected label, mirroring what bind does for a selected row.
			if (newProgramId != -1) {
				final ProgramsPickerAdapter.ProgramViewHolder newProgram = mProgramsPickerAdapter.mItems.get(newProgramId);
				if (newProgram != null) {
					newProgram.mTimeLayout.setVisibility(View.VISIBLE);
					newProgram.mModeLayout.setVisibility(View.VISIBLE);
					newProgram.mLanguageLayout.setVisibility(View.VISIBLE);
					newProgram.mButton.setText(R.string.selected_button_text);
				}
			}
		}

		@Override
		public void onRamadanReadingTimeChange(int time) {
			// time changes are not handled here
		}

		@Override
		public void onRamadanReadingModeChange(int oldMode, int newProgram) {
			// newProgram is applied as the spinner position on every bound row, so all rows show
			// the same mode.
			for (int i = 0; i < mProgramsPickerAdapter.mItems.size(); i++) {
				final ProgramsPickerAdapter.ProgramViewHolder program = mProgramsPickerAdapter.mItems.get(i);
				if (program != null) {
					program.mModeSpinner.setSelection(newProgram);
				}
			}
		}

		@Override
		public void onRamadanReadingLanguageChange(int oldLanguage, int newProgram) {
			// Same as the mode change: newProgram becomes the language spinner position on every
			// bound row.
			for (int i = 0; i < mProgramsPickerAdapter.mItems.size(); i++) {
				final ProgramsPickerAdapter.ProgramViewHolder program = mProgramsPickerAdapter.mItems.get(i);
				if (program != null) {
					program.mLanguageSpinner.setSelection(newProgram);
				}
			}
		}

	}

}
