/*
 * Shows a Hijri calendar screen. It is limited to the current Gregorian year, opens with today
 * selected, decorates the selection and Fridays, and marks the configured events of the current
 * Islamic month as colored days. onCreate loads the month configuration into ApplicationSettings
 * when none is cached, builds the toolbar title views and registers the activity as the calendar's
 * date and month listener. Selecting a date rewrites the toolbar title and subtitle. Paging to
 * another month replaces the lists held in shared fields, which the event-color grid and the
 * description RecyclerView read on every call, and then notifies both.
 */
package com.lansalio.bilalmuezzinapp.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.commons.BMApplication;
import com.lansalio.bilalmuezzinapp.model.hijricalendar.HijriCalendarSetup;
import com.lansalio.bilalmuezzinapp.model.hijricalendar.Month;
import com.lansalio.bilalmuezzinapp.model.hijricalendar.MonthEvent;
import com.lansalio.bilalmuezzinapp.repository.HijriCalendarRepository;
import com.lansalio.bilalmuezzinapp.ui.decorators.EventDecorator;
import com.lansalio.bilalmuezzinapp.ui.decorators.HighlightFridayDecorator;
import com.lansalio.bilalmuezzinapp.ui.decorators.MySelectorDecorator;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.CalendarDay;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.HijriCalendarUtils;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.MaterialHijriCalendarView;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.OnDateSelectedListener;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.OnMonthChangedListener;
import com.lansalio.bilalmuezzinapp.views.CustomGridView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own date and month listener, so callbacks can reach the toolbar views and event
 * lists kept in fields.
 */
public class HijriCalendarActivity extends BaseActivity implements OnDateSelectedListener, OnMonthChangedListener {

    private Context context;
    private ApplicationSettings applicationSettings;
    private MaterialHijriCalendarView hijriCalendar;
    private Toolbar toolbar;
    private AppCompatTextView title, subTitle;
    private View toolBarTile;
    private static DateFormat DATEFORMATTER = new SimpleDateFormat("d MMM y");
    private HijriCalendarUtils hijriCalendarUtils;
    private CustomGridView eventDescription, eventColorName;
    /**
     * monthEvents feeds the color grid and becomes an empty list when a month other than today's
     * is shown. monthEventsDescription feeds the description list and follows whichever month is
     * displayed.
     */
    private List<MonthEvent> monthEvents, monthEventsDescription;
    private CalendarEventsAdapter calendarEventsAdapter;
    private CalendarEventsDescriptionAdapter descriptionAdapter;
    private List<Month> monthsConfig;
    /**
     * Configured Islamic month number, counting from 1, used to name the month in event subtitles.
     */
    private int currentMonthNumber;
    private EventDescriptionAdapter eventDescriptionAdapter;
    private RecyclerView recyclerView;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        applicationSettings = ApplicationSettings.getInstance(this);

        // The configuration is fetched once and cached in settings; later steps in this method
        // read the month list from it.
        if (applicationSettings!= null && applicationSettings.getHijriCalendarSetup() == null) {
            HijriCalendarSetup hcSetup = HijriCalendarRepository.getInstance().
                    fetchHijriCalendarConfig(HijriCalendarActivity.this);
            applicationSettings.setHijriCalendar(hcSetup);
        }

        setContentView(R.layout.activity_hijri_calendar);

        // status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The stored theme color is a hex string without the leading '#', which
            // Color.parseColor needs.
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        toolbar = (Toolbar) findViewById(R.id.hijri_calendar_toolbar);
        setSupportActionBar(toolbar);

