package com.lansalio.bilalmuezzinapp.model.settings;

/**
 * A verse of the day: its date (dd/MM/yyyy) and 1-based sura and verse numbers.
 */
public class DailyVersetSetting {

    private String date;
    private String sura;
    private String verset;

    public String getDate() {
        return date;
    }

    public String getSura() {
        return sura;
    }

    public String getVerset() {
        return verset;
    }
}
