package com.lansalio.bilalmuezzinapp.model.prayertimes;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The window of one prayer, as Dates and as text in the given format; an unknown time reads
 * "-- : --".
 */
public class StartEndPrayerTimes {
    private final Date startDateTime;
    private final Date endDateTime;
    private final String startTime;
    private final String endTime;

    public StartEndPrayerTimes(SimpleDateFormat format, Date start, Date end) {
        this.startDateTime = start;
        this.endDateTime = end;
        this.startTime = start == null ? "-- : --" : format.format(start);
        this.endTime = end == null ? "-- : --" : format.format(end);
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }
}
