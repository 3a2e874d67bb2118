/*
 * Holds one day of a reading program as ten plain integers: day number, progress, start and end
 * sura and verse, and two page ranges. Gson fills the fields from JSON through the SerializedName
 * keys, or the package-private constructor sets them directly.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan.reading;

import com.google.gson.annotations.SerializedName;

public final class DayProgram {

	/**
	 * Gson matches these key strings, not the field names, so renaming a field is harmless but
	 * changing a key stops that value from being read.
	 */
	@SerializedName("programm_day_number")
	int day;
	@SerializedName("programm_day_progress")
	int progress;
	@SerializedName("programm_day_start_surate")
	public int suraStart;
	@SerializedName("programm_day_end_surate")
	public int suraEnd;
	@SerializedName("programm_day_start_verset")
	public int versesStart;
	@SerializedName("programm_day_end_verset")
	public int versesEnd;
	@SerializedName("programm_day_arabic_mushaf_start_page")
	public int arabicPageStart;
	@SerializedName("programm_day_arabic_mushaf_end_page")
	public int arabicPageEnd;
	@SerializedName("programm_day_arabic_french_start_page")
	public int frenchPageStart;
	@SerializedName("programm_day_arabic_french_end_page")
	public int frenchPageEnd;

	/**
	 * Arguments follow field order and are all ints, so swapping two compiles without error and
	 * silently mislabels the data.
	 */
	DayProgram(
		final int day,
		final int progress,
		final int suraStart,
		final int suraEnd,
		final int versesStart,
		final int versesEnd,
		final int arabicPageStart,
		final int arabicPageEnd,
		final int frenchPageStart,
		final int frenchPageEnd
		) {
		this.day = day;
		this.progress = progress;
		this.suraStart = suraStart;
		this.suraEnd = suraEnd;
		this.versesStart = versesStart;
		this.versesEnd = versesEnd;
		this.arabicPageStart = arabicPageStart;
		this.arabicPageEnd = arabicPageEnd;
		this.frenchPageStart = frenchPageStart;
		this.frenchPageEnd = frenchPageEnd;
	}


	@Override
	public String toString() {
		// Values are joined by single spaces with no labels, in field order; day 3 with progress
		// 40 starts the result with "3 40 ".
		return "" + day + " "
			+ progress + " "
			+ suraStart + " "
			+ suraEnd + " "
			+ versesStart + " "
			+ versesEnd + " "
			+ arabicPageStart + " "
			+ arabicPageEnd + " "
			+ frenchPageStart + " "
			+ frenchPageEnd;
	}
}
