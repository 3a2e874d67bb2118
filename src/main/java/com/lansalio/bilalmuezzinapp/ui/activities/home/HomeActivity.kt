/*
 * Runs the app's home screen: it builds a collapsing header, shows the Hijri date, city and next
 * prayer with a live countdown, and lists home modules. onCreate wires the views and the app bar
 * listener, and updateViews maps each scroll fraction to fades and header swaps. A location from
 * the device, the change-location dialog or place autocomplete replaces the shared
 * ApplicationSettings, resets the city label and calls updatePrayerTime. updatePrayerTime restarts
 * the single countdown, whose finish calls it again. The module list waits for the remote config
 * settings, then merges in a daily hadith list fetched with Retrofit.
 */
package com.lansalio.bilalmuezzinapp.ui.activities.home

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.activities.BaseActivity
import com.lansalio.bilalmuezzinapp.activities.WelcomeActivity
import com.lansalio.bilalmuezzinapp.api.DailyHadithInterface
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.dialogs.ChangeLocationDialog
import com.lansalio.bilalmuezzinapp.managers.LocationManager
import com.lansalio.bilalmuezzinapp.model.appsettings.AppSettings
import com.lansalio.bilalmuezzinapp.model.appsettings.DailyHadithSettings
import com.lansalio.bilalmuezzinapp.ui.adapter.home.ModuleAdapter
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation
import com.lansalio.bilalmuezzinapp.util.notification.AdhanNotificationScheduler
import com.lansalio.bilalmuezzinapp.util.notification.NotificationChannelHelper
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson

import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Acts as the LocationManager listener, so location results, refusals, disabled-location and
 * no-internet events all land in the overrides below.
 */
class HomeActivity : BaseActivity(), LocationManager.LocationManagerListener {

    private var horizontalToolbarAvatarMargin = 0f

    /**
     * Pixel sizes read from dimension resources in onCreate, before the app bar listener can first
     * read them.
     */
    private var EXPAND_AVATAR_SIZE = 0f
    private var COLLAPSE_IMAGE_SIZE = 0f
    /**
     * Set together with avatarAnimateStartPointY and verticalToolbarAvatarMargin on the first
     * offset change only, guarded by isCalculated.
     */
    private var avatarCollapseAnimationChangeWeight = 0f
    private var avatarAnimateStartPointY = 0f
    private var verticalToolbarAvatarMargin = 0f
    private lateinit var titleToolbarText: AppCompatTextView
    private lateinit var nextPrayer: AppCompatTextView
    private lateinit var prayerTimer: AppCompatTextView
    private lateinit var prayerTime: AppCompatTextView
    private lateinit var titleToolbarTextSingle: AppCompatTextView
    private lateinit var headerHijriDate: AppCompatTextView
    private lateinit var ivUserAvatar: LinearLayout
    private lateinit var background: FrameLayout
    /**
     * First component is WAIT_FOR_SWITCH or SWITCHED for the latest offset, second is 1 if that
     * call ran a header animation and 0 if not; null until updateViews first runs, so the first
     * call never animates.
     */
    private var cashCollapseState: Pair<Int, Int>? = null
    private var isCalculated = false
    private lateinit var toolbar: Toolbar
    private lateinit var appBarLayout: AppBarLayout
    lateinit var applicationSettings: ApplicationSettings
    lateinit var context: Context
    private lateinit var hijriDate: AppCompatTextView
    private lateinit var date: AppCompatTextView
    private lateinit var cityName: AppCompatTextView
    private lateinit var cityNameLayout: LinearLayout
    /**
     * Assigned only in startTimer; isCountDownRunning guards cancel(), because reading this
     * lateinit before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var countdownTimer: CountDownTimer
    /**
     * Milliseconds left on the running countdown, written on each tick and formatted by
     * updateTextUI.
     */
    var timeInMilliSeconds: Long = 0
    var isCountDownRunning: Boolean = false
    private lateinit var prayerTimesService: PrayerTimesService
    private lateinit var adjustPrayerTimes: AdjustPrayerTimes
    /**
     * Set true by onNoInternet and by OpenSettings when the user is pointed to system settings.
     */
    var comesFromSetings: Boolean = false
    private val url = "https://backoffice.prayer-app.example/"
    lateinit var recyclerView: RecyclerView


