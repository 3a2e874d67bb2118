package com.lansalio.bilalmuezzinapp.model.hijricalendar;

import java.util.List;

/**
 * The Hijri calendar's events, month by month.
 */
public class HijriCalendarSetup {

    private List<Month> month;

    public List<Month> getMonth() {
        return month;
    }
}
