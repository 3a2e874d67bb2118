/*
 * Shows one day's prayer times for the saved location, lets the user move that day forward or
 * back, and records which of five prayers were marked done for each day. Each day's marks live in
 * a PrayerDays collection stored as Gson JSON in ApplicationSettings; every change re-serializes
 * the whole collection. The list adapter computes the selected date's times lazily into
 * adjustPrayerTimes and reuses them for all seven rows until a date change, resume or location
 * change clears the cache. A location change, from geolocation via LocationManager or from a
 * Places autocomplete pick, goes through locationChanged. That method updates the header,
 * refreshes the list, reschedules adhan notifications and asks home-screen widgets to update.
 */
package com.lansalio.bilalmuezzinapp.ui.prayertimes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.activities.CompassActivity
import com.lansalio.bilalmuezzinapp.activities.PrayerTimeNotificationActivity
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.components.settings.SettingsActivity
import com.lansalio.bilalmuezzinapp.components.settings.SettingsDetailActivity
import com.lansalio.bilalmuezzinapp.managers.LocationManager
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation
import com.lansalio.bilalmuezzinapp.models.ramadan.PrayerActivity
import com.lansalio.bilalmuezzinapp.ui.activities.prayertimes.MonthlyPrayerTimesActivity
import com.lansalio.bilalmuezzinapp.ui.component.BottomSheet
import com.lansalio.bilalmuezzinapp.util.PrayerDays
import com.lansalio.bilalmuezzinapp.util.notification.AdhanNotificationScheduler
import com.lansalio.bilalmuezzinapp.util.notification.NotificationChannelHelper
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerDay
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService
import com.lansalio.bilalmuezzinapp.utils.prayertimes.Prayer
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimesUtils
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Registers itself as the LocationManager listener (through changeLocation and AutomaticMode), so
 * a geolocation result returns here in onLocationRetrieved.
 */
class PrayerTimesFragment : Fragment(), LocationManager.LocationManagerListener {

    /**
     * Replaced by a new instance in locationChanged when a location is saved, so later reads here
     * see the new location.
     */
    private lateinit var applicationSettings: ApplicationSettings

    // Prayer times
    private lateinit var cityName: AppCompatTextView
    private lateinit var methodName: AppCompatTextView
    private lateinit var prayerTimesInformation: LinearLayout
    private lateinit var gregorianDate: AppCompatTextView
    private lateinit var hijriDate: AppCompatTextView
    private lateinit var nextDate: ImageView
    private lateinit var previousDate: ImageView
    /**
     * The day being shown; it starts as today. The adapter, updateDayTextView and both date-arrow
     * handlers read it, and only the arrow handlers move it.
     */
    private lateinit var date: Date
    /**
     * Scratch calendar for the arrow handlers; each click first resets it from date, so nothing
     * carries over from an earlier click.
     */
    private lateinit var calendar: Calendar
    private lateinit var prayerTimesListView: ListView

    private lateinit var prayerTimesService: PrayerTimesService

    // Prayer times
    private lateinit var prayerTimesListViewAdapter: PrayerTimesListViewAdapter
    private var title: AppCompatTextView? = null
    private var subTitle: AppCompatTextView? = null
    private var toolBarTile: View? = null
    private lateinit var toolbar: Toolbar

    // PrayerDays
    private lateinit var prayerDays: PrayerDays
    /**
     * The PrayerDays entry for the shown day, whose prayerActivity the five checkboxes read and
     * write.
     */
    var prayerDay: PrayerDay? = null

    // Prayer activity
    private lateinit var prayerSobh: AppCompatCheckBox
    private lateinit var prayerDohr: AppCompatCheckBox
    private lateinit var prayerAsr: AppCompatCheckBox
    private lateinit var prayerMaghreb: AppCompatCheckBox
    private lateinit var prayerIsha: AppCompatCheckBox
    lateinit var prayerTimesUtils: PrayerTimesUtils
    var simpleDateFormat: SimpleDateFormat? = null
    /**
     * Cached times for date. When null, the next adapter bind recomputes them, so every place that
     * changes date or location sets this to null before refreshing the list.
     */
    var adjustPrayerTimes: AdjustPrayerTimes? = null


