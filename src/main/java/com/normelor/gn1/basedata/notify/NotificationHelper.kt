/*
 * Builds the parts of a system notification: a channel on Android O and later, the notification
 * itself, and a broadcast PendingIntent that delivers the tap to the receiver class registered
 * beforehand. setReceiverClass must run before buildNotification for notifications to respond to
 * taps. Until it runs, the content intent is left off.
 */
package com.normelor.gn1.basedata.notify

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.space.mass.likes.R
import java.util.UUID

object NotificationHelper {

    /**
     * Shared process-wide by this object; null means notifications get no tap action.
     */
    private var receiverClass: Class<*>? = null

    fun <T> setReceiverClass(clazz: Class<T>) where T : BroadcastReceiver {
        receiverClass = clazz
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createPendingIntent(context: Context, id: String, info: String?): PendingIntent? {
        val clazz = receiverClass ?: return null

        val intent = Intent(context, clazz).apply {
            putExtra("notification_id", id)
            putExtra("payload_info", info)
        }

        // 每条通知使用不同的 requestCode，避免互相覆盖 extras
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(
                context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    fun createChannel(context: Context, id: String, channelName: String) {
        // Below O channels do not exist, so the call does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channels = mutableListOf<NotificationChannel>()

            val channel = NotificationChannel(
                id, channelName, NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                enableVibration(true)
                lockscreenVisibility = Notification.VISIBILITY_SECRET
                // The pattern alternates off and on times in milliseconds: wait 100, vibrate 100,
                // pause 200.
                vibrationPattern = longArrayOf(100L, 100L, 200L)
            }

            channels.add(channel)

            context.getSystemService(NotificationManager::class.java)
                ?.createNotificationChannels(channels)
        }
    }

    fun buildNotification(
        context: Context,
        channelId: String,
        title: String,
        ticker: String,
        content: String,
        bitmap: Bitmap?,
        infoString: String?,
    ): Notification {
        // PRIORITY_HIGH only matters below Android O; from O on, the channel's IMPORTANCE_DEFAULT
        // decides.
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ii)
            .setContentTitle(title)
            .setTicker(ticker)
            .setContentText(content)
            .setColor(Color.parseColor("#F75CA6"))
            .setStyle(NotificationCompat.BigTextStyle())
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_HIGH)

        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
        }

        // A fresh random id is made per notification instead of using the FCM message id, so each
        // tap intent gets its own request code and the receiver sees this id.
        val id = UUID.randomUUID().toString()
        val pendingIntent = createPendingIntent(context, id, infoString)
        if (pendingIntent != null) builder.setContentIntent(pendingIntent)

        return builder.build()
    }

}
