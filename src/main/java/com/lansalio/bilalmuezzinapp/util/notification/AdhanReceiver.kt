package com.lansalio.bilalmuezzinapp.util.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat

/**
 * Target of the alarms set by AdhanNotificationScheduler and by the adhan test of the settings,
 * and of the "Quitter" action of the test notification. Each alarm fires once, so after an adhan
 * the next ones are scheduled; a pre-adhan is followed by its own adhan, which does that.
 */
class AdhanReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.lansalio.bilalmuezzinapp.ADHAN_NOTIFICATION" -> {
                NotificationHelper.createNotification(context, intent)
                AdhanNotificationScheduler.scheduleAdahnNotificationsForAllPrayers(context)
            }
            "com.lansalio.bilalmuezzinapp.PRE_ADHAN_NOTIFICATION" ->
                NotificationHelper.createNotification(context, intent)
            "com.lansalio.bilalmuezzinapp.ADHAN_TEST" ->
                NotificationHelper.createAdhanTestNotification(context, intent)
            "dismiss" -> NotificationManagerCompat.from(context)
                .cancel(intent.getIntExtra("notificationId", NotificationHelper.ADHAN_NOTIFICATION_ID))
        }
    }
}
