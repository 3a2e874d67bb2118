/*
 * One Hijri month of the calendar setup: its number and the events within it.
 */
package com.lansalio.bilalmuezzinapp.model.hijricalendar;

import java.util.List;

public class Month {

    private Integer monthNumber;
    private List<MonthEvent> monthEvents;

    public Integer getMonthNumber() {
        return monthNumber;
    }

    public List<MonthEvent> getMonthEvents() {
        return monthEvents;
    }
}
