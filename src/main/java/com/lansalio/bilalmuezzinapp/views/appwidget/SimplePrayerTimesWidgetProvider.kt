/*
 * Renders a compact widget showing the current prayer slot's name with the place name, and that
 * slot's start time. As with the horizontal provider, any broadcast triggers a full redraw of
 * every widget of this provider. Settings and today's times are loaded once; then each widget gets
 * a fresh RemoteViews, its title and time texts, and a tap action that opens MainActivity. Without
 * a stored location, the title shows a fixed prompt and the time reads "--:--".
 */
package com.lansalio.bilalmuezzinapp.views.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.TaskStackBuilder
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.ui.MainActivity
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimesUtils
import java.util.Date

class SimplePrayerTimesWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        val appWigMan = AppWidgetManager.getInstance(context)
        val thisWidget = ComponentName(context, SimplePrayerTimesWidgetProvider::class.java)
        val allWidgetIds = appWigMan.getAppWidgetIds(thisWidget)
        onUpdate(context, appWigMan, allWidgetIds)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        val applicationSettings = ApplicationSettings.getInstance(context)
        val prayerTimesService = PrayerTimesService.getInstance(applicationSettings)
        val prayerTimesUtils = PrayerTimesUtils.getInstance(context, applicationSettings)
        val todayPrayerTimes = prayerTimesService.getDayPrayerTimes(Date())

        for(widgetId in appWidgetIds) {
            val remoteViews = RemoteViews(context.packageName, R.layout.appwidget_simple_prayer_times_layout)

            // The slot index for the present moment comes from today's times, and the same index
            // selects both the title's name and the start time shown. The !! throws if today's
            // times are null.
            val prayerTimeId = todayPrayerTimes!!.getPrayerTimeId(Date())

            // Both ids are looked up by name at run time; getIdentifier returns 0 if the layout
            // lacks the view.
            var titleTextViewId: Int = context.resources.getIdentifier("info", "id", context.packageName)
            val nextPrayerTimeTextViewId = context.resources.getIdentifier("time", "id", context.packageName)

            var title: String
            var nextPrayerTime: String

            val location = applicationSettings.bmLocation
            // Without a location, a fixed prompt string replaces the title and no time is looked
            // up.
            if (location == null) {
                title = "Merci de sélectionner votre ville"
                nextPrayerTime = "--:--"
            }
            else {
                // For slot index 3, the title is the name for slot 3, then " - ", then the
                // location's short friendly place name.
                title = prayerTimesUtils.getPrayerName(prayerTimeId) + " - " + location.shortFriendlyPlaceName
                nextPrayerTime = "--:--"
            }

            remoteViews.setTextViewText(titleTextViewId, title)

            // Uses the same slot order as the horizontal widget, 0 for fajr through 6 for qiyama.
            // Any index outside 0 to 6 falls through to "--:--".
            if (applicationSettings.bmLocation != null) {

                if (prayerTimeId == 0) {
                    nextPrayerTime = todayPrayerTimes.fajr.startTime
                    val prayerEndTime = todayPrayerTimes.fajr.endTime
                }
                else if (prayerTimeId == 1) {
                    nextPrayerTime = todayPrayerTimes.dhuha.startTime
                    val prayerEndTime = todayPrayerTimes.dhuha.endTime
                }
                else if (prayerTimeId == 2) {
                    nextPrayerTime = todayPrayerTimes.dhuhr.startTime
                    val prayerEndTime = todayPrayerTimes.dhuhr.endTime
                }
                else if (prayerTimeId == 3) {
                    nextPrayerTime = todayPrayerTimes.asr.startTime
                    val prayerEndTime = todayPrayerTimes.asr.endTime
                }
                else if (prayerTimeId == 4) {
                    nextPrayerTime = todayPrayerTimes.maghrib.startTime
                    val prayerEndTime = todayPrayerTimes.maghrib.endTime
                }
                else if (prayerTimeId == 5) {
                    nextPrayerTime = todayPrayerTimes.isha.startTime
                    val prayerEndTime = todayPrayerTimes.isha.endTime
                }
                else if (prayerTimeId == 6) {
                    nextPrayerTime = todayPrayerTimes.qiyama.startTime
                    val prayerEndTime = todayPrayerTimes.qiyama.endTime
                }
                else {
                    nextPrayerTime = "--:--"
                }
            }

            // Always written, so a missing location or an out-of-range slot still replaces the
            // previous time with "--:--".
            remoteViews.setTextViewText(nextPrayerTimeTextViewId, nextPrayerTime)

            val intent = Intent(context, MainActivity::class.java)

            val pendingIntent: PendingIntent?
            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntent(intent)

            // Get the PendingIntent containing the entire back stack
            val requestCode = 501
            // Same intent, request code and flags as the horizontal provider, so both widgets
            // resolve to the same PendingIntent. FLAG_IMMUTABLE is required when targeting Android
            // 12 or later.
            val pendIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            pendingIntent = stackBuilder.getPendingIntent(requestCode, pendIntentFlags)

            // Tapping anywhere on the root layout opens MainActivity.
            remoteViews.setOnClickPendingIntent(R.id.mainLayout, pendingIntent)

            // Pushes a full replacement of this widget's views; nothing from the previous
            // RemoteViews is kept.
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }
    }
}
