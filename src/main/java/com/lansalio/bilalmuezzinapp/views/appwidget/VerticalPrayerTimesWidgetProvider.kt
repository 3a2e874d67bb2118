/*
 * Draws today's prayer times into every home-screen instance of this widget. The day's times are
 * fetched once per update and shared by all instances. For each widget id, a fresh RemoteViews
 * gets a header with the place and date. Seven rows follow, each with its name, end label, start
 * and end times and a notification icon, with every view id resolved by name. A tap on the layout
 * opens MainActivity. onReceive sends every broadcast to onUpdate, whatever its action, so every
 * broadcast redraws all instances.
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

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implementation of App Widget functionality.
 */
class VerticalPrayerTimesWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        // The settings instance is passed to both helpers, so location, locale and notification
        // choices come from one source.
        val settings = ApplicationSettings.getInstance(context)
        val prayerTimesService = PrayerTimesService.getInstance(settings)
        val prayerTimesUtils = PrayerTimesUtils.getInstance(context, settings)

        // Times are computed for Date() at the start of the update, while the header date below
        // comes from settings.getDate().
        val prayerTimes = prayerTimesService.getDayPrayerTimes(Date())

        appWidgetIds.forEach { appWidgetId ->
            val views = RemoteViews(
                context.packageName,
                R.layout.appwidget_vertical_prayer_times_layout
            )

            // getIdentifier looks the view up by its name and returns 0 if the layout has no view
            // with that name.
            val dayTextViewID = context.resources.getIdentifier("dayTextView", "id", context.packageName)
            val location = settings.bmLocation
            // With no location chosen, the header asks the user to pick a city instead of showing
            // place and date.
            if (location == null) {
                views.setTextViewText(dayTextViewID, "Merci de choisir votre ville")
            } else {
                // The pattern gives the day without padding, the abbreviated month in the app
                // locale, then the four-digit year; the header reads "<prayerName>, <date>", where
                // prayerName holds the location's shortFriendlyPlaceName.
                val simpleDateFormat = SimpleDateFormat("d MMM yyyy", settings.getAppLocale())
                val prayerName = location.shortFriendlyPlaceName
                val strDate = simpleDateFormat.format(settings.getDate())
                views.setTextViewText(dayTextViewID, "$prayerName, $strDate")
            }

            (0..6).forEach { prayerIndex ->
                val namePrayerTextViewID = context.resources.getIdentifier("prayer_name_$prayerIndex", "id", context.packageName)
                // Row index n uses the view names ending in "_n" for n from 0 to 6, so the layout
                // must define all five names for each of the seven rows.
                val startTimePrayerTextViewID = context.resources.getIdentifier("prayer_time_$prayerIndex", "id", context.packageName)
                val endTimePrayerTextViewID = context.resources.getIdentifier("prayer_time_end_$prayerIndex", "id", context.packageName)
                val notificationPrayerImageID = context.resources.getIdentifier("prayer_notif_$prayerIndex", "id", context.packageName)
                val namePrayerEndTimeTextViewID = context.resources.getIdentifier("prayer_end_text_$prayerIndex", "id", context.packageName)
                val prayerName = prayerTimesUtils.getPrayerName(prayerIndex)
                val prayerEndTimeName = prayerTimesUtils.getPrayerEndName(prayerIndex)

                views.setTextViewText(namePrayerTextViewID, prayerName)

                // Row 5 (isha) ignores getPrayerEndName and shows one of two fixed end labels,
                // picked by isPreferenceIshaEnd.
                if (prayerIndex == 5) {
                    if (settings.isPreferenceIshaEnd) {
                        views.setTextViewText(namePrayerEndTimeTextViewID, "1/3 de la nuit")
                    } else {
                        views.setTextViewText(namePrayerEndTimeTextViewID, "Milieu de la nuit")
                    }
                } else {
                    views.setTextViewText(namePrayerEndTimeTextViewID, prayerEndTimeName)
                }

                // Both values are vals and each branch below assigns them exactly once, which
                // Kotlin requires before the setTextViewText calls.
                val startTime: String
                val endTime: String
                // Without a location, all seven rows show "--:--" and no notification icon is set.
                if (settings.bmLocation != null) {
                    // Index order: 0 fajr, 1 dhuha, 2 dhuhr, 3 asr, 4 maghrib, 5 isha, 6 qiyama;
                    // the final else covers indices outside 0..6 and keeps both vals definitely
                    // assigned.
                    if (prayerIndex == 0) {
                        startTime = prayerTimes.fajr.startTime
                        endTime = prayerTimes.fajr.endTime
                    } else if (prayerIndex == 1) {
                        startTime = prayerTimes.dhuha.startTime
                        endTime = prayerTimes.dhuha.endTime
                    } else if (prayerIndex == 2) {
                        startTime = prayerTimes.dhuhr.startTime
                        endTime = prayerTimes.dhuhr.endTime
                    } else if (prayerIndex == 3) {
                        startTime = prayerTimes.asr.startTime
                        endTime = prayerTimes.asr.endTime
                    } else if (prayerIndex == 4) {
                        startTime = prayerTimes.maghrib.startTime
                        endTime = prayerTimes.maghrib.endTime
                    } else if (prayerIndex == 5) {
                        startTime = prayerTimes.isha.startTime
                        endTime = prayerTimes.isha.endTime
                    } else if (prayerIndex == 6) {
                        startTime = prayerTimes.qiyama.startTime
                        endTime = prayerTimes.qiyama.endTime
                    } else {
                        startTime = "--:--"
                        endTime = "--:--"
                    }

                    // The icon is only set when the layout actually has the prayer_notif view for
                    // this row.
                    if (notificationPrayerImageID > 0) {
                        // Indexing Prayer.values() by row number assumes the enum has at least
                        // seven entries, declared in the row order above.
                        val notifId = settings.getNotificationId(Prayer.values()[prayerIndex])

                        var notifResId = 0
                        // Settings ids 0 to 3 pick a drawable; any other id leaves notifResId at
                        // 0, so the view keeps the layout's default image.
                        when (notifId) {
                            0 -> notifResId = R.drawable.ic_not_interested
                            1 -> notifResId = R.drawable.ic_volume_off
                            2 -> notifResId = R.drawable.ic_alarm_beep
                            3 -> notifResId = R.drawable.ic_voice
                        }
                        if (notifResId > 0) {
                            views.setImageViewResource(notificationPrayerImageID, notifResId)
                        }
                    }
                } else {
                    startTime = "--:--"
                    endTime = "--:--"
                }
                views.setTextViewText(startTimePrayerTextViewID, startTime)
                views.setTextViewText(endTimePrayerTextViewID, endTime)
            }

            val intent = Intent(context, MainActivity::class.java)
            // The back stack holds only MainActivity, so Back from that screen leaves the app.
            val resultPendingIntent: PendingIntent?

            // L'intention doit démarrer une activité
            val resultIntent: Intent = intent

            // Construit la pile artificielle de retour à partir du contenu de l'intention
            // Cette pile assure que la navigation arrière passe de cette activité
            // aux activités parentes
            val stackBuilder = TaskStackBuilder.create(context)

            // Ajoute l'arborescence de retour de la hiérarchie parent
            stackBuilder.addNextIntent(resultIntent)

            // Obtient le PendingIntent contenant la pile de retour complète
            resultPendingIntent = stackBuilder.getPendingIntent(
                    501,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Request code 501 is the same for every widget id, so all instances share one
            // PendingIntent, which FLAG_UPDATE_CURRENT refreshes; FLAG_IMMUTABLE satisfies the
            // mutability flag required on Android 12 and later.
            views.setOnClickPendingIntent(
                    R.id.mainLayout,
                    resultPendingIntent)

            // Each instance's previous views are replaced completely by the views built in this
            // pass.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * super.onReceive is not called, so the base class's dispatch to its other callbacks does not
     * run here.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val thisAppWidget = ComponentName(
            context,
            VerticalPrayerTimesWidgetProvider::class.java
        )
        // This returns every placed instance of this provider; if none are placed, onUpdate still
        // fetches the times but its loop does nothing.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget)
        onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
