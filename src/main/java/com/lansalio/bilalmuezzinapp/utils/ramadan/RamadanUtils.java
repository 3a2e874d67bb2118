/*
 * Supplies fixed Ramadan start and end dates, plus date checks built on them. Only the year 2021
 * is known: the getters that take a year return null for any other year, and the getters without
 * arguments always return the 2021 dates. isDateDuringRamadan combines the year getters with
 * isSameDay so that both boundary days count. convertToCalendayDay filters stored fasted-day
 * records by their fasted flag and parses their dd-MM-yyyy day strings.
 */
package com.lansalio.bilalmuezzinapp.utils.ramadan;

import com.lansalio.bilalmuezzinapp.data.FastedDayModel;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class RamadanUtils {

    private RamadanUtils() {
        super();
    }

    /**
     * Returns 13 April 2021 at 00:00:00 in the default time zone when year is 2021, and null
     * otherwise, so callers must handle null.
     */
    public static Date getRamadanBeginDate(int year) {

        Date ramadanBegin = null;

        if (year == 2021) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2021, Calendar.APRIL , 13, 0, 0, 0);
            ramadanBegin = calendar.getTime();
        }

        return ramadanBegin;
    }

    /**
     * Ignores the current date and always returns the 2021 start, the same value as
     * getRamadanBeginDate(2021) and getBeginDate().
     */
    public static Date getRamadanBeginDate() {

        Date ramadanBegin = null;

        Calendar calendar = Calendar.getInstance();
        calendar.set(2021, Calendar.APRIL , 13, 0, 0, 0);

        ramadanBegin = calendar.getTime();

        return ramadanBegin;
    }

    /**
     * Returns 12 May 2021 at 00:00:00 for year 2021, and null for any other year.
     */
    public static Date getRamadanEndDate(int year) {

        Date ramadanEnd = null;

        if (year == 2021) {
            Calendar calendar = Calendar.getInstance();

            calendar.set(2021, Calendar.MAY, 12, 0, 0, 0);

            ramadanEnd = calendar.getTime();
        }

        return ramadanEnd;
    }

    /**
     * Counterpart of getRamadanEndDate(int) that needs no year; it always yields the 2021 end
     * date.
     */
    public static Date getRamadanEndDate() {

        Date ramadanEnd = null;

            Calendar calendar = Calendar.getInstance();

            calendar.set(2021, Calendar.MAY, 12, 0, 0, 0);


            ramadanEnd = calendar.getTime();

        return ramadanEnd;
    }

    /**
     * Compares calendar fields in the default time zone, so two instants on the same local date
     * match whatever their times of day.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        calendar1.setTime(date1);
        calendar2.setTime(date2);

        return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    /**
     * Returns false for a null date, and for any year other than 2021 because its bounds are null.
     */
    public static boolean isDateDuringRamadan(int year, Date date) {

        boolean isDuring = false;

        if (date == null) {
            return false;
        }

        Date ramadanBegin = getRamadanBeginDate(year);
        Date ramadanEnd = getRamadanEndDate(year);

        if (ramadanBegin != null && ramadanEnd != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // after and before are strict, and the bounds sit at the start of their days, so a
            // time later on 12 May fails this test; the isSameDay branch then makes both boundary
            // days count. Example: 12 May 2021 at 15:00 gives true.
            if (date.after(ramadanBegin) && date.before(ramadanEnd)) {
                isDuring = true;
            }else if (isSameDay(date, ramadanBegin) || isSameDay(date, ramadanEnd)){
                isDuring = true;
            }
        }

        return isDuring;
    }

    /**
     * Keeps only records whose isFasted() equals the isFasted argument, and parses each day string
     * as dd-MM-yyyy with the default locale; a null or empty input gives a new empty list.
     */
    public static List<CalendarDay> convertToCalendayDay(List<FastedDayModel> fastedDays, boolean isFasted) {
        List<CalendarDay> cal = new ArrayList<>();

        if (fastedDays != null && !fastedDays.isEmpty()) {
            for (FastedDayModel fastedDay : fastedDays) {
                if (isFasted && fastedDay.isFasted()) {
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        Date dateObject = null;
                        dateObject = df.parse(fastedDay.getDay());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (!isFasted && !fastedDay.isFasted()) {

                    try {
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        Date dateObject = null;
                        dateObject = df.parse(fastedDay.getDay());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return cal;
    }


    /**
     * Gives the same fixed 13 April 2021 start as getRamadanBeginDate(), whatever the year.
     */
    public static Date getBeginDate() {

        Date karabina = null;
        Calendar calendar = Calendar.getInstance();
        calendar.set(2021, Calendar.APRIL, 13, 0, 0, 0);
        karabina = calendar.getTime();
        return karabina;
    }

    /**
     * Behaves like getRamadanEndDate(int): the 2021 end date for 2021, and null otherwise.
     */
    public static Date getEndDate(int year) {

        Date date = null;

        if (year == 2021) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2021, Calendar.MAY, 12, 0, 0, 0);
            date = calendar.getTime();
        }
        return date;
    }


}