    // Compass
    private lateinit var prayerTimesCompass: CardView
    private lateinit var monthlyPrayerTimes: CardView
    /**
     * Request code passed with the autocomplete intent; onActivityResult handles results carrying
     * this code only.
     */
    val AUTOCOMPLETE_REQUEST_CODE = 1


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The steps depend on their order: the settings and utilities are loaded before
        // updateDayTextView and the adapter use them, and the checkbox listeners are attached only
        // after updatePrayerActivityUI has set the initial states, so loading a day does not
        // trigger a save.
        val fragmentView: View = inflater.inflate(R.layout.activity_prayer_times, container, false)
        toolbar = fragmentView.findViewById(R.id.prayer_times_toolbar)
        toolbar.inflateMenu(R.menu.settings_menu)
        // Only the settings item is handled; it opens the prayer-times settings screen by passing
        // the enum name as "settingsId". Any other item returns false so the click is left
        // unhandled.
        toolbar.setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { item ->
            when {
                item.itemId == R.id.prayer_times_settings -> {
                    val intent = Intent(context, SettingsDetailActivity::class.java)
                    intent.putExtra(
                            "settingsId", SettingsActivity.SettingsEnumType.PRAYERTIMES.name
                    )
                    startActivity(intent)
                    return@OnMenuItemClickListener true
                }
            }
            false
        })

        // Services
        applicationSettings = ApplicationSettings.getInstance(context)
        prayerTimesUtils = PrayerTimesUtils.getInstance(context, applicationSettings)
        prayerTimesService = PrayerTimesService.getInstance(applicationSettings)
        date = Date()
        // Without a saved location, the header shows the fallback string and the method name stays
        // null; locationChanged later hides the method view in that case.
        val cityNameStr: String? = if (applicationSettings.getBMLocation() != null) applicationSettings.getBMLocation()!!.getFriendlyPlaceName() else getString(R.string.locale_me_text)
        val methodNameStr: String? = if (applicationSettings.getBMLocation() != null) applicationSettings.getConventionSummary(false) else null
        toolbar.setTitle(getString(R.string.prayer_times_service_title))
        toolbar.setSubtitle(cityNameStr)
        // Prayer times
        cityName = fragmentView.findViewById(R.id.prayer_time_city_name)
        cityName.setText(cityNameStr)
        methodName = fragmentView.findViewById(R.id.prayer_name_method_name)
        methodName.setText(methodNameStr)
        prayerTimesInformation = fragmentView.findViewById(R.id.prayer_times_information)
        prayerTimesInformation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                changeLocation()
            }
        })
        gregorianDate = fragmentView.findViewById(R.id.gregorianDate)
        hijriDate = fragmentView.findViewById(R.id.hijriDate)
        nextDate = fragmentView.findViewById(R.id.chevron_right)
        nextDate.setOnClickListener(OnNextDateClick())
        previousDate = fragmentView.findViewById(R.id.chevron_left)
        previousDate.setOnClickListener(OnPreviousDateClick())
        calendar = Calendar.getInstance()
        prayerSobh = fragmentView.findViewById(R.id.prayer_sobh)
        prayerDohr = fragmentView.findViewById(R.id.prayer_dohr)
        prayerAsr = fragmentView.findViewById(R.id.prayer_asr)
        prayerMaghreb = fragmentView.findViewById(R.id.prayer_maghreb)
        prayerIsha = fragmentView.findViewById(R.id.prayer_isha)
        prayerTimesCompass = fragmentView.findViewById(R.id.prayer_times_compass)
        prayerTimesCompass.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(
                        context, CompassActivity::class.java
                )
                startActivity(intent)
            }
        })
        monthlyPrayerTimes = fragmentView.findViewById(R.id.monthly_prayer_times)
        monthlyPrayerTimes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(
                        context, MonthlyPrayerTimesActivity::class.java
                )
                startActivity(intent)
            }
        })
        updateDayTextView()
        prayerTimesListView = fragmentView.findViewById(R.id.timingsListView)
        prayerTimesListView.setScrollContainer(false)
        prayerTimesListViewAdapter = PrayerTimesListViewAdapter(requireContext())
        prayerTimesListView.setAdapter(prayerTimesListViewAdapter)

        // Prayer Days
        val gregorianCalendar = GregorianCalendar()
        gregorianCalendar.time = date
        // Entries are keyed by the year and the day of the year, so a day of last year is not taken.
        val calendarDay = dayKey(gregorianCalendar)
        // This entry is kept only when nothing has been saved yet. Otherwise it is replaced by the
        // stored entry for today, or by a new one that is added and saved.
        prayerDay = PrayerDay(calendarDay)
        val prayerDaysStr: String? = applicationSettings.getPrayerDays()
        val gson = Gson()
        // First run: the collection is created with today's entry alone and saved at once, so
        // later reads of getPrayerDays find JSON.
        if (prayerDaysStr == null) {
            val prayerDaysList: MutableList<PrayerDay> = ArrayList()
            prayerDaysList.add(prayerDay!!)
            prayerDays = PrayerDays(prayerDaysList)
            val json = gson.toJson(prayerDays)
            applicationSettings.setPrayerDays(json)
        } else {
            prayerDays = gson.fromJson(prayerDaysStr, PrayerDays::class.java)
            prayerDay = prayerDays.getPrayerDay(dayKey(gregorianCalendar))
            if (prayerDay == null) {
                prayerDay = PrayerDay(dayKey(gregorianCalendar))
                prayerDays.prayerDays.add(prayerDay)
                val json = gson.toJson(prayerDays)
                applicationSettings.setPrayerDays(json)
            }
        }
        updatePrayerActivityUI(prayerDay)
        // The five listeners share one pattern: if the day has no activity record they create one,
        // then set this prayer's flag and save the whole collection. The saved JSON holds the
        // change because prayerDay was either added to prayerDays or looked up in it.
        prayerSobh.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                if (prayerDay!!.prayerActivity == null) {
                    prayerDay!!.prayerActivity = PrayerActivity(true, false, false, false, false, false, false)
                }
                prayerDay!!.prayerActivity.setSobh(b)
                val json = gson.toJson(prayerDays)
                applicationSettings.setPrayerDays(json)
            }
        })
        prayerDohr.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                if (prayerDay!!.prayerActivity == null) {
                    prayerDay!!.prayerActivity = PrayerActivity(true, false, false, false, false, false, false)
                }
                prayerDay!!.prayerActivity.setDohr(b)
                val json = gson.toJson(prayerDays)
                applicationSettings.setPrayerDays(json)
            }
        })
        prayerAsr.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                if (prayerDay!!.prayerActivity == null) {
                    prayerDay!!.prayerActivity = PrayerActivity(true, false, false, false, false, false, false)
                }
                prayerDay!!.prayerActivity.setAsr(b)
                val json = gson.toJson(prayerDays)
                applicationSettings.setPrayerDays(json)
            }
        })
        prayerMaghreb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                if (prayerDay!!.prayerActivity == null) {
                    prayerDay!!.prayerActivity = PrayerActivity(true, false, false, false, false, false, false)
                }
                prayerDay!!.prayerActivity.setMaghreb(b)
                val json = gson.toJson(prayerDays)
                applicationSettings.setPrayerDays(json)
            }
        })
        prayerIsha.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                if (prayerDay!!.prayerActivity == null) {
                    prayerDay!!.prayerActivity = PrayerActivity(true, false, false, false, false, false, false)
                }
                prayerDay!!.prayerActivity.setIsha(b)
                val json = gson.toJson(prayerDays)
                applicationSettings.setPrayerDays(json)
            }
        })
        return fragmentView
    }

    override fun onResume() {
        super.onResume()
        adjustPrayerTimes = null
        // Passing false redraws with the stored location and does not rebuild settings. A null
        // location returns early without touching the list, which is why the list is notified
        // again on the next line.
        locationChanged(applicationSettings.getBMLocation(), false)
        prayerTimesListViewAdapter.notifyDataSetChanged()

        // Adhan Notifications
        NotificationChannelHelper.createAdhanNotificationChannelForAllPrayers(requireContext())
        // Adhan notifications are scheduled only when a location is stored; the channels are
        // created every time, before any scheduling.
        if (applicationSettings.BMLocation != null) AdhanNotificationScheduler.scheduleAdahnNotificationsForAllPrayers(
                requireContext()
        )
    }

    /**
     * This callback, onNoInternet and onRequestLocationRefused have empty bodies, so a disabled
     * location service, no network or a refused permission leaves the screen unchanged.
     */
    override fun onLocationDisabled() {
    }

    override fun onNoInternet() {
    }

    override fun onLocationRetrieved(location: Location?) {
        // A null location is ignored; a real one is saved as the new location, because
        // updateSettings is true.
        if (location != null) {
            locationChanged(location, true)
        }
    }

    override fun onRequestLocationRefused() {
    }

    /**
     * Handle next date click.
     */
    inner class OnNextDateClick : View.OnClickListener {
        /**
         * Moves date one day forward. Calendar.add crosses month and year ends, so day 365 of year
         * 2025 (key 2025365) is followed by key 2026001. The collection is re-read from settings
         * before the lookup so the newest saved checkbox states are used, and a missing entry for
         * the new day is created and saved.
         */
        public override fun onClick(view: View) {
            adjustPrayerTimes = null
            calendar.setTime(date)
            calendar!!.add(Calendar.DAY_OF_MONTH, 1)
            date = calendar!!.getTime()
            val prayerDaysStr: String = applicationSettings.getPrayerDays()
            val gson = Gson()
            prayerDays = gson.fromJson(prayerDaysStr, PrayerDays::class.java)
            prayerDay = prayerDays.getPrayerDay(dayKey(calendar!!))
            if (prayerDay == null) {
                prayerDay = PrayerDay(dayKey(calendar!!))
                prayerDays.prayerDays.add(prayerDay)
                val json = gson.toJson(prayerDays)
                applicationSettings.setPrayerDays(json)
            }
            // Setting the checkboxes can fire their listeners, which save the collection again
            // with the new day's prayerDay.
            updateDayTextView()
            updatePrayerActivityUI(prayerDay)
            if (prayerTimesListViewAdapter != null) prayerTimesListViewAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Handle previous date click.
     */
    inner class OnPreviousDateClick : View.OnClickListener {
        /**
         * Same steps as the next-day handler with a step of -1; going back from key 2026001 gives
         * 2025365.
         */
        public override fun onClick(view: View) {
            adjustPrayerTimes = null
            calendar.setTime(date)
            calendar!!.add(Calendar.DAY_OF_MONTH, -1)
            date = calendar!!.getTime()
            val prayerDaysStr: String = applicationSettings.getPrayerDays()
            val gson = Gson()
            prayerDays = gson.fromJson(prayerDaysStr, PrayerDays::class.java)
            prayerDay = prayerDays.getPrayerDay(dayKey(calendar!!))
            if (prayerDay == null) {
                prayerDay = PrayerDay(dayKey(calendar!!))
                prayerDays.prayerDays.add(prayerDay)
                val json = gson.toJson(prayerDays)
                applicationSettings.setPrayerDays(json)
            }
            updateDayTextView()
            updatePrayerActivityUI(prayerDay)
            if (prayerTimesListViewAdapter != null) prayerTimesListViewAdapter.notifyDataSetChanged()
        }
    }

    /**
     * PrayerTimes fragment ListView adapter.
     */
    inner class PrayerTimesListViewAdapter(context: Context) : BaseAdapter() {
        /**
         * Used only to inflate row layouts and as the launch context for the notification screen.
         */
        private val context: Context
        /**
         * One holder shared by the adapter; each getView points it at the row being bound, either
         * a new one or the tag of the recycled view.
         */
        var prayerTimeItem: PrayerTimeItem? = null
        override fun getCount(): Int {
            // A fixed seven rows; the row index also serves as the prayer id for the name, times
            // and notification lookups.
            return 7
        }

        override fun getItem(i: Int): Any {
            return prayerTimesUtils.getPrayerName(i)
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        public override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            var view: View? = view
            // A new row is inflated when no view is recycled, and also on the very first bind,
            // while the shared holder is still null. The click handlers are attached only at
            // inflation.
            if (view == null || prayerTimeItem == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_list_view_prayertime_2, viewGroup, false)
                prayerTimeItem = PrayerTimeItem()
                prayerTimeItem!!.prayerName = view.findViewById(R.id.prayer_name)
                prayerTimeItem!!.prayerTime = view.findViewById(R.id.prayer_time)
                prayerTimeItem!!.prayerTimeEnd = view.findViewById(R.id.prayer_time_end)
                prayerTimeItem!!.prayerTimeEndText = view.findViewById(R.id.prayer_time_end_text)
                prayerTimeItem!!.prayerEndInformation = view.findViewById(R.id.prayer_end_information)
                prayerTimeItem!!.prayerTimeInformation = view.findViewById(R.id.prayer_time_information)
                prayerTimeItem!!.notification = view.findViewById(R.id.notification)
                prayerTimeItem!!.prayerNotif = view.findViewById(R.id.prayer_notif)
                prayerTimeItem!!.divider = view.findViewById(R.id.dividerView)
                view.setTag(prayerTimeItem)
                // The click handlers read the position the row is currently bound to.
                val holder = prayerTimeItem!!
                // Opens a bottom sheet explaining the end time of the prayer this row shows.
                prayerTimeItem!!.prayerEndInformation!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val prayerSignification = prayerTimesUtils.getPrayerEndSignification(holder.position)
                        val bottomSheet = BottomSheet.newInstance(prayerSignification)
                        bottomSheet.show(childFragmentManager, "signification_end_time_dialog_fragment")
                    }
                })
                prayerTimeItem!!.prayerTimeInformation!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent(context, PrayerTimeNotificationActivity::class.java)
                        intent.putExtra("prayer_id", holder.position)
                        startActivity(intent)
                    }
                })
                prayerTimeItem!!.notification!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent(context, PrayerTimeNotificationActivity::class.java)
                        intent.putExtra("prayer_id", holder.position)
                        startActivity(intent)
                    }
                })
            } else {
                prayerTimeItem = view.tag as PrayerTimeItem
            }
            prayerTimeItem!!.position = i
            // Only the last row (i = 6, since getCount() is 7) hides its divider. Every other row
            // turns the divider back on, because a recycled view may come from the last row with
            // the divider hidden.
            if (i >= getCount() - 1) prayerTimeItem!!.divider!!.visibility = View.GONE else if (prayerTimeItem!!.divider!!.visibility != View.VISIBLE) prayerTimeItem!!.divider!!.visibility =
                    View.VISIBLE
            val prayerName = prayerTimesUtils.getPrayerName(i)
            prayerTimeItem!!.prayerName!!.text = prayerName
            if (applicationSettings.getBMLocation() != null) {
                // Computed once per date: binding all seven rows costs one getDayPrayerTimes call
                // until the cache is cleared.
                if (adjustPrayerTimes == null) adjustPrayerTimes = prayerTimesService.getDayPrayerTimes(
                        date!!
                )
                prayerTimeItem!!.prayerTime!!.text = adjustPrayerTimes!!.getPrayerTimeById(i)
                prayerTimeItem!!.prayerTimeEnd!!.text = adjustPrayerTimes!!.getPrayerTimeEndById(i)
                // Row 5's end label comes from the Isha-end preference and is one of two fixed
                // French strings; every other row takes its label from getPrayerEndName.
                if (i == 5) {
                    if (applicationSettings.isPreferenceIshaEnd()) {
                        prayerTimeItem!!.prayerTimeEndText!!.text = "1/3 de la nuit"
                    } else {
                        prayerTimeItem!!.prayerTimeEndText!!.text = "Milieu de la nuit"
                    }
                } else {
                    prayerTimeItem!!.prayerTimeEndText!!.text = prayerTimesUtils.getPrayerEndName(i)
                }

                // NotificationType
                val prayerNotificationType = applicationSettings.getNotificationId(Prayer.values()[i])
                var resId: Int
                resId = when (prayerNotificationType) {
                    0 -> R.drawable.ic_not_interested
                    1 -> R.drawable.ic_volume_off
                    2 -> R.drawable.ic_alarm_beep
                    else -> R.drawable.ic_voice
                }
                if (resId != 0) {
                    // The icon is tinted with the theme color; prefixing "#" assumes
                    // getSelectedThemeColor returns bare hex digits.
                    prayerTimeItem!!.prayerNotif!!.setImageResource(resId)
                    prayerTimeItem!!.prayerNotif!!.setColorFilter(
                            Color.parseColor("#" + applicationSettings.getSelectedThemeColor()),
                            PorterDuff.Mode.SRC_ATOP
                    )
                }
                // Today's year and day of the year are read before the same Calendar is moved to
                // date, so both days come from one object. Comparing year and day of the year
                // together keeps the same day of another year from matching.
                val today = Calendar.getInstance()
                val todayDayOfYear = today[Calendar.DAY_OF_YEAR]
                val todayYear = today[Calendar.YEAR]
                today.time = date
                val selectedDateYear = today[Calendar.YEAR]
                val selectedDateDayOfYear = today[Calendar.DAY_OF_YEAR]
                val tomorrow = Calendar.getInstance()
                tomorrow.add(Calendar.DAY_OF_YEAR, 1)
                // The next prayer is found from the current time, not from the selected date.
                // Because && binds tighter than ||, the row is highlighted in two cases: row 0
                // when tomorrow is shown and getPrayerTimeId returned -1, or row nextPrayerId when
                // today is shown. With a six-digit theme color, "#15" forms an ARGB color with
                // alpha 0x15 (21 of 255); other rows are set to white so recycled views lose an
                // old highlight.
                val nextPrayerId = adjustPrayerTimes!!.getPrayerTimeId(Date())

                /**
                 * Color prayer card for the Next day when today it's Isha Time or
                 * Color current prayer time card
                 */
                if ( // Next day when today it's Isha Time.
                        i == 0 && selectedDateDayOfYear == tomorrow[Calendar.DAY_OF_YEAR] && selectedDateYear == tomorrow[Calendar.YEAR] && nextPrayerId == -1 || nextPrayerId == i && selectedDateDayOfYear == todayDayOfYear && selectedDateYear == todayYear
                ) view!!.setBackgroundColor(Color.parseColor("#15" + applicationSettings.getSelectedThemeColor())) else view!!.setBackgroundColor(
                        Color.parseColor("#FFFFFF")
                )
            } else {
                // Without a saved location, the start time shows "-" and no times are computed.
                prayerTimeItem!!.prayerTime!!.text = "-"
            }
            return view!!
        }

        /**
         * Row view holder kept as the row's tag; position is rewritten at every bind so the click
         * handlers created at inflation use the current row.
         */
        inner class PrayerTimeItem internal constructor() {
            lateinit var prayerName: TextView
            var prayerTime: TextView? = null
            var prayerTimeEnd: TextView? = null
            var prayerTimeEndText: TextView? = null
            var prayerEndInformation: LinearLayout? = null
            var prayerTimeInformation: LinearLayout? = null
            var notification: LinearLayout? = null
            var prayerNotif: ImageView? = null
            var divider: View? = null
            var position: Int = 0
        }

        init {
            this.context = context
        }
    }

    /** The key of a day's prayer entry: its year and its day of the year, as 2026352. */
    private fun dayKey(day: Calendar) = day.get(Calendar.YEAR) * 1000 + day.get(Calendar.DAY_OF_YEAR)

    //DayDate TextView //Hijri Date
    private fun updateDayTextView() {
        // Created once and reused. The pattern gives the abbreviated weekday, day number,
        // abbreviated month and four-digit year in the device's default locale.
        if (simpleDateFormat == null) simpleDateFormat = SimpleDateFormat("E d MMM yyyy", Locale.getDefault())
        gregorianDate!!.text = simpleDateFormat!!.format(date)
        hijriDate.text = prayerTimesUtils.getHijriDateString(date)
    }

    /**
     * Each box is checked only when the day has an activity record and that prayer's flag is set;
     * a day without a record clears all five. Once listeners are attached, each change in a box's
     * state fires its listener, which saves the collection.
     */
    fun updatePrayerActivityUI(prayerDay: PrayerDay?) {
        if (prayerDay == null) return
        if (prayerDay.prayerActivity != null && prayerDay.prayerActivity.isSobh) prayerSobh!!.isChecked =
                true else prayerSobh!!.isChecked = false
        if (prayerDay.prayerActivity != null && prayerDay.prayerActivity.isDohr) prayerDohr!!.isChecked =
                true else prayerDohr!!.isChecked = false
        if (prayerDay.prayerActivity != null && prayerDay.prayerActivity.isAsr) prayerAsr!!.isChecked =
                true else prayerAsr!!.isChecked = false
        if (prayerDay.prayerActivity != null && prayerDay.prayerActivity.isMaghreb) prayerMaghreb!!.isChecked =
                true else prayerMaghreb!!.isChecked = false
        if (prayerDay.prayerActivity != null && prayerDay.prayerActivity.isIsha) prayerIsha!!.isChecked =
                true else prayerIsha!!.isChecked = false
    }

    /**
     * A null location returns before anything changes. With updateSettings true, the location is
     * saved into a new ApplicationSettings and the calculation method defaults to "MWL" when none
     * is set. The header, the cached times and the notifications are then refreshed from the
     * settings.
     */
    fun locationChanged(location: Location?, updateSettings: Boolean) {
        if (location == null) return
        var methodNameStr: String? = null
        if (updateSettings) {
            applicationSettings = ApplicationSettings.getInstance(context, BMLocation(context, location), true)
            if (applicationSettings.getPrayerTimesCalculationMethod() == null) applicationSettings.setPrayerTimesCalculationMethod(
                    "MWL"
            )
        }
        // The method name is shown only when a location exists; otherwise its view is hidden
        // rather than left with old text.
        val friendlyPlaceName: String? =
                if (applicationSettings.getBMLocation() != null) applicationSettings.getBMLocation()!!.getFriendlyPlaceName() else "Localisez-moi"
        if (applicationSettings.getBMLocation() != null) methodNameStr = applicationSettings.getConventionSummary(false)
        cityName.text = friendlyPlaceName
        if (methodNameStr == null) {
            if (methodName!!.visibility != View.GONE) methodName!!.visibility = View.GONE
        } else {
            methodName.text = methodNameStr
            if (methodName!!.visibility != View.VISIBLE) methodName!!.visibility = View.VISIBLE
        }
        // The cache is dropped before notifying so the list recomputes times for the new location,
        // and the adhan notifications are rescheduled for it.
        adjustPrayerTimes = null
        prayerTimesListViewAdapter.notifyDataSetChanged()
        AdhanNotificationScheduler.scheduleAdahnNotificationsForAllPrayers(requireContext())
        // The widget update broadcast is sent only when a location exists and the fragment is
        // attached. It names this package, so the manifest's widget receivers get it.
        if (applicationSettings.BMLocation != null && context != null) requireContext().sendBroadcast(
                Intent(
                        "android.appwidget.action.APPWIDGET_UPDATE"
                ).setPackage(requireContext().packageName)
        )
    }

    fun changeLocation() {
        // The fragment itself is the listener, so a geolocation result comes back through
        // onLocationRetrieved.
        show(requireContext(), this)
    }

    /**
     * Builds a transparent-background dialog with two choices. Geolocation hands the work to
     * AutomaticMode. Manual closes the dialog and opens full-screen Places autocomplete, asking
     * for the place ID, name and coordinates.
     */
    fun show(context: Context, callback: LocationManager.LocationManagerListener) {
        val inflater = LayoutInflater.from(context)
        val alertView = inflater.inflate(R.layout.dialog_change_location_view, null, false)
        val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(context)
        builder.setView(alertView)
        val alertDialog = builder.create()
        alertDialog.window?.attributes!!.windowAnimations = R.style.DialogAnimationn
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val geolocalisation: Button = alertView.findViewById(R.id.geolocalisation)
        geolocalisation.setOnClickListener(
                AutomaticMode(
                        context,
                        callback,
                        alertDialog
                )
        )
        val manual: Button = alertView.findViewById(R.id.manual)
        manual.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                alertDialog.dismiss()
                val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)
                val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                        .build(context)
                // Started from the host activity with AUTOCOMPLETE_REQUEST_CODE. onActivityResult
                // below handles results that arrive with that code.
                requireActivity().startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
            }
        })
        alertDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result with data changes the location: the chosen Place is wrapped in
        // a BMLocation and saved through locationChanged(…, true). Any other request code or a
        // cancel does nothing.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val place: Place = Autocomplete.getPlaceFromIntent(data)
                    locationChanged(BMLocation(requireContext(), place), true)
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                if (data != null) {
                    // TODO: Handle the error.
                    val status = Autocomplete.getStatusFromIntent(data)
                }
            }
        }
    }

    /**
     * A nested rather than inner class, so it gets the context, listener and dialog as constructor
     * arguments instead of from the fragment.
     */
    class AutomaticMode(
            val context: Context,
            val locationManagerListener: LocationManager.LocationManagerListener,
            val alertDialog: AlertDialog
    ) :
            View
            .OnClickListener {
        override fun onClick(view: View) {
            // Asks the LocationManager instance for the location; the result comes back
            // asynchronously through the listener, and the dialog closes right after the request
            // is made.
            val locationManager = LocationManager.getInstance(context, locationManagerListener)
            locationManager.retrieveLocation()
            alertDialog.dismiss()
        }
    }
}
