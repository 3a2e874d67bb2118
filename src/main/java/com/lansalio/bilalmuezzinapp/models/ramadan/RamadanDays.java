package com.lansalio.bilalmuezzinapp.models.ramadan;

import com.lansalio.bilalmuezzinapp.utils.ramadan.RamadanUtils;

import java.util.Date;
import java.util.List;

/**
 * The 30 days of the tracker, stored as one JSON string (pref ramadan_days). The list given to the
 * constructor is kept, so days added to it later belong to this object.
 */
public class RamadanDays {
    private List<RamadanDay> ramadanDays;

    public RamadanDays(List<RamadanDay> ramadanDays) {
        this.ramadanDays = ramadanDays;
    }

    public List<RamadanDay> getRamadanDays() {
        return ramadanDays;
    }

    /**
     * The day that falls on the same calendar day as date, or null when date is none of them.
     */
    public RamadanDay getRamadanDay(Date date) {
        for (RamadanDay ramadanDay : ramadanDays) {
            if (RamadanUtils.isSameDay(ramadanDay.getDate(), date)) {
                return ramadanDay;
            }
        }
        return null;
    }
}
