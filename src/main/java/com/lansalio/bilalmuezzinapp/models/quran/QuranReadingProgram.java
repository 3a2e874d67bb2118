package com.lansalio.bilalmuezzinapp.models.quran;

import com.google.gson.annotations.SerializedName;

/**
 * A day of a Ramadan reading programme: from a sura and verse to another, on mushaf pages
 * pageStart to pageEnd. Read from the reading programme assets (first|second|third_reading_program.json)
 * under their keys.
 */
public class QuranReadingProgram {

    @SerializedName("programm_day_number")
    private int day;
    @SerializedName("programm_day_start_surate")
    private int suraStart;
    @SerializedName("programm_day_start_verset")
    private int ayaStart;
    @SerializedName("programm_day_end_surate")
    private int suraEnd;
    @SerializedName("programm_day_end_verset")
    private int ayaEnd;
    @SerializedName("programm_day_arabic_mushaf_start_page")
    private int pageStart;
    @SerializedName("programm_day_arabic_mushaf_end_page")
    private int pageEnd;

    public int getDay() {
        return day;
    }

    public int getSuraStart() {
        return suraStart;
    }

    public int getAyaStart() {
        return ayaStart;
    }

    public int getSuraEnd() {
        return suraEnd;
    }

    public int getAyaEnd() {
        return ayaEnd;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageEnd() {
        return pageEnd;
    }
}
