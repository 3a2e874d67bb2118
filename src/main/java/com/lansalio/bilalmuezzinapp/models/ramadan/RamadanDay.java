/*
 * Pairs a fixed day number and date with four optional parts, each replaced whole through its
 * setter rather than merged, so a reader must null-check a part before reading its flags.
 */
package com.lansalio.bilalmuezzinapp.models.ramadan;

import java.util.Date;

/**
 * What the user did on one Ramadan day (day number 0 to 29). The parts are null until the user
 * first ticks something in them.
 */
public class RamadanDay {
    private int dayNumber;
    /**
     * The Date is kept by reference, so changing that Date object elsewhere moves this day too.
     */
    private Date date;
    private PrayerActivity prayerActivity;
    private MyActivity myActivity;
    private BeforeBed beforeBed;
    private Names names;

    public RamadanDay(int dayNumber, Date date) {
        this.dayNumber = dayNumber;
        this.date = date;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public Date getDate() {
        return date;
    }

    public PrayerActivity getPrayerActivity() {
        return prayerActivity;
    }

    /**
     * Null is accepted and makes the part absent again, as before its first tick.
     */
    public void setPrayerActivity(PrayerActivity prayerActivity) {
        this.prayerActivity = prayerActivity;
    }

    public MyActivity getMyActivity() {
        return myActivity;
    }

    public void setMyActivity(MyActivity myActivity) {
        this.myActivity = myActivity;
    }

    public BeforeBed getBeforeBed() {
        return beforeBed;
    }

    public void setBeforeBed(BeforeBed beforeBed) {
        this.beforeBed = beforeBed;
    }

    public Names getNames() {
        return names;
    }

    public void setNames(Names names) {
        this.names = names;
    }
}