    companion object {
        const val TO_EXPANDED = 0

        const val TO_COLLAPSED = 1

        /**
         * A collapse fraction of 0.8 or more counts as SWITCHED, below it as WAIT_FOR_SWITCH.
         */
        const val SWITCH_BOUND = 0.8f
        const val WAIT_FOR_SWITCH = 0
        const val SWITCHED = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applicationSettings = ApplicationSettings.getInstance(this)

        // On a changed version the new version is stored first, so WelcomeActivity opens once per
        // change; finish() only marks the activity to close, and the rest of onCreate still runs.
        if(applicationSettings.currentVersion != applicationSettings.savedVersion) {
            applicationSettings.setSharedPreferencesAsInteger("saved_version", applicationSettings.currentVersion)
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish()
        }
        // Kept for OpenSettings, which starts its intent through this field.
        context = this
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_BilalMuezzin)
        setContentView(R.layout.activity_home_3)
        applicationSettings = ApplicationSettings.getInstance(this)
        EXPAND_AVATAR_SIZE = resources.getDimension(R.dimen.default_expanded_image_size)
        COLLAPSE_IMAGE_SIZE = resources.getDimension(R.dimen.default_collapsed_image_size)
        horizontalToolbarAvatarMargin = resources.getDimension(R.dimen.activity_margin)
        appBarLayout = findViewById(R.id.app_bar_layout)
        toolbar = findViewById(R.id.toolbar)
        titleToolbarText = findViewById(R.id.hijriDate)
        prayerTimer = findViewById(R.id.prayer_timer)
        prayerTime = findViewById(R.id.prayer_time)
        titleToolbarTextSingle = findViewById(R.id.tv_profile_name_single)
        headerHijriDate = findViewById(R.id.headerHijriDate)
        background = findViewById(R.id.fl_background)
        toolbar.getHeight()

