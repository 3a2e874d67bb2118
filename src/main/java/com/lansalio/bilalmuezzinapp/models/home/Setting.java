package com.lansalio.bilalmuezzinapp.models.home;

/**
 * A verse of the day: its date (dd/MM/yyyy) and 1-based sura and verse.
 */
public class Setting {

    private String date;
    private int sura;
    private int verset;

    public String getDate() {
        return date;
    }

    public int getSura() {
        return sura;
    }

    public int getVerset() {
        return verset;
    }
}
