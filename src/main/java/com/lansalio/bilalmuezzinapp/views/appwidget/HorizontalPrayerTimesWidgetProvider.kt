/*
 * Renders a home-screen widget with seven prayer slots for today. Each slot shows a name and a
 * start time, plus an icon for that prayer's notification setting where the layout has an icon
 * view. Any broadcast leads to onUpdate, which loads settings and today's times once. It then
 * builds a fresh RemoteViews for each widget id, fills slots 0 to 6 by looking up view ids by
 * name, attaches a tap action that opens MainActivity, and pushes the result. Without a stored
 * location, times read "--:--" and icons stay as the layout defines them.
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
import com.lansalio.bilalmuezzinapp.utils.prayertimes.Prayer
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimesUtils
import java.util.Date

class HorizontalPrayerTimesWidgetProvider : AppWidgetProvider() {

    /**
     * Every incoming broadcast is handled the same way, whatever its action: it fetches all ids
     * bound to this provider and redraws them all. super.onReceive is not called, so the base
     * class's per-action dispatch does not run here.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val appWigMan = AppWidgetManager.getInstance(context)
        val thisWidget = ComponentName(context, HorizontalPrayerTimesWidgetProvider::class.java)
        val allWidgetIds = appWigMan.getAppWidgetIds(thisWidget)
       onUpdate(context, appWigMan, allWidgetIds)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        val applicationSettings = ApplicationSettings.getInstance(context)
        val prayerTimesService = PrayerTimesService.getInstance(applicationSettings)
        val prayerTimesUtils = PrayerTimesUtils.getInstance(context, applicationSettings)
        // Fetched once before the loop, so every widget in one pass shows the same day, taken from
        // the clock at the moment of this call.
        val todayPrayerTimes = prayerTimesService.getDayPrayerTimes(Date())

        for(widgetId in appWidgetIds) {
            val remoteViews = RemoteViews(context.packageName, R.layout.appwidget_horizontal_prayer_times_layout)

            val dayTextViewId = context.resources.getIdentifier("dayTextView", "id", context.packageName)

            // The range 0..6 is inclusive, giving seven slots. View ids are resolved by name, so i
            // = 3 looks up "prayer_time_3"; getIdentifier returns 0 when the layout has no view
            // with that name.
            for(i in 0..6) {
                val prayerNameId = context.resources.getIdentifier("prayer_name_$i", "id", context.packageName)
                val prayerTimeId = context.resources.getIdentifier("prayer_time_$i", "id", context.packageName)
                val prayerNotifId = context.resources.getIdentifier("prayer_notif_$i", "id", context.packageName)

                val prayerName = prayerTimesUtils.getPrayerName(i)
                val prayerEndName = prayerTimesUtils.getPrayerEndName(i)
                remoteViews.setTextViewText(prayerNameId, prayerName)

                var prayerTime = "--:--"
                val location = applicationSettings.bmLocation
                if (location != null) {

                    // Slot index maps in order to fajr, dhuha, dhuhr, asr, maghrib, isha and
                    // qiyama; only the start time is shown.
                    if (i == 0) {
                        prayerTime = todayPrayerTimes.fajr.startTime
                        val prayerEndTime = todayPrayerTimes.fajr.endTime
                    }
                    else if (i == 1) {
                        prayerTime = todayPrayerTimes.dhuha.startTime
                        val prayerEndTime = todayPrayerTimes.dhuha.endTime
                    }
                    else if (i == 2) {
                        prayerTime = todayPrayerTimes.dhuhr.startTime
                        val prayerEndTime = todayPrayerTimes.dhuhr.endTime
                    }
                    else if (i == 3) {
                        prayerTime = todayPrayerTimes.asr.startTime
                        val prayerEndTime = todayPrayerTimes.asr.endTime
                    }
                    else if (i == 4) {
                        prayerTime = todayPrayerTimes.maghrib.startTime
                        val prayerEndTime = todayPrayerTimes.maghrib.endTime
                    }
                    else if (i == 5) {
                        prayerTime = todayPrayerTimes.isha.startTime
                        val prayerEndTime = todayPrayerTimes.isha.endTime
                    }
                    else if (i == 6) {
                        prayerTime = todayPrayerTimes.qiyama.startTime
                        val prayerEndTime = todayPrayerTimes.qiyama.endTime
                    }

                    // A zero id means this layout has no notification icon view for the slot, so
                    // the icon step is skipped.
                    if (prayerNotifId > 0) {

                        // Prayer.values() is indexed by the slot number, so the enum's order must
                        // match the slot order above. The enum also needs at least seven
                        // constants, or this throws.
                        val notificationId = applicationSettings.getNotificationId(Prayer.values()[i])
                        var notificationImageResourceId = 0

                        when (notificationId) {
                            0 -> notificationImageResourceId = R.drawable.ic_not_interested
                            1 -> notificationImageResourceId = R.drawable.ic_volume_off
                            2 -> notificationImageResourceId = R.drawable.ic_alarm_beep
                            3 -> notificationImageResourceId = R.drawable.ic_voice
                            else -> {
                            }
                        }

                        // Setting values 0 to 3 each pick an icon; any other value leaves the
                        // resource id at 0, and the layout's default image stays.
                        if (notificationImageResourceId > 0) {
                            remoteViews.setImageViewResource(prayerNotifId, notificationImageResourceId)
                        }
                    }
                }

                // Written even when no location is set, so the slot then reads "--:--".
                remoteViews.setTextViewText(prayerTimeId, prayerTime)
            }

            val intent = Intent(context, MainActivity::class.java)

            val pendingIntent: PendingIntent?
            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntent(intent)

            // Get the PendingIntent containing the entire back stack
            val requestCode = 501
            // FLAG_IMMUTABLE is required when targeting Android 12 or later. FLAG_UPDATE_CURRENT
            // reuses a matching existing PendingIntent. Because the intent and request code 501
            // are identical, every widget of both providers gets the same PendingIntent.
            val pendIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            pendingIntent = stackBuilder.getPendingIntent(requestCode, pendIntentFlags)

            // Tapping anywhere on the root layout opens MainActivity through the built task stack.
            remoteViews.setOnClickPendingIntent(R.id.mainLayout, pendingIntent)

            // Replaces the widget's whole content with these views rather than merging into the
            // previous ones.
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }
    }
}
