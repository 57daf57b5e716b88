/*
 * Receives notification tap broadcasts, reads the id and JSON payload extras that
 * NotificationHelper attaches, and hands them to NotificationRouter; a missing id or context stops
 * it.
 */
package com.normelor.gn1.basedata.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MessageNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val id = intent?.getStringExtra("notification_id") ?: return
        val info = intent.getStringExtra("payload_info") ?: ""
        if(context == null) {
            return
        }
        NotificationRouter().route(context, id, info)
    }
}
