/*
 * Draws one Hijri month as a grid and lets the user pick a day. Each change of state ends in
 * redraw, which fills the 42 day cells from shownMonth, resets their style and runs the
 * decorators. Taps reach select through the CalendarDay stored as a cell's tag. The arrows, and
 * taps on another month's day, go through showMonth, which refuses months holding no allowed day.
 */
package com.lansalio.bilalmuezzinapp.util.hijiricalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A month of the Hijri calendar: a header with the month and year and arrows to the previous and
 * next month, the week days, and six weeks of day cells. Days of the neighbouring months fill the
 * first and last week when showOtherDates is not 0; days outside the minimum/maximum dates can't be
 * selected, and the arrows stop at the months that hold them.
 */
public class MaterialHijriCalendarView extends LinearLayout {

    private final TextView title;
    private final TextView previous;
    private final TextView next;
    /**
     * Six rows of seven cells, each row starting on Sunday: index 7 * week + weekday.
     */
    private final List<TextView> cells = new ArrayList<>();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;
    private int showOtherDates;
    private CalendarDay selectedDate;
    /**
     * Always the first day of the shown month; it is null only until the constructor calls
     * setSelectedDate.
     */
    private CalendarDay shownMonth;
    private Date minimumDate;
    private Date maximumDate;

    public MaterialHijriCalendarView(Context context) {
        this(context, null);
    }

    public MaterialHijriCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = row();
        previous = cell("‹");
        title = cell("");
        next = cell("›");
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The month may become -1 or 12 here; showMonth carries it into the neighbouring year.
        previous.setOnClickListener(v -> showMonth(shownMonth.getYear(), shownMonth.getMonth() - 1));
        next.setOnClickListener(v -> showMonth(shownMonth.getYear(), shownMonth.getMonth() + 1));
        LinearLayout weekDays = row();
        // getShortWeekdays is indexed by Calendar's constants, with SUNDAY as 1 and index 0 empty,
        // so this yields Sunday to Saturday, the column order redraw assumes.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day = 0; day < 7; day++) {
            weekDays.addView(cell(names[Calendar.SUNDAY + day]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        for (int week = 0; week < 6; week++) {
            LinearLayout days = row();
            for (int day = 0; day < 7; day++) {
                TextView cell = cell("");
                // The tag is null on blank cells, and select ignores null.
                cell.setOnClickListener(v -> select((CalendarDay) v.getTag()));
                cells.add(cell);
                days.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        setSelectedDate(new Date());
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setText(text);
        return cell;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        onMonthChangedListener = listener;
    }

    public int getShowOtherDates() {
        return showOtherDates;
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        redraw();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /** Selects the Hijri day of that date and shows its month. */
    public void setSelectedDate(Date date) {
        selectedDate = CalendarDay.from(date, getContext());
        shownMonth = CalendarDay.from(selectedDate.getYear(), selectedDate.getMonth(), 1);
        redraw();
    }

    public void setMinimumDate(Date date) {
        // Changing the range redraws but leaves the shown month and the selected day as they are,
        // even outside the new range.
        minimumDate = date;
        redraw();
    }

    public void setMaximumDate(Date date) {
        maximumDate = date;
        redraw();
    }

    public void addDecorators(DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        redraw();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        redraw();
    }

    private void select(CalendarDay day) {
        if (day == null || !inRange(day)) {
            return;
        }
        selectedDate = day;
        // A tapped day from a neighbouring month switches to that month. Since the day passed
        // inRange, its month holds an allowed day, so showMonth accepts it.
        if (day.getMonth() != shownMonth.getMonth() || day.getYear() != shownMonth.getYear()) {
            showMonth(day.getYear(), day.getMonth());
        } else {
            redraw();
        }
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(this, day, true);
        }
    }

    /** Shows month (0-based, may run past 0..11) of that Hijri year, when it holds an allowed day. */
    private void showMonth(int year, int month) {
        // floorDiv and floorMod carry overflow into the year: month -1 of 1445 becomes month 11 of
        // 1444, and month 12 becomes month 0 of 1446.
        year += Math.floorDiv(month, 12);
        month = Math.floorMod(month, 12);
        CalendarDay first = CalendarDay.from(year, month, 1);
        CalendarDay last = CalendarDay.from(year, month, monthLength(first));
        // A month is refused only when it lies wholly outside the range. That means its last day's
        // noon is before the minimum's midnight, or its first day's midnight is after the maximum.
        // The maximum is compared as given, so a maximum at midnight still allows its own day.
        if ((minimumDate != null && last.getDate(getContext()).before(dayStart(minimumDate)))
                || (maximumDate != null && dayStart(first.getDate(getContext())).after(maximumDate))) {
            return;
        }
        shownMonth = first;
        redraw();
        if (onMonthChangedListener != null) {
            onMonthChangedListener.onMonthChanged(this, first);
        }
    }

    private int monthLength(CalendarDay first) {
        // A Hijri month has 29 or 30 days; it has a 30th exactly when the date 29 days after its
        // first is still in the same month.
        return CalendarDay.from(addDays(first.getDate(getContext()), 29), getContext()).getMonth() == first.getMonth() ? 30 : 29;
    }

    private boolean inRange(CalendarDay day) {
        Date date = day.getDate(getContext());
        // addDays and dayStart work in the device's default zone, while getDate gives noon in the
        // location's zone.
        return (minimumDate == null || !date.before(dayStart(minimumDate)))
                && (maximumDate == null || !dayStart(date).after(maximumDate));
    }

    private void redraw() {
        if (shownMonth == null) {
            return;
        }
        // getStringForMuslimMonth takes months 1 to 12, hence the + 1.
        title.setText(new HijriCalendarUtils(shownMonth.getDate(getContext()), 0)
                .getStringForMuslimMonth(shownMonth.getMonth() + 1) + " " + shownMonth.getYear());
        Calendar calendar = Calendar.getInstance();
        Date firstDate = shownMonth.getDate(getContext());
        calendar.setTime(firstDate);
        // lead is the weekday of the 1st, counted from Sunday as 0. If the 1st is a Wednesday,
        // lead is 3, and cells 0 to 2 show the previous month's last three days. At most 6 + 30 =
        // 36 cells are needed.
        int lead = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int length = monthLength(shownMonth);
        for (int i = 0; i < cells.size(); i++) {
            TextView cell = cells.get(i);
            CalendarDay day = CalendarDay.from(addDays(firstDate, i - lead), getContext());
            boolean inMonth = i >= lead && i < lead + length;
            boolean shown = inMonth || showOtherDates != 0;
            cell.setTag(shown ? day : null);
            cell.setText(shown ? String.valueOf(day.getDay()) : "");
            cell.setSelected(shown && same(day, selectedDate));
            // Background, typeface and colour are reset before the decorators run, or a style from
            // an earlier redraw would stay on a cell whose day has changed.
            cell.setBackground(null);
            cell.setTypeface(Typeface.DEFAULT);
            // Other months' days and days outside the range are grey, but shown days still carry a
            // tag and stay tappable.
            cell.setTextColor(!inMonth || !inRange(day) ? Color.LTGRAY : Color.DKGRAY);
            if (shown) {
                for (DayViewDecorator decorator : decorators) {
                    if (decorator.shouldDecorate(day)) {
                        decorator.decorate(cell);
                    }
                }
            }
        }
    }

    /** Whether two days are the same Hijri day. */
    public static boolean same(CalendarDay a, CalendarDay b) {
        // Compared field by field because CalendarDay has no equals; false when either day is
        // null.
        return a != null && b != null && a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDay() == b.getDay();
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static Date dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