        // set custom layout for action bar
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // The built-in title is hidden and replaced by the inflated appbar_title view, whose
            // title and subTitle fields updateDateSelected writes.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            toolBarTile = LayoutInflater.from(HijriCalendarActivity.this).inflate(R.layout.appbar_title, null);
            final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            title = (AppCompatTextView) toolBarTile.findViewById(R.id.title);
            subTitle = (AppCompatTextView) toolBarTile.findViewById(R.id.sub_title);
            getSupportActionBar().setCustomView(toolBarTile, layoutParams);
        }

        hijriCalendar = (MaterialHijriCalendarView) findViewById(R.id.hijri_calendar);

        // Listen for date and month changes
        hijriCalendar.setOnDateChangedListener(this);
        hijriCalendar.setOnMonthChangedListener(this);
        hijriCalendar.setShowOtherDates(7);

        context = this;
        Month currentMonth = null;
        // Select today and limit the calendar to the current year
        Calendar cal = Calendar.getInstance();
        // The same Calendar instance is reused: the selection is set from the current time, then
        // the range runs from 1 January to 31 December of that year.
        hijriCalendar.setSelectedDate(cal.getTime());
        cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 1);
        hijriCalendar.setMinimumDate(cal.getTime());
        cal.set(cal.get(Calendar.YEAR), Calendar.DECEMBER, 31);
        hijriCalendar.setMaximumDate(cal.getTime());

        hijriCalendar.addDecorators(
                new MySelectorDecorator(this),
                new HighlightFridayDecorator(this)
        );

        // Highlight Current Month Events
        CalendarDay today = CalendarDay.today(context);
        this.monthsConfig = applicationSettings.getHijriCalendarSetup().getMonth();
        for (int i = 0; i < monthsConfig.size(); i++) {
            // The code adds one to the CalendarDay month before comparing it with the configured
            // monthNumber; for example, a CalendarDay month of 8 matches the entry numbered 9.
            if (today.getMonth() + 1 == monthsConfig.get(i).getMonthNumber().intValue()) {
                currentMonth = monthsConfig.get(i);
                break;
            }
        }


        if (currentMonth != null) {
            List<MonthEvent> currentMonthEvents = currentMonth.getMonthEvents();
            MonthEvent monthEvent;
            for (int i = 0; i < currentMonthEvents.size(); i++) {
                monthEvent = currentMonthEvents.get(i);
                // The event's days are a comma-separated list, so "1,2,3" yields three
                // CalendarDays in today's year and month. Each event gets one EventDecorator in
                // its color. Integer.parseInt throws on any entry that is not a plain number,
                // including one with a space.
                String[] days = monthEvent.getEventDayMonth().split(",");
                List<CalendarDay> calendarDays = new ArrayList<>();
                for (int j = 0; j < days.length; j++) {
                    // The day numbers are placed in today's month only, since decorators are added
                    // once here and not redone on month changes.
                    calendarDays.add(CalendarDay.from(today.getYear(), today.getMonth(), Integer.parseInt(days[j])));
                }
                hijriCalendar.addDecorator(new EventDecorator(Color.parseColor(monthEvent.getEventCalendarColor()), calendarDays));
            }
        }

        // Display Selected Date
        updateDateSelected();

        // Event subtitles name the month from this number until onMonthChanged replaces it.
        currentMonthNumber = currentMonth.getMonthNumber();

        // display month events
        eventColorName = findViewById(R.id.event_colors);
        monthEvents = currentMonth.getMonthEvents();
        // Both fields start as the same list object; onMonthChanged later assigns them separately.
        monthEventsDescription = monthEvents;

        calendarEventsAdapter = new CalendarEventsAdapter(this);
        eventColorName.setAdapter(calendarEventsAdapter);

        this.recyclerView = findViewById(R.id.event_description);
        eventDescriptionAdapter = new EventDescriptionAdapter();
        this.recyclerView.setAdapter(eventDescriptionAdapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onDateSelected(MaterialHijriCalendarView widget, CalendarDay date, boolean selected) {
        updateDateSelected();
    }

    /**
     * Builds the title from the selected CalendarDay as day, month name and year. For example, day
     * 10, month index 0 and year 1446 give "10 <name of month 1> 1446". The subtitle formats the
     * same date's java.util.Date with the pattern d MMM y.
     */
    private void updateDateSelected() {
        CalendarDay calendarDay = hijriCalendar.getSelectedDate();
        hijriCalendarUtils = new HijriCalendarUtils(calendarDay.getDate(context),  0);
        title.setText(calendarDay.getDay()+" "+ hijriCalendarUtils.getStringForMuslimMonth(calendarDay.getMonth() + 1) + " " +calendarDay.getYear());
        // A new formatter is created on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM y");
        String hijriDateStr = sdf.format(calendarDay.getDate(getApplicationContext()));
        subTitle.setText(hijriDateStr);
    }

    @Override
    public void onMonthChanged(MaterialHijriCalendarView widget, CalendarDay date) {
        if (monthsConfig != null) {
            CalendarDay today = CalendarDay.today(context);
            // Only the month fields are compared, as 1 or 0. This decides whether the color grid
            // has anything to show, matching the decorators, which exist only for today's month.
            int currentMonthIsSelectedMonth = today.getMonth() == date.getMonth()? 1 : 0;
            Month currentMonth = null;
            for (int i = 0; i < monthsConfig.size(); i++) {
                // Uses the same plus-one mapping as onCreate. Paging to CalendarDay month 9
                // selects the configured month numbered 10.
                if (date.getMonth() + 1 == monthsConfig.get(i).getMonthNumber().intValue()) {
                    currentMonth = monthsConfig.get(i);
                    break;
                }
            }

            // For a month other than today's, the grid gets an empty list; otherwise it shows that
            // month's events.
            if (currentMonthIsSelectedMonth == 0) {
                monthEvents = new ArrayList<>();
                calendarEventsAdapter.notifyDataSetChanged();
            } else {
                monthEvents = currentMonth.getMonthEvents();
                calendarEventsAdapter.notifyDataSetChanged();
            }

            // Descriptions and their month name follow the displayed month whether or not it is
            // today's.
            monthEventsDescription = currentMonth.getMonthEvents();
            currentMonthNumber = currentMonth.getMonthNumber();
            eventDescriptionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads monthEventsDescription and currentMonthNumber at bind time, so notifyDataSetChanged
     * after onMonthChanged assigns them is enough to refresh it.
     */
    class EventDescriptionAdapter extends RecyclerView.Adapter<EventDescriptionAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_view_calendar_event_description, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            MonthEvent item = monthEventsDescription.get(position);
            AppCompatTextView eventTitle, eventSubTitle, eventDescription;
            eventTitle = holder.eventTitle;
            eventSubTitle = holder.eventSubTitle;
            eventDescription = holder.eventDescription;

            eventTitle.setText(item.getEventName());
            // The subtitle joins the raw day list with the month name, e.g. "1,2,3 " followed by
            // the name for currentMonthNumber.
            eventSubTitle.setText(item.getEventDayMonth() + " " + getStringForMuslimMonth(currentMonthNumber));
            eventDescription.setText(item.getEventDescription());
        }

        @Override
        public int getItemCount() {
            return monthEventsDescription.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Views are looked up once per holder, not on every bind.
             */
            AppCompatTextView eventTitle, eventSubTitle, eventDescription;
            public ViewHolder(View itemView) {
                super(itemView);
                eventTitle = (AppCompatTextView) itemView.findViewById(R.id.event_title);
                eventSubTitle = (AppCompatTextView) itemView.findViewById(R.id.event_sub_title);
                eventDescription = (AppCompatTextView) itemView.findViewById(R.id.event_description);
            }
        }
    }

    /**
     * Resolves a string resource named islamic_month_ plus the number in the app package at
     * runtime, so 9 looks up islamic_month_9. getIdentifier returns 0 when no such resource
     * exists, and then "-" is returned.
     */
    public String getStringForMuslimMonth(int monthNumber) {
        Context context = BMApplication.getContext();
        int id = context.getResources()
                .getIdentifier("islamic_month_" + monthNumber, "string", "com.lansalio.bilalmuezzinapp");

        if (id > 0) {
            return context.getResources().getString(id);
        }
        return "-";
    }

    /**
     * An ArrayAdapter form of the same description row. Its count and items come from the
     * monthEventsDescription field as it stands when each call is made.
     */
    public class CalendarEventsDescriptionAdapter extends ArrayAdapter<MonthEvent> {

        public CalendarEventsDescriptionAdapter(Context context) {
            super(context, 0, monthEventsDescription);
        }

        @Override
        public int getCount() {
            return monthEventsDescription.size();
        }

        @Override
        public MonthEvent getItem(int position) {
            return monthEventsDescription.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no view to reuse; the text fields are filled in on every
            // call either way.
            if(convertView == null) {
                // inflate a new view
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_grid_view_calendar_event_description, parent, false);
            }

            MonthEvent item = getItem(position);
            AppCompatTextView eventTitle, eventSubTitle, eventDescription;
            eventTitle = (AppCompatTextView) convertView.findViewById(R.id.event_title);
            eventSubTitle = (AppCompatTextView) convertView.findViewById(R.id.event_sub_title);
            eventDescription = (AppCompatTextView) convertView.findViewById(R.id.event_description);

            eventTitle.setText(item.getEventName());
            eventSubTitle.setText(item.getEventDayMonth() + " " + getStringForMuslimMonth(currentMonthNumber));
            eventDescription.setText(item.getEventDescription());
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }
    }

    /**
     * Fills the event-color grid. Its count is read from the monthEvents field on each call, so
     * onMonthChanged's reassignment changes how many cells it shows.
     */
    public class CalendarEventsAdapter extends ArrayAdapter<MonthEvent> {

        public CalendarEventsAdapter(Context context) {
            super(context, 0, monthEvents);
        }

        @Override
        public int getCount() {
            return monthEvents.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            if(convertView == null) {
                // inflate a new view
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_grid_view_calendar_event_summary, parent, false);
            }

            MonthEvent item = getItem(position);
            TextView eventName = (TextView) convertView.findViewById(R.id.event_name);
            View eventColor = convertView.findViewById(R.id.eventColor);
            // The circle background is set on each bind. getCurrent returns its active drawable,
            // which is cast to GradientDrawable so setColor can fill it with the event's parsed
            // color.
            eventColor.setBackground(getResources().getDrawable(R.drawable.event_calendar_cercle_color));
            GradientDrawable gratientDrawable = (GradientDrawable) eventColor.getBackground().getCurrent();
            gratientDrawable.setColor(Color.parseColor(item.getEventCalendarColor()));
            eventName.setText(item.getEventName());
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0.
            return 0;
        }
    }
}
