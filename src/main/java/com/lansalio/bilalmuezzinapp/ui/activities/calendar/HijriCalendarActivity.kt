/*
 * Shows a calendar limited to the current Gregorian year, marks the current month's configured
 * events with colored decorators and keeps the toolbar title matched to the selected day. onCreate
 * first makes sure the month configuration is stored in ApplicationSettings. It then sets up the
 * toolbar, the calendar bounds and the decorators, and fills in the title. Each date selection
 * reruns updateDateSelected, which rewrites the title and the subtitle.
 */
package com.lansalio.bilalmuezzinapp.ui.activities.calendar

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.activities.BaseActivity
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.model.hijricalendar.Month
import com.lansalio.bilalmuezzinapp.model.hijricalendar.MonthEvent
import com.lansalio.bilalmuezzinapp.repository.HijriCalendarRepository
import com.lansalio.bilalmuezzinapp.ui.decorators.EventDecorator
import com.lansalio.bilalmuezzinapp.ui.decorators.HighlightFridayDecorator
import com.lansalio.bilalmuezzinapp.ui.decorators.MySelectorDecorator
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.CalendarDay
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.HijriCalendarUtils
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.MaterialHijriCalendarView
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.OnDateSelectedListener
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.OnMonthChangedListener
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class HijriCalendarActivity : BaseActivity(), OnDateSelectedListener, OnMonthChangedListener {

    private lateinit var applicationSettings: ApplicationSettings
    private lateinit var monthsConfig: List<Month>
    private lateinit var monthEvents: List<MonthEvent>
    private lateinit var monthEventsDescription: List<MonthEvent>
    private lateinit var toolbar: Toolbar
    private lateinit var actionBar: ActionBar
    private lateinit var toolBarTile: View
    private lateinit var title: AppCompatTextView
    private lateinit var subTitle: AppCompatTextView
    private lateinit var hijriCalendar: MaterialHijriCalendarView
    private lateinit var hijriCalendarUtils: HijriCalendarUtils
    private lateinit var eventDescription:GridView
    private lateinit var eventColorName:GridView
    private lateinit var dateSelected:GothamTextView
    private lateinit var hijriDateSelected:GothamTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        applicationSettings = ApplicationSettings.getInstance(this@HijriCalendarActivity)
        // The configuration is fetched from the repository only when none is stored yet. Later
        // launches reuse the saved setup, which is read further down as hijriCalendarSetup.
        if (applicationSettings.hijriCalendarSetup == null) {
            applicationSettings.setHijriCalendar(HijriCalendarRepository.getInstance().fetchHijriCalendarConfig(this))
        }
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_BilalMuezzin)
        setContentView(R.layout.activity_hijri_calendar)
        toolbar = findViewById(R.id.hijri_calendar_toolbar)
        setSupportActionBar(toolbar)
        // title and subTitle are assigned only inside this branch, but updateDateSelected writes
        // to both, so the screen needs a support action bar.
        if (supportActionBar != null) {
            actionBar = supportActionBar!!
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowCustomEnabled(true)
            toolBarTile =
                LayoutInflater.from(this@HijriCalendarActivity)
                    .inflate(R.layout.appbar_title, null)
            title = toolBarTile.findViewById(R.id.title)
            subTitle = toolBarTile.findViewById(R.id.sub_title)
            actionBar.customView = toolBarTile
        }
        hijriCalendar = findViewById(R.id.hijri_calendar)
        hijriCalendar.setOnDateChangedListener(this)
        hijriCalendar.setOnMonthChangedListener(this)
        hijriCalendar.showOtherDates = 7
        val calendar = Calendar.getInstance()
        hijriCalendar.setSelectedDate(calendar.time)
        // limit the calendar to the current year
        calendar[calendar[Calendar.YEAR], 0] = 1
        val minDate = calendar.time
        hijriCalendar.setMinimumDate(minDate)
        calendar[calendar[Calendar.YEAR], 11] = 31
        val maxDate = calendar.time
        hijriCalendar.setMaximumDate(maxDate)
        hijriCalendar.addDecorators(
            MySelectorDecorator(this@HijriCalendarActivity),
            HighlightFridayDecorator(this@HijriCalendarActivity)
        )
        val day = CalendarDay.today(this@HijriCalendarActivity)
        val hS = applicationSettings.hijriCalendarSetup
        monthsConfig = hS.month
        var mMonth: Month? = null
        // Takes the first configured month whose monthNumber equals today's month plus one, so
        // monthNumber counts from 1 while CalendarDay.month counts from 0. For example, day.month
        // 8 matches monthNumber 9. Entries with a null monthNumber are skipped.
        for (i in monthsConfig.indices) {
            val mCurrentHijriMonth = day.month + 1
            if (monthsConfig[i].monthNumber != null && mCurrentHijriMonth == monthsConfig[i].monthNumber!!) {
                mMonth = monthsConfig[i]
                break
            }
        }
        // Only today's month gets event markers, and onMonthChanged does nothing, so other months
        // show no events.
        if (mMonth != null) {
            val monthEvents = mMonth.monthEvents
            for (i in monthEvents.indices) {
                val me = monthEvents[i]
                val days: List<CalendarDay> = ArrayList()
                val dms = me.eventDayMonth
                // eventDayMonth is a comma-separated list of day numbers, so "10,27" marks days 10
                // and 27 of the current month. A piece that is not a plain integer, including one
                // with spaces, makes toInt throw.
                val pieces = dms.split(",".toRegex()).toTypedArray()
                for (j in pieces.indices) {
                    val eventDay = CalendarDay.from(day.year, day.month, pieces[j].toInt())
                    (days as ArrayList<CalendarDay>).add(eventDay)
                }
                // Each event gets its own decorator in its own color. Color.parseColor throws if
                // it cannot parse the stored color string.
                hijriCalendar.addDecorator(
                    EventDecorator(
                        Color.parseColor(me.eventCalendarColor), days
                    )
                )
            }
        }
        updateDateSelected()
    }

    private fun updateDateSelected() {
        val selectedDate = hijriCalendar.selectedDate
        // HijriCalendarUtils is rebuilt from the selected date on every call. Its month-name
        // lookup is given the zero-based month plus one.
        hijriCalendarUtils = HijriCalendarUtils(selectedDate.getDate(applicationContext), 0)
        title.text = "${selectedDate.day} ${hijriCalendarUtils.getStringForMuslimMonth(selectedDate.month + 1)} ${selectedDate.year}"
        // The subtitle shows the Date from getDate as a day number, short month name and year, in
        // the device's default locale.
        val sdf = SimpleDateFormat("d MMM y")
        subTitle.text = sdf.format(selectedDate.getDate(applicationContext))
    }

    override fun onDateSelected(widget: MaterialHijriCalendarView, date: CalendarDay, selected: Boolean) {
        // The selected flag is ignored, so every date callback refreshes the title.
        updateDateSelected()
    }

    override fun onMonthChanged(widget: MaterialHijriCalendarView, date: CalendarDay) {}
}
