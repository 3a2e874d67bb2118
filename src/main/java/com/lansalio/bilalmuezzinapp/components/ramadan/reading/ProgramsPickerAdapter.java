/*
 * Fills a list with three program cards. Each card shows a day count, title, colour bar and
 * description, plus the reading time and mode and language spinners. onBindViewHolder saves each
 * bound holder in mItems by position, so the activity's listener can reach live rows. Clicks and
 * spinner picks write the chosen program, mode and language to DataModel. A click on the program
 * that is already selected opens ProgramsReadingActivity instead.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan.reading;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.components.ramadan.companion.TimePickerFragment;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.provider.Alarm;
import com.lansalio.bilalmuezzinapp.widgets.TextTime;

import java.util.ArrayList;
import java.util.List;

final class ProgramsPickerAdapter extends RecyclerView.Adapter {

	private static final int PROGRAM_VIEW = R.layout.ramadan_quran_program_item;

	static final int SELECTED_PROGRAM = R.string.selected_button_text;

	static final int UNSELECTED_PROGRAM = R.string.unselected_button_text;

	/**
	 * Both arrays are indexed by position, so each needs one entry for every row that getItemCount
	 * reports.
	 */
	private static final String[] daysList = {"15", "20", "30"};
	private static final int[] colors = {R.color.first_program_hairline, R.color.second_program_hairline, R.color.third_program_hairline};

	/**
	 * Filled only by onBindViewHolder, and read by the activity's listener to update row views in
	 * place.
	 */
	final List<ProgramViewHolder> mItems = new ArrayList<>(3);
	final Context mContext;
	final ProgramsPickerActivity mActivity;
	final Alarm quranReadingAlarm;
	private final LayoutInflater mInflater;

	ProgramsPickerAdapter(final Context context, final ProgramsPickerActivity activity, final Alarm quranReadingAlarm) {
		mContext = context;
		mActivity = activity;
		mInflater = LayoutInflater.from(context);
		this.quranReadingAlarm = quranReadingAlarm;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		View v = mInflater.inflate(PROGRAM_VIEW, parent, false);
		return new ProgramViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Replaces the holder at a position seen before, otherwise appends. add(position, ...)
		// throws unless position equals the current size, so this relies on rows being first bound
		// in order 0, 1, 2.
		if (position < mItems.size()) {
			mItems.set(position, (ProgramViewHolder) holder);
		} else {
			mItems.add(position, (ProgramViewHolder) holder);
		}
		((ProgramViewHolder) holder).bind(position);
	}

	@Override
	public int getItemCount() {
		// Fixed at three rows. bind indexes daysList, colors and ProgramSettings.values() by
		// position, so each must have at least three entries.
		return 3;
	}

	final class ProgramViewHolder extends RecyclerView.ViewHolder implements TimePickerFragment.OnTimeSetListener {

		final TextView mDescription;
		final TextView mDays;
		final TextView mTitle;
		final Button mButton;
		final LinearLayoutCompat linearLayoutCompat;
		final View mHairline;
		final LinearLayoutCompat mTimeLayout;
		final TextTime mTimeButton;
		final Spinner mModeSpinner;
		final ImageButton mModeSpinnerArrow;
		final LinearLayoutCompat mModeLayout;
		final Spinner mLanguageSpinner;
		final ImageButton mLanguageSpinnerArrow;
		final LinearLayoutCompat mLanguageLayout;
		final View rootView;

		/**
		 * Kept so the click lambdas act on the position from the latest bind, not one captured
		 * earlier.
		 */
		private int mPosition;

		ProgramViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			mDescription = itemView.findViewById(R.id.program_desciption);
			mDays = itemView.findViewById(R.id.program_days);
			mTitle = itemView.findViewById(R.id.program_title);
			mButton = itemView.findViewById(R.id.choose_start_button);
			linearLayoutCompat = itemView.findViewById(R.id.content);
			mHairline = itemView.findViewById(R.id.hairline);
			mTimeButton = itemView.findViewById(R.id.digital_clock);
			mTimeLayout = itemView.findViewById(R.id.time);
			mLanguageSpinner = itemView.findViewById(R.id.language_spinner);
			mLanguageSpinnerArrow = itemView.findViewById(R.id.language_arrow);
			mLanguageLayout = itemView.findViewById(R.id.language);
			mModeSpinner = itemView.findViewById(R.id.mode_spinner);
			mModeSpinnerArrow = itemView.findViewById(R.id.mode_arrow);
			mModeLayout = itemView.findViewById(R.id.mode);
			mTimeButton.setTextSize(24.0F);
		}

		/**
		 * Example: position 1 gets days "20", title "Programme 2" and the second hairline colour.
		 * If it matches the stored program id, its three detail sections are visible and the
		 * button shows the selected text.
		 */
		void bind(final int position) {
			mPosition = position;

			mDays.setText(daysList[position]);
			mTitle.setText("Programme " + (position + 1));
			mHairline.setBackgroundResource(colors[position]);
			mButton.setText(isSelectedProgram(position) ? SELECTED_PROGRAM : UNSELECTED_PROGRAM);
			mTimeLayout.setVisibility(isSelectedProgram(position) ? View.VISIBLE : View.GONE);
			mModeLayout.setVisibility(isSelectedProgram(position) ? View.VISIBLE : View.GONE);
			mLanguageLayout.setVisibility(isSelectedProgram(position) ? View.VISIBLE : View.GONE);
			mDescription.setText(DataModel.ProgramSettings.values()[position].getDescriptionResId());
			mTimeButton.setTime(quranReadingAlarm.hour, quranReadingAlarm.minutes);

			// Spinner positions are the stored ids: mode 0 is "Mushaf PDF" and 1 is "Mushaf MP3".
			// For language, 0 is "Français" and 1 is "Arabe".
			final List<String> modeList = new ArrayList<>(2);
			modeList.add(0, "Mushaf PDF");
			modeList.add(1, "Mushaf MP3");
			final ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.ramadan_reading_program_spinner_item, modeList);
			modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mModeSpinner.setAdapter(modeAdapter);
			mModeSpinner.setOnItemSelectedListener(new ModeSpinnerChangeWatcher());
			// Setting the selection after the listener is attached can call it with the same
			// stored id.
			mModeSpinner.setSelection(DataModel.getDataModel().getSelectedRamadanReadingModeId());

			final List<String> languageList = new ArrayList<>(2);
			languageList.add(0, "Français");
			languageList.add(1, "Arabe");
			final ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.ramadan_reading_program_spinner_item, languageList);
			languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mLanguageSpinner.setAdapter(languageAdapter);
			mLanguageSpinner.setOnItemSelectedListener(new LanguageSpinnerChangeWatcher());
			mLanguageSpinner.setSelection(DataModel.getDataModel().getSelectedRamadanReadingLanguageId());

			// The time text and its section open the same picker, with this holder as listener, so
			// the chosen time lands in onTimeSet.
			mTimeButton.setOnClickListener(view -> {
				final TimePickerFragment timePickerFragment = new TimePickerFragment();
				timePickerFragment.setListener(this);
				timePickerFragment.show(mActivity.getSupportFragmentManager(), "timePicker");
			});
			mTimeLayout.setOnClickListener(view -> {
				final TimePickerFragment timePickerFragment = new TimePickerFragment();
				timePickerFragment.setListener(this);
				timePickerFragment.show(mActivity.getSupportFragmentManager(), "timePicker");
			});
			mModeLayout.setOnClickListener(view -> mModeSpinner.performClick());
			mModeSpinnerArrow.setOnClickListener(view -> mModeSpinner.performClick());
			mLanguageLayout.setOnClickListener(view -> mLanguageSpinner.performClick());
			mLanguageSpinnerArrow.setOnClickListener(view -> mLanguageSpinner.performClick());
			// A tap on the selected program opens the reading screen. Any other tap stores this
			// position as the program and resets the progress cursor. This handler changes no
			// views itself; row updates come from the activity's program-change callback.
			mButton.setOnClickListener(view -> {
				if (isSelectedProgram(mPosition)) {
					mContext.startActivity(new Intent(mContext, ProgramsReadingActivity.class));
				} else {
					DataModel.getDataModel().setSelectedRamadanReadingProgramId(mPosition);
					DataModel.getDataModel().resetProgressCursor();
				}
			});
			// The card's content area behaves exactly like the button.
			linearLayoutCompat.setOnClickListener(view -> {
				if (isSelectedProgram(mPosition)) {
					mContext.startActivity(new Intent(mContext, ProgramsReadingActivity.class));
				} else {
					DataModel.getDataModel().setSelectedRamadanReadingProgramId(mPosition);
					DataModel.getDataModel().resetProgressCursor();
				}
			});
		}

		@Override
		public void onTimeSet(final int hour, final int minute) {
			// Updates only the time shown on this row.
			mTimeButton.setTime(hour, minute);
		}

		/**
		 * Read from DataModel on every call, so it reflects selections made after bind. A stored
		 * id of -1 matches no row.
		 */
		boolean isSelectedProgram(final int position) {
			return DataModel.getDataModel().getSelectedRamadanReadingProgramId() == position;
		}

		private final class ModeSpinnerChangeWatcher implements AdapterView.OnItemSelectedListener {

			@Override
			public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i, final long l) {
				// The spinner position i is stored directly as the mode id.
				DataModel.getDataModel().setSelectedRamadanReadingModeId(i);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> adapterView) {

			}
		}

		private final class LanguageSpinnerChangeWatcher implements AdapterView.OnItemSelectedListener {

			@Override
			public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i, final long l) {
				DataModel.getDataModel().setSelectedRamadanReadingLanguageId(i);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> adapterView) {

			}
		}
	}
}
