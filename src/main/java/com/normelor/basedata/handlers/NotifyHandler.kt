/*
 * Posts system notifications described by JavaScript calls and reports the app's run state.
 * sendNotification decodes the arguments, then on the IO dispatcher decodes an optional Base64
 * image, ensures a channel, builds the notification through NotificationHelper, posts it and
 * answers the caller.
 */
package com.normelor.basedata.handlers

import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import com.normelor.gn1.basedata.bean.DoNotifiy
import com.normelor.gn1.basedata.notify.NotificationHelper
import com.normelor.gn1.bridge.JsCall
import com.normelor.gn1.bridge.JsSender
import com.blankj.utilcode.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object NotifyHandler {

    /**
     * Yields "inactive" when the app's own package is not running, otherwise "active" in the
     * foreground and "background" when not.
     */
    val appState: String
        get() {
            return if (AppUtils.isAppRunning(AppUtils.getAppPackageName())) {
                if (AppUtils.isAppForeground()) {
                    "active"
                } else {
                    "background"
                }
            } else "inactive"
        }

    fun sendNotification(context: Context, command: JsCall, poster: JsSender) {
        val message = command.decodeData(DoNotifiy::class.java)
        Log.d("NotifyHandler", command.toString())
        // Each call starts a new scope, and the work runs on IO even though the scope is a
        // MainScope.
        MainScope().launch(Dispatchers.IO) {
            try {
                // With no image the bitmap stays null; bytes that are not a decodable image also
                // give null from decodeByteArray.
                val bitmap = message.image?.run {
                    val array = Base64.decode(this, Base64.NO_WRAP)
                    BitmapFactory.decodeByteArray(array, 0, array.size)
                }
                NotificationHelper.createChannel(context, message.identifier, message.identifier)
                val notification = NotificationHelper.buildNotification(
                    context,
                    message.identifier,
                    message.title,
                    message.title,
                    message.content,
                    bitmap,
                    message.payload,
                )
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The notification id is the identifier's hash, so a later message with the same
                // identifier replaces the earlier notification instead of adding another.
                notificationManager.notify(message.identifier.hashCode(), notification)
                poster.sendSuccess(command.id)
            } catch (e: Exception) {
                // Any failure, including image text that is not valid Base64, goes back as an
                // exception reply.
                poster.sendException(command.id, e)
            }
        }
    }


}
