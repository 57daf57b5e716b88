/*
 * Decides what a tapped notification opens, based on whether DefaultActivity is already in the
 * activity stack. If it is, the activity is brought forward and the payload goes out at once
 * through NativeEventHub. Otherwise the payload is saved with the app state under the
 * notifications preference key and the launcher activity is started.
 */
package com.normelor.gn1.basedata.notify

import android.content.Context
import android.content.Intent
import com.normelor.gn1.view.activity.DefaultActivity
import com.normelor.gn1.webbridge.NativeEventHub
import com.normelor.gn1.basedata.bean.NotificationData
import com.normelor.basedata.handlers.NotifyHandler
import com.normelor.basedata.handlers.PreferencesHandler
import com.blankj.utilcode.util.GsonUtils

class NotificationRouter {
    fun route(context: Context, id: String, infoString: String) {
        val info = GsonUtils.fromJson<Map<String, Any>>(infoString, MapTypeToken().type)

        if(com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(DefaultActivity::class.java)) {
            val intent = Intent(context, DefaultActivity::class.java)
            // NEW_TASK is needed because the context here can come from a broadcast receiver
            // rather than an activity.
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)

            NativeEventHub.notifyInfoEvent(id, true, info)
        } else {
            val notificationData = NotificationData(true, NotifyHandler.appState, id, info)
            PreferencesHandler.putPairs(Pair("notifications", GsonUtils.toJson(notificationData)))

            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            context.startActivity(launch)
        }
    }
}
