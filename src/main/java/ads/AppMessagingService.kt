/*
 * Turns an incoming push message that has a notification payload into a system notification. The
 * optional data field "azione" decides where a tap leads: the store page or the billing screen.
 * Messages without a notification payload post nothing. The class is abstract, so a concrete
 * subclass must be the registered service.
 */
package ads

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import app.actions.DeviceMarket
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import it.Bratatix.spesaelettrica.ui.activity.ActivityBilling
import it.ettoregallina.spesaelettrica.huawei.R

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
abstract class AppMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The action is null when the data map lacks the key. The checks below ignore case, so
        // "Store" or "BILLING_PAGE" also match.
        val azione = if (remoteMessage.data.isNotEmpty() && remoteMessage.data.containsKey("azione"))
            remoteMessage.data["azione"] else null

        // Check if message contains a notification payload.
        val notification = remoteMessage.notification
        notification?.let {
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            var notificationBuilder = NotificationCompat.Builder(this, "firebase_cm_channel_id")
                .setSmallIcon(R.drawable.ic_status_bar)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)

            var intent : Intent? = null
            // Any other action, or none, leaves intent null, and the notification then has no tap
            // target.
            if ("store".equals(azione, true)) {
                intent = DeviceMarket(this).buildIntent(packageName)
            } else if ("billing_page".equals(azione, true))
                intent = Intent(this, ActivityBilling::class.java)

            intent?.let {
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
                // FLAG_IMMUTABLE is added only from API 23.
                val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, it, PendingIntent.FLAG_CANCEL_CURRENT or
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
                notificationBuilder = notificationBuilder.setContentIntent(pendingIntent)
            }

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // The fixed id makes each new message replace the previous notification instead of
            // stacking.
            notificationManager.notify(122 /* ID of notification */, notificationBuilder.build())
        }

    }
}
