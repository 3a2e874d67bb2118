/*
 * Builds and posts the app's adhan notifications: one for a scheduled prayer alert described by an
 * incoming intent's extras, and one fixed test alert. Both methods follow the same path: read or
 * fix the text and channel, build pending intents for a tap and for action buttons, configure a
 * NotificationCompat builder, optionally add vibration, and attach a sound only below Android O.
 * Both post under ADHAN_NOTIFICATION_ID, so a new call replaces whatever notification either
 * method showed before.
 */
package com.lansalio.bilalmuezzinapp.util.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.activities.SplashActivity
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.models.prayertimenotification.PrayerNotification
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils

object NotificationHelper {
    /**
     * Used as the id for every notify call here and sent as the "notificationId" extra on the
     * action intents.
     */
    const val ADHAN_NOTIFICATION_ID = 782

    @Suppress("DEPRECATION")
    fun createNotification(context: Context, intent: Intent) {

        // Build notification title and content based on prayer time and city name
        val prayerName = intent.extras!!["com.intent.extras.prayerName"]
        // Every read goes through extras!!, so an intent without extras throws a
        // NullPointerException before anything is posted.
        val cityName = intent.extras!!["com.intent.extras.prayerCityName"]
        val prayerTime = intent.extras!!["com.intent.extras.adhantime"]
        // A missing channel extra makes getString return null, and toString turns that into the
        // literal channel id "null" instead of failing.
        val channelId = intent.extras!!.getString("NOTIFICATION_CHANNEL_ID").toString()
        // getBoolean and getInt default to false and 0 when their key is absent, so vibration is
        // off and prayer type 0 is looked up.
        val isVibrate: Boolean = intent.extras!!.getBoolean("NOTIFICATION_VIBRATE")
        val prayerType = intent.extras!!.getInt("com.intent.extras.prayertype")
        val notificationAction = intent.action
        val settings: ApplicationSettings = ApplicationSettings.getInstance(context)
        // Kotlin's nullable String equals returns false for a null action, so any action other
        // than the exact adhan one, including none, gets the pre-adhan title.
        val title = if (notificationAction
                .equals("com.lansalio.bilalmuezzinapp.ADHAN_NOTIFICATION")) {
                    context.getString(R.string.adhan_notification_title, prayerName, prayerTime)
                } else {
                    context.getString(R.string.pre_adhan_notification_title, prayerName, prayerTime)
                }
        val text = context.getString(R.string.adhan_notification_text, cityName)

        // Create an intent to be fired when notification is clicked
        val appIntent = Intent(context, SplashActivity::class.java)
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // replaces any existing task with a fresh SplashActivity.
        appIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val appPendingIntent = PendingIntent.getActivity(context, 0, appIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


        // Create an intent to handle options
        val optionsIntent = Intent(context, SplashActivity::class.java)
        optionsIntent.action = "configure"
        optionsIntent.putExtra("notificationId", ADHAN_NOTIFICATION_ID)

        // It shares request code 0 and the target with the tap intent, but its "configure" action
        // makes the intents differ, so the two PendingIntents stay separate; UPDATE_CURRENT
        // refreshes extras on a matching one.
        val optionsPendingIntent = PendingIntent.getActivity(context, 0, optionsIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        //create an intent to handle the share option
        val sendIntent = Intent(Intent.ACTION_SEND).setType("text/plain")
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.alarm_alert_share_extra))
        // The chooser makes the user pick a target app each time instead of using a remembered
        // default.
        val shareIntent = Intent.createChooser(sendIntent, "share...")
        val sharePendingIntent = PendingIntent.getActivity(context,0,shareIntent,PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


        // Priority and category take effect below Android O; on O and later the channel named by
        // channelId governs how the notification is presented.
        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(appPendingIntent)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .addAction(R.drawable.ic_alarm_off_24dp, "Configurer l'Adhan",
                        optionsPendingIntent)
                .addAction(android.R.drawable.ic_menu_share,"Partager", sharePendingIntent)
                .setLights(16, 500, 300)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))

        if (isVibrate) {
            // Values alternate wait and vibrate in milliseconds: 300 ms delay, then five 1000 ms
            // pulses with 500 ms gaps, ending with a 500 ms pause, about 7800 ms in total.
            builder.setVibrate(longArrayOf(300, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000, 500))
        }

        // Built before the sound step, so the Lollipop branch edits this object while the older
        // branch rebuilds from the builder.
        var notification: Notification = builder.build()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Get sound URI to be used as notification sound
            var uri: Uri? = null

