/*
 * Creates the Android notification channels used by the adhan alarms, one adhan channel and one
 * pre-adhan channel per prayer. The per-prayer path first makes sure a sound file exists for that
 * prayer, copying a bundled raw resource into place when it is missing. It then passes that file's
 * URI to the generic channel builder. The pre-adhan channel always uses a bundled resource sound.
 * Channel IDs are formed from the package name and the prayer name, and must match the IDs
 * AdhanNotificationScheduler puts in its intents.
 */
package com.lansalio.bilalmuezzinapp.util.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.models.prayertimenotification.PrayerNotification
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils
import com.lansalio.bilalmuezzinapp.utils.prayertimes.Prayer
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes
import java.io.File
import java.io.FileOutputStream

public class NotificationChannelHelper {
    companion object {
        @JvmStatic
        fun createAdhanNotificationChannelForAllPrayers(context: Context) {
            val applicationSettings: ApplicationSettings =
                ApplicationSettings.getInstance(context)
            // The index i serves as the prayer id, the same value the scheduler takes from
            // Prayer.ordinal.
            for (i in Prayer.values().indices) {
                val prayerNotification: PrayerNotification = ApplicationUtils.getPrayerNotification(
                    applicationSettings.getNotificationId(i), context
                )
                val prayerName: String = PrayerTimes.getSharredInstanceInstance(
                    applicationSettings
                ).getPrayerName(i, context)
                val useVibrate: Boolean = applicationSettings.isAdhanVibratorEnabled()
                createAdhanNotificationChannel(
                    context,
                    prayerNotification,
                    prayerName,
                    useVibrate,
                    i
                )
            }
        }

        @JvmStatic
        fun createAdhanNotificationChannel(
            context: Context,
            prayerNotification: PrayerNotification,
            prayerName: String,
            useVibrate: Boolean,
            prayerIndex: Int
        ) {
            //Copy custom default uri file if not exist
            val destUri =
                ApplicationUtils.getPrayerNotificationUri(context).toString() + "adhan-" + prayerIndex + ".mp3"
            val f =
                File(destUri)
            // The file is only seeded when absent, so a sound already at that path is kept.
            // Example: prayer index 2 gives the getPrayerNotificationUri string followed by
            // adhan-2.mp3.
            if (!f.exists()) {
                try {
                    //Open the default sound resource as the input stream
                    val input =
                        context.getResources().openRawResource(R.raw.selent)
                    //Open the destination file as the output stream
                    val output =
                        try {
                            // If the destination can't be opened, the input stream is closed
                            // before rethrowing, and the outer catch then discards the error.
                            FileOutputStream(
                                ApplicationUtils.getPrayerNotificationUri(
                                    context
                                ).toString() + "adhan-" + prayerIndex + ".mp3"
                            )
                        } catch (e: Exception) {
                            input.close()
                            throw e
                        }
                    //transfer bytes from the input file to the output file
                    val buffer = ByteArray(1024)
                    var length: Int
                    try {
                        // Copies in chunks of up to 1024 bytes; the loop ends when read returns -1
                        // at the end of the stream.
                        while (input.read(buffer).also { length = it } > 0) {
                            output.write(buffer, 0, length)
                        }
                    } finally {
                        //Close the streams
                        input.close()
                        output.close()
                    }
                } catch (e: Exception) {
                }
            }
            // The URI is built from the same path whether or not the copy succeeded.
            val soundUri =
                Uri.parse(
                    ApplicationUtils.getPrayerNotificationUri(context).toString() + "adhan-" + prayerIndex + ".mp3"
                )
            val title =
                "Adhan pour " + prayerName
            val description =
                "Adhan pour " + prayerName
            // The adhan channel's ID, packageName-prayerName, is the one the scheduler's adhan
            // intents carry.
            createNotificationChannel(
                context,
                NotificationManager.IMPORTANCE_HIGH,  //importance
                false,  //showBadge
                context.packageName + "-" + prayerName, title, description, soundUri, useVibrate
            )


            val preAdhanTitle =
                "Pré adhan pour " + prayerName
            val preAdhanDescription =
                "Pré adhan pour " + prayerName
            // The pre-adhan channel uses a bundled sound addressed by an android.resource URI made
            // from the package name and the resource id, not the per-prayer file.
            createNotificationChannel(
                context,
                NotificationManager.IMPORTANCE_HIGH,  //importance
                false,  //showBadge
                context.packageName + "-preAdhan-" + prayerName, preAdhanTitle, preAdhanDescription,
                Uri.parse("android.resource://" + context.packageName + "/" + R.raw.pre_adhan_sound),
                useVibrate)

        }

        /**
         * Crée un canal de notification
         *
         * @param channelId   un identifiant de canal pour le canal à créer
         * @param channelName nom du canal à créer
         * @param importance  une importance de canal. Devrait être une parmi:
         * NotificationManager.IMPORTANCE_UNSPECIFIED
         * NotificationManager.IMPORTANCE_MIN
         * NotificationManager.IMPORTANCE_LOW
         * NotificationManager.IMPORTANCE_DEFAULT
         * NotificationManager.IMPORTANCE_HIGH
         * NotificationManager.IMPORTANCE_MAX
         */
        @JvmStatic
        fun createNotificationChannel(
            context: Context,
            importance: Int,
            showBadge: Boolean,
            channelId: String,
            channelName: String,
            description: String,
            soundURI: Uri?, useVibrate: Boolean
        ) {
            // Notification channels exist only from API 26; on older versions this method does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel =
                    NotificationChannel(channelId, channelName, importance)
                notificationChannel.description = description
                notificationChannel.setShowBadge(false)

                notificationChannel.enableVibration(useVibrate) //On peut activer le vibrer ici
                // Un motif de vibration non vide réactive la vibration du canal
                if (useVibrate) {
                    // Values are in milliseconds, alternating off and on and starting with off: no
                    // delay, vibrate 200, pause 60, vibrate 200.
                    val vibrationPattern =
                        longArrayOf(0, 200, 60, 200)
                    notificationChannel.vibrationPattern = vibrationPattern
                }
                // The full notification content may appear on the lock screen.
                notificationChannel.lockscreenVisibility =
                    Notification.VISIBILITY_PUBLIC
                // A null URI gives a silent channel.
                if (soundURI == null) {
                    notificationChannel.setSound(null, null)
                } else {
                    // The sound plays with notification-event usage and sonification content type.
                    val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                    notificationChannel.setSound(
                        soundURI,
                        audioAttributes
                    )
                }
                val notificationManager: NotificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // If a channel with this ID already exists, Android leaves its sound and vibration
                // as they are and updates only details such as the name and description. Changing
                // a channel's sound therefore needs a new ID.
                notificationManager.createNotificationChannel(notificationChannel)

            }
        }

        /**
         * Deletes every notification channel of the app, not only the adhan ones; it does nothing
         * below API 26.
         */
        fun deleteNotificationChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager: NotificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notChannels: List<NotificationChannel>? = notificationManager.getNotificationChannels()
                if (notChannels != null) {
                    for (nc: NotificationChannel in notChannels) {
                        // Android restores a deleted channel with its previous settings if a
                        // channel with the same ID is created again.
                        notificationManager.deleteNotificationChannel(nc.id)
                    }
                }
            }
        }
    }
}