        appBarLayout!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Animation metrics are computed once, on the first offset change
                if (!isCalculated) {
                    // Share of the scroll range left above the expanded avatar, e.g. height 600,
                    // avatar 200, margin 16, range 400 gives (600 - 216) / 400 = 0.96.
                    avatarAnimateStartPointY = Math.abs(
                        (appBarLayout.getHeight() - (EXPAND_AVATAR_SIZE
                                + horizontalToolbarAvatarMargin)) / appBarLayout.totalScrollRange
                    )
                    // With the 0.96 example this is 1 / 0.04 = 25.
                    avatarCollapseAnimationChangeWeight = 1f / (1 - avatarAnimateStartPointY)
                    // Twice the gap between toolbar and collapsed image, e.g. toolbar 140 px and
                    // image 100 px give 80.
                    verticalToolbarAvatarMargin =
                        2 * ((toolbar.height - COLLAPSE_IMAGE_SIZE)).toFloat()
                    isCalculated = true

                }
                // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed, so
                // -300 of 400 becomes a fraction of 0.75.
                updateViews(
                    Math.abs(
                        verticalOffset.toFloat() / appBarLayout.totalScrollRange
                    )
                )
            }
        })
        hijriDate = findViewById(R.id.hijriDate)
        hijriDate!!.text = applicationSettings.hijriDateString
        headerHijriDate.text = applicationSettings.hijriDateString
        cityName = findViewById(R.id.city_name)
        nextPrayer = findViewById(R.id.nextPrayer)
        cityNameLayout = findViewById(R.id.city_name_layout)
        // Picks the label from bmLocation, while the check below tests BMLocation, a separate
        // property.
        if (applicationSettings.bmLocation != null) {
            val bmLocation = applicationSettings.bmLocation
            cityName.text = bmLocation.shortFriendlyPlaceName
        } else {
            cityName.setText(R.string.locale_me_text)
        }
        cityNameLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                changeLocation()
            }
        })
        // Without BMLocation no countdown starts; it starts once a location arrives through
        // onLocationRetrieved or onActivityResult.
        if (applicationSettings.BMLocation != null) {
            updatePrayerTime()
        }
        // With no cached appSettings the list is built only after the remote config fetch
        // completes; otherwise it is built at once.
        if (applicationSettings.appSettings == null) {
            fetchConf()
        } else {
            initRecycler()
        }
    }

    /**
     * Fetched values are reused for up to 3600 s and a fetch waits at most 60 s; the XML defaults
     * apply if nothing was fetched. The completion listener runs on success and on failure, is
     * bound to this activity's lifecycle, parses the app_settings_android_v3 string into
     * AppSettings and then builds the list.
     */
    private fun fetchConf() {
        var firebaseRemoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
            fetchTimeoutInSeconds = 60

        }
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_home_config_defaults)
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this) {
            applicationSettings.appSettings = Gson().fromJson(
                firebaseRemoteConfig.getString("app_settings_android_v3"), AppSettings::class.java)
            initRecycler()
        }
    }

    /**
     * Shows the modules from the current settings first, then asks the hadith endpoint for its
     * list and redraws the adapter with it; a failed request leaves the list as first built.
     */
    private fun initRecycler() {
        recyclerView = findViewById(R.id.home_modules)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = ModuleAdapter(applicationSettings)
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        retrofit.create(DailyHadithInterface::class.java).listHadiths()
            .enqueue(object : Callback<List<DailyHadithSettings?>> {
                override fun onResponse(
                    call: Call<List<DailyHadithSettings?>>,
                    response: Response<List<DailyHadithSettings?>>?
                ) {
                    // Retrofit gives a null body for non-2xx responses, so only a successful reply
                    // changes the settings.
                    val responseDaily = response?.body()
                    if (responseDaily != null) {
                        // Assumes appSettings is non-null here, which holds because initRecycler
                        // runs only after it was cached or parsed.
                        applicationSettings.appSettings.setDailyHadithSettings(responseDaily)
                        (recyclerView.adapter as ModuleAdapter).updateData(applicationSettings)
                        recyclerView.adapter!!.notifyDataSetChanged()
                    }
                }

                override fun onFailure(call: Call<List<DailyHadithSettings?>>, t: Throwable) {
                }
            })
    }

    private fun updateViews(offset: Float) {
        // The toolbar title fades as the app bar collapses
        if (offset >= 0.15f && offset <= 1f) {
            if (titleToolbarText.getVisibility() != View.VISIBLE) {
                titleToolbarText.setVisibility(View.VISIBLE)
            }
            // Title opacity falls with collapse, e.g. offset 0.5 gives (1 - 0.5) * 0.35 = 0.175,
            // and 0.15 gives about 0.30.
            val alpha = 1 - offset
            titleToolbarText.setAlpha(alpha * 0.35f)
        } else if (offset >= 0 && offset <= 0.15f) {
            titleToolbarText.setAlpha(1f)
        }
        val currentTransitionState: Int = if (offset < SWITCH_BOUND) WAIT_FOR_SWITCH else SWITCHED
        // The second component is copied from the cache, so this pair differs from the cache only
        // when the WAIT_FOR_SWITCH/SWITCHED state changes.
        val newCollapseState = Pair<Int, Int>(currentTransitionState, cashCollapseState?.second ?: 0)
        // E.g. cache (WAIT_FOR_SWITCH, 0) and offset 0.85 give (SWITCHED, 0), which differs, so
        // the fade-in runs and the cache becomes (SWITCHED, 1); at 0.9 the pair (SWITCHED, 1)
        // matches, no animation runs and the cache becomes (SWITCHED, 0).
        if ((cashCollapseState != null) && (cashCollapseState != newCollapseState)) {
            when (newCollapseState.first) {
                WAIT_FOR_SWITCH -> {
                    titleToolbarTextSingle.setVisibility(View.INVISIBLE)
                    headerHijriDate.setVisibility(View.INVISIBLE)
                }
                SWITCHED -> {
                    // The background fades in over 250 ms and the single-line title and header
                    // date over 500 ms, each from alpha 0.
                    background.alpha = 0f
                    background.animate().setDuration(250).alpha(1f)
                    titleToolbarTextSingle.setVisibility(View.VISIBLE)
                    titleToolbarTextSingle.alpha = 0f
                    titleToolbarTextSingle.animate().setDuration(500).alpha(1f)
                    headerHijriDate.setVisibility(View.VISIBLE)
                    headerHijriDate.alpha = 0f
                    headerHijriDate.animate().setDuration(500).alpha(1f)

                }
            }
            val secondState = newCollapseState.first
            cashCollapseState = Pair(secondState, 1)
        } else {
            val secondState = newCollapseState.first
            cashCollapseState = Pair(secondState, 0)
        }
    }

    /**
     * CountDownTimer reads the first argument as milliseconds, and updatePrayerTime passes a
     * millisecond difference. Ticks arrive about every 1000 ms, and onFinish recomputes the next
     * prayer, which starts the next countdown.
     */
    private fun startTimer(timeInSeconds: Long) {
        countdownTimer = object : CountDownTimer(timeInSeconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeInMilliSeconds = millisUntilFinished
                updateTextUI()
            }

            override fun onFinish() {
                cancelTime()
                updatePrayerTime()
            }
        }.start()
        isCountDownRunning = true
    }

    /**
     * Stops the countdown so no tick or finish updates views of a destroyed activity.
     */
    override fun onDestroy() {
        cancelTime()
        super.onDestroy()
    }

    private fun cancelTime() {
        if (isCountDownRunning) {
            countdownTimer.cancel()
        }
        isCountDownRunning = false
    }

    /**
     * Splits the remaining time into parts, e.g. 3,725,000 ms is 1 h, then 125,000 ms is 2 min,
     * then 5,000 ms is 5 s, shown as "- 01:02:05".
     */
    private fun updateTextUI() {
        val hours = TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)
        val minutes = (TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds
                - TimeUnit.HOURS.toMillis(hours)))
        val seconds = (TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds
                - TimeUnit.HOURS.toMillis(hours)
                - TimeUnit.MINUTES.toMillis(minutes)))
        val timeLeftText =
            java.lang.String.format(Locale.getDefault(), "- %02d:%02d:%02d", hours, minutes, seconds)
        prayerTimer.text = timeLeftText
    }

    /**
     * Only the location request is handled: the first grant result goes to the LocationManager
     * singleton, and an empty result array, from an interrupted request, forwards nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            LocationManager.REQUEST_LOCATION_PERMISSION -> if (grantResults.size > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    LocationManager.getInstance(this, this).onRequestPermissionsResult(false)
                } else {
                    LocationManager.getInstance(this, this).onRequestPermissionsResult(true)
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * A refused permission leaves the screen as it is.
     */
    override fun onRequestLocationRefused() {
    }

    /**
     * Both buttons only dismiss the dialog; the message TextView is looked up after show(), when
     * the dialog's views exist, and given a font from the app assets.
     */
    override fun onLocationDisabled() {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setMessage(R.string.dialog_location_disabled)
            .setCancelable(true)
            .setNegativeButton(R.string.action_dialog_cancel, null)
            .setPositiveButton(R.string.action_button_dialog_ok, null)
            .show().findViewById<TextView>(android.R.id.message)
            .setTypeface(
                Typeface.createFromAsset(
                    assets,
                    "fonts/Gotham-Book.otf"
                )
            )
    }

    /**
     * A null location is ignored; otherwise settings are rebuilt around the new location and the
     * city label and countdown are refreshed.
     */
    override fun onLocationRetrieved(location: Location?) {
        if (location != null) {
            applicationSettings = ApplicationSettings.getInstance(
                this,
                BMLocation(this, location), true
            )
            val bmLocation: com.lansalio.bilalmuezzinapp.models.commons.BMLocation =
                applicationSettings.bmLocation
            cityName!!.text = bmLocation.shortFriendlyPlaceName
            updatePrayerTime()
        }
    }

    fun changeLocation() {
        ChangeLocationDialog.show(this, this)
    }

    /**
     * context is cast to HomeActivity for the listener, so a non-null context of any other type
     * throws ClassCastException.
     */
    fun retrieveLocation(context: Context?) {
        LocationManager.getInstance(context, context as HomeActivity?)
            .retrieveLocation()
    }

    override fun onNoInternet() {
        comesFromSetings = true
        val alert = AlertDialog.Builder(this)
        alert.setMessage(R.string.dialg_no_internet_text)
            .setCancelable(true)
            .setNegativeButton(R.string.action_dialog_cancel, null)
            .setPositiveButton(R.string.action_button_dialog_ok, null)
            .show()
    }

    /**
     * Request code 1 carries a place autocomplete result: on RESULT_OK the Place becomes a
     * BMLocation, which is a Location, stored into settings the same way as a device fix; result
     * code 2 reads the autocomplete status instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                val place: Place = Autocomplete.getPlaceFromIntent(data!!)
                val location: Location = BMLocation(this, place)
                applicationSettings = ApplicationSettings.getInstance(
                    this,
                    BMLocation(this, location), true
                )
                val bmLocation = applicationSettings.bmLocation
                cityName.text = bmLocation.shortFriendlyPlaceName
                updatePrayerTime()
            } else if (resultCode == 2) {
                PlaceAutocomplete.getStatus(this, data)
            }
        }
    }

    /**
     * Works only when BMLocation is set; all lookups use the current moment, and the countdown
     * length is the next prayer's time minus now, e.g. 12:00:00 to 13:02:05 gives 3,725,000 ms.
     */
    private fun updatePrayerTime() {
        if (applicationSettings.BMLocation != null) {
            prayerTimesService = PrayerTimesService.getInstance(applicationSettings)
            adjustPrayerTimes = prayerTimesService.getDayPrayerTimes(Date())
            val prayerStartTime = adjustPrayerTimes.getPrayerTimeByDate(Date())
            adjustPrayerTimes.getPrayerEndTimeByDate(Date())
            val prayerId = adjustPrayerTimes.getPrayerTimeId(Date())
            val nameOfTheImminentPrayer =
                PrayerTimes.getSharredInstanceInstance(applicationSettings)
                    .getPrayerName(prayerId, this)
            // An unknown prayer name shows as "-".
            val imminentPrayer = nameOfTheImminentPrayer ?: "-"
            nextPrayer.text = imminentPrayer
            prayerTime.text = prayerStartTime
            val currentTime = Date().time
            val prayerTimeDate = adjustPrayerTimes.getPrayerDateTimeByDate(Date())
            // This local Long shadows the prayerTime text view field for the rest of the block.
            val prayerTime = prayerTimeDate.time
            val diff = prayerTime - currentTime
            // Stopping any running timer first keeps a single countdown, so two timers never both
            // write the text and call this method on finish.
            cancelTime()
            startTimer(diff)
            // The notification channels are created before the adhan notifications for every
            // prayer are scheduled.
            NotificationChannelHelper.createAdhanNotificationChannelForAllPrayers(applicationContext)
            if (applicationSettings.BMLocation != null) {
                AdhanNotificationScheduler.scheduleAdahnNotificationsForAllPrayers(
                    applicationContext
                )
            }
        }
    }

    /**
     * Dialog click handler that opens the system location settings through the stored context and
     * sets comesFromSetings.
     */
    inner class OpenSettings : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            comesFromSetings = true
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            context.startActivity(intent)
        }
    }

}
