/*
 * Schedules the adhan alarms for every prayer, plus optional alerts a few minutes before each one.
 * The public entry point reads the saved location and fetches today's and tomorrow's prayer times
 * once. Then, for each prayer, it picks the next occurrence and checks that prayer's notification
 * setting. It builds a broadcast PendingIntent aimed at AdhanReceiver and hands it to
 * scheduleNextNotification. The two intent builders differ only in action, channel ID and the text
 * sent in the time extra, and the channel IDs they send must match those created by
 * NotificationChannelHelper.
 */
package com.lansalio.bilalmuezzinapp.util.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation
import com.lansalio.bilalmuezzinapp.models.prayertimenotification.PrayerNotification
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService
import com.lansalio.bilalmuezzinapp.util.prayertimes.data.CalendarUtil
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils
import com.lansalio.bilalmuezzinapp.utils.prayertimes.Prayer
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

public class AdhanNotificationScheduler {
    companion object {
        @JvmStatic
        fun scheduleAdahnNotificationsForAllPrayers(context: Context) {
            val applicationSettings: ApplicationSettings =
                ApplicationSettings.getInstance(context)
            // Returns before any lookup when no location is saved; alarms already registered are
            // left as they were.
            if (applicationSettings.getBMLocation() == null) { //Oups, location n'est pas encore définie ? Mieux vaut ne pas démarrer le alarm scheduler !
                return
            }
            val now: Date = (Date())
            val tomorrowCal = Calendar.getInstance()
            // Adds one calendar day to the current time, so Calendar handles month and year
            // rollovers, e.g. 31 Dec becomes 1 Jan.
            tomorrowCal.add(Calendar.DATE, 1)

            //On va chercher les horaires de prières pour aujourd'hui
            val prayerTimesService: PrayerTimesService =
                PrayerTimesService.getInstance(applicationSettings)
            val todayPrayerTimes: AdjustPrayerTimes =
                prayerTimesService.getDayPrayerTimes(now)

            //On va chercher les horaires de prières pour demain
            val tomorrowPrayerTimes: AdjustPrayerTimes =
                prayerTimesService.getDayPrayerTimes(tomorrowCal.time)

            val bmLocation: BMLocation? = applicationSettings.getBMLocation()
            // The short place name goes into every intent built below, as the city extra.
            val friendlyPlaceName: String = bmLocation!!.getShortFriendlyPlaceName()
            val prayers: Array<Prayer> = Prayer.values()
            val n = prayers.size
            // The prayer ordinal is the shared key here: it indexes the day's times, the
            // notification setting, the pre-adhan delay and the PendingIntent request code.
            for (i in 0 until n) {
                val prayer: Prayer = prayers[i]

                //Nom de la prière
                val prayerName: String = PrayerTimes.getSharredInstanceInstance(
                    applicationSettings
                ).getPrayerName(prayer.ordinal, context)

                var prayerTime: Date = todayPrayerTimes.getPrayerDateTimeById(prayer.ordinal)
                var strPrayerTime: String = todayPrayerTimes.getPrayerTimeById(prayer.ordinal)
                val currDate = Date()
                // Compares against a fresh clock reading, and a time equal to the current
                // millisecond counts as passed. Example: at 14:00 a prayer due today at 13:05 is
                // past, so tomorrow's Date and display string replace both values, while one due
                // at 16:30 stays on today.
                if (prayerTime.time <= currDate.time) { //Si l'adhan d'aujourd'hui est déjà passé,
                    //on prend celui de demain
                    prayerTime = tomorrowPrayerTimes.getPrayerDateTimeById(prayer.ordinal)
                    strPrayerTime =
                        tomorrowPrayerTimes.getPrayerTimeById(prayer.ordinal)
                }


                val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                //Gestion de chaque prière, on vérifie si la notification est activée
                val applicationSettings2 = ApplicationSettings.getInstance(context)
                val prayerNotification: PrayerNotification = ApplicationUtils.getPrayerNotification(
                    applicationSettings2.getNotificationId(prayer.ordinal), context
                )
                // A prayer whose notification type is NONE gets neither an adhan alarm nor a
                // pre-adhan alarm from this call, because the pre-adhan step sits inside this
                // branch.
                if(prayerNotification.prayerNotificationType !== PrayerNotification.PrayerNotificationType.NONE) {
                    val useVibrate: Boolean = applicationSettings.isAdhanVibratorEnabled()
                    val alarmIntent = createPendingIntent(
                        context, prayer, strPrayerTime, prayerName, friendlyPlaceName, useVibrate
                    )
                    scheduleNextNotification(alarmIntent, alarmMgr, prayerTime)

                    //Notification quelques minutes avant l'adhan
                    val preAdhanTimeInMin: Int =
                        applicationSettings.getPreAdhanTime(prayer.ordinal)
                    // A lead time of zero or less means no pre-adhan alert is scheduled.
                    if (preAdhanTimeInMin > 0) {
                        // The alert time is derived from whichever day's prayer time was chosen
                        // above, by adding the negated lead time in minutes.
                        val preAdhanTime: Date = CalendarUtil.add(
                            prayerTime,
                            -preAdhanTimeInMin,
                            Calendar.MINUTE
                        )
                        val sdfDate =
                            SimpleDateFormat("HH:mm")
                        // Example: a 10-minute lead on a 13:05 prayer schedules the alert at 12:55
                        // with the text "10 minutes (à 13:05)"; HH gives the 24-hour hour in the
                        // device's default time zone.
                        val strPreAdhanTime: String =
                            preAdhanTimeInMin.toString() + " minutes" + " (à " + sdfDate.format(
                                prayerTime
                            ) + ")"
                        val preAdhanUseVibrate: Boolean = applicationSettings.isAdhanVibratorEnabled()
                        val preAdhanAlarmIntent = createPreAdhanPendingIntent(
                            context,
                            prayer,
                            strPreAdhanTime,
                            prayerName,
                            friendlyPlaceName,
                            preAdhanUseVibrate
                        )
                        scheduleNextNotification(
                            preAdhanAlarmIntent,
                            alarmMgr,
                            preAdhanTime
                        ) //schedule the alarm for the next notification

                    }
                }

            }
        }

        /**
         * Registers one exact alarm for the given PendingIntent at the Date's epoch milliseconds.
         */
        @JvmStatic
        fun scheduleNextNotification(
            alarmIntent: PendingIntent?,
            alarmManager: AlarmManager,
            prayerDateTime: Date
        ) {
            // Programme une alarm à l'heure qui convient.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 the alarm is set as an alarm clock, which the system shows as an
                // upcoming alarm; the same intent also serves as the show intent.
                alarmManager.setAlarmClock(
                    AlarmManager.AlarmClockInfo(
                        prayerDateTime.time,
                        alarmIntent
                    ), alarmIntent
                )
            } else {
                // Before API 21, RTC_WAKEUP uses wall-clock time and wakes the device when the
                // alarm fires.
                alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    prayerDateTime.time,
                    alarmIntent
                )
            }
        }

        /**
         * Builds the broadcast fired at the adhan time; its extras carry the prayer ordinal, the
         * formatted time, the prayer name, the city, the channel ID and the vibration flag.
         */
        private fun createPendingIntent(
            context: Context,
            prayer: Prayer,
            prayerTime: String,
            prayerTypeName: String,
            cityName: String,
            useVibrate: Boolean
        ): PendingIntent {
            val alarmIntent = Intent(context, AdhanReceiver::class.java)
            alarmIntent.action = "com.lansalio.bilalmuezzinapp.ADHAN_NOTIFICATION"
            // Fournis un n° de prière pour que le receiver puisse identifier la prière et
            // effectuer son action. Fournis l'hre de l'appel à la prière pour l'afficher
            // au user. Fournis le nom de la prière, on l'affiche.
            // Fournis le nom de la ville, on l'affiche.
            alarmIntent.putExtra("com.intent.extras.prayertype", prayer.ordinal)
            alarmIntent.putExtra("com.intent.extras.adhantime", prayerTime)
            alarmIntent.putExtra("com.intent.extras.prayerName", prayerTypeName)
            alarmIntent.putExtra("com.intent.extras.prayerCityName", cityName)
            // The packageName-prayerName format must equal the adhan channel ID that
            // NotificationChannelHelper creates for the same prayer name.
            alarmIntent.putExtra(
                "NOTIFICATION_CHANNEL_ID",
                context.packageName + "-" + prayerTypeName
            )
            alarmIntent.putExtra("NOTIFICATION_VIBRATE", useVibrate)

            // With FLAG_UPDATE_CURRENT, an existing PendingIntent with this request code and
            // action keeps its identity but gets the latest extras.
            return PendingIntent.getBroadcast(
                context,
                prayer.ordinal,
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * Same as createPendingIntent except for the action, the channel ID and the time extra,
         * which here holds the lead-time text.
         */
        private fun createPreAdhanPendingIntent(
            context: Context,
            prayer: Prayer,
            prayerTime: String,
            prayerTypeName: String,
            cityName: String,
            useVibrate: Boolean
        ): PendingIntent {
            val alarmIntent = Intent(context, AdhanReceiver::class.java)
            // PendingIntent equality looks at the action but not the extras, so this distinct
            // action keeps the pre-adhan alarm from replacing the adhan alarm that shares the same
            // ordinal request code.
            alarmIntent.action = "com.lansalio.bilalmuezzinapp.PRE_ADHAN_NOTIFICATION"
            // Fournis un n° de prière pour que le receiver puisse identifier la prière et
            // effectuer son action. Fournis le délai avant l'appel à la prière pour l'afficher
            // au user. Fournis le nom de la prière, on l'affiche.
            // Fournis le nom de la ville, on l'affiche.
            alarmIntent.putExtra("com.intent.extras.prayertype", prayer.ordinal)
            alarmIntent.putExtra("com.intent.extras.adhantime", prayerTime)
            alarmIntent.putExtra("com.intent.extras.prayerName", prayerTypeName)
            alarmIntent.putExtra("com.intent.extras.prayerCityName", cityName)
            alarmIntent.putExtra(
                "NOTIFICATION_CHANNEL_ID",
                context.packageName + "-preAdhan-" + prayerTypeName
            )
            alarmIntent.putExtra("NOTIFICATION_VIBRATE", useVibrate)
            return PendingIntent.getBroadcast(
                context,
                prayer.ordinal,
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }
}