            // If the lookup returns null, or a type other than BEEP or ADHAN, uri stays null and
            // no sound is attached.
            val prayerNotification = ApplicationUtils.getPrayerNotification(settings.getNotificationId(prayerType), context)

            if (prayerNotification != null && prayerNotification.prayerNotificationType == PrayerNotification.PrayerNotificationType.BEEP) {
                // BEEP uses the system default notification sound.
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            } else if (prayerNotification != null && prayerNotification.prayerNotificationType == PrayerNotification.PrayerNotificationType.ADHAN) {
                // ADHAN plays the file at the notification's stored local URI.
                uri = Uri.parse(prayerNotification.localUri)
            }

            if (uri != null) {
                // Only the pre-Lollipop branch uses this flag: false selects the notification
                // stream, true the alarm stream.
                val isOldAndroid = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_notification_soundType", false)
                //Check if the Android Version is at least Lollipop or not
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Sound, category and attributes are written onto the already-built
                    // notification; CATEGORY_EVENT overwrites the ALARM category set on the
                    // builder.
                    notification.sound = uri
                    notification.category = Notification.CATEGORY_EVENT
                    val builderSound = AudioAttributes.Builder()
                    @Suppress("DEPRECATION")
                    builderSound.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    builderSound.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    notification.audioAttributes = builderSound.build()
                } else {
                    val audioStream: Int =
                            if (!isOldAndroid) AudioManager.STREAM_NOTIFICATION else AudioManager.STREAM_ALARM
                    // The sound goes on the builder and the notification is rebuilt, discarding
                    // the earlier build but keeping the other builder settings, vibration
                    // included.
                    builder.setSound(uri, audioStream)
                    notification = builder.build()
                }
            }
        }

        val manager = NotificationManagerCompat.from(context)
        // Posting with the shared id replaces any adhan notification already shown.
        manager.notify(ADHAN_NOTIFICATION_ID, notification)
    }

    @Suppress("DEPRECATION")
    fun createAdhanTestNotification(context: Context, intent: Intent) {

        // Build notification title and content
        val title = "Adhan test"
        // The title, text and channel are fixed, so nothing is read from the intent.
        val text = "L'adhan est lancé avec succès"
        val channelId = "com.lansalio.bilalmuezzinapp.adhanTest"
        // A constant true, so the vibration pattern is always applied.
        val isVibrate = true

        // Create an intent to be fired when notification is clicked
        val appIntent = Intent(context, SplashActivity::class.java)
        appIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val appPendingIntent = PendingIntent.getActivity(context, 0, appIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


        // Create an intent to dismiss the adhan
        val optionsIntent = Intent(context, AdhanReceiver::class.java)
        optionsIntent.action = "dismiss"
        optionsIntent.putExtra("notificationId", ADHAN_NOTIFICATION_ID)

        val optionsPendingIntent = PendingIntent.getBroadcast(context, 0, optionsIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(appPendingIntent)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .addAction(R.drawable.ic_alarm_off_24dp, "Quitter",
                optionsPendingIntent)
            .setLights(16, 500, 300)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))

        if (isVibrate) {
            builder.setVibrate(longArrayOf(300, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000, 500))
        }

        var notification: Notification = builder.build()

        // Below O the sound is always the bundled raw adhan resource, addressed as an
        // android.resource URI made from the package name and the resource id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Get sound URI to be used as notification sound
            var uri: Uri? = Uri.parse("android.resource://"+context.packageName+"/" + R.raw.adhan)

            if (uri != null) {
                // As in createNotification, this flag picks the notification or alarm stream only
                // on pre-Lollipop devices.
                val isOldAndroid = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_notification_soundType", false)
                //Check if the Android Version is at least Lollipop or not
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notification.sound = uri
                    notification.category = Notification.CATEGORY_EVENT
                    val builderSound = AudioAttributes.Builder()
                    @Suppress("DEPRECATION")
                    builderSound.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    builderSound.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    notification.audioAttributes = builderSound.build()
                } else {
                    val audioStream: Int =
                        if (!isOldAndroid) AudioManager.STREAM_NOTIFICATION else AudioManager.STREAM_ALARM
                    builder.setSound(uri, audioStream)
                    // Rebuilding applies the sound, since the notification object was built before
                    // setSound.
                    notification = builder.build()
                }
            }
        }

        val manager = NotificationManagerCompat.from(context)
        // Uses the same id as the prayer notification, so the test alert and a real alert replace
        // each other.
        manager.notify(ADHAN_NOTIFICATION_ID, notification)
    }
}
