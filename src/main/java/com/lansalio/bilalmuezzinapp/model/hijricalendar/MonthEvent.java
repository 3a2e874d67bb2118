package com.lansalio.bilalmuezzinapp.model.hijricalendar;

/**
 * An event of a Hijri month: its days as "d1,d2" and its colour as "#RRGGBB".
 */
public class MonthEvent {

    private String eventName;
    private String eventDescription;
    private String eventDayMonth;
    private String eventCalendarColor;

    public String getEventName() {
        return eventName;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getEventDayMonth() {
        return eventDayMonth;
    }

    public String getEventCalendarColor() {
        return eventCalendarColor;
    }
}
