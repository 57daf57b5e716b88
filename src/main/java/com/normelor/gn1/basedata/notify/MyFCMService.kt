/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message is first forwarded as a map to
 * NativeEventHub and then shown as a system notification, and each new registration token is
 * forwarded to NativeEventHub as well. dispatchMessage either shows the notification at once or
 * loads an image first. Both paths end in buildAndShowNotification, which serializes the message
 * data into the JSON payload carried by the tap intent that NotificationRouter later parses.
 */
package com.normelor.gn1.basedata.notify

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import com.normelor.gn1.tag.ToastUtils
import com.normelor.gn1.webbridge.NativeEventHub
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.LinkedHashMap
import java.util.UUID

class MyFCMService : FirebaseMessagingService() {

    private fun buildAndShowNotification(
        context: Context,
        message: RemoteMessage,
        bitmap: Bitmap?
    ) {
        val map = message.data.toMap()
        // The id is hashed for notify, so a redelivered message with the same messageId replaces
        // its earlier notification, while messages without one get a random id and stack.
        val messageId = message.messageId ?: UUID.randomUUID().toString()

        // Missing notification fields fall back to the default channel and to empty strings, so
        // data-only messages still produce a notification.
        val channelId = message.notification?.channelId ?: "fcm_default_channel"
        NotificationHelper.createChannel(context, channelId, "fcm_default_channel")

        val notification = NotificationHelper.buildNotification(
            context = context,
            channelId = channelId,
            title = message.notification?.title ?: "",
            ticker = message.notification?.ticker ?: "",
            content = message.notification?.body ?: "",
            bitmap = bitmap,
            infoString = GsonUtils.toJson(map)
        )

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(
            messageId.hashCode(),
            notification
        )
    }

    private fun loadImageAndNotify(
        context: Context,
        message: RemoteMessage
    ) {
        val imageUrl = message.data["img_url"]

        val target = object : CustomTarget<Bitmap>() {

            // A failed download still shows the notification, only without a large icon.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                buildAndShowNotification(context, message, null)
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                buildAndShowNotification(context, message, resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }

        // Only img_type equal to "circle" gets a circular crop; any other value, or no value, uses
        // a center crop.
        Glide.with(context)
            .asBitmap()
            .apply(
                if (message.data["img_type"] == "circle")
                    RequestOptions.circleCropTransform()
                else
                    RequestOptions.centerCropTransform()
            )
            .load(imageUrl)
            .into(target)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Everything runs in one try block, so an exception while building the event map or
        // showing the toast skips dispatchMessage and no notification appears, but the exception
        // does not leave the service.
        try {
            Log.d("TAGGGG", "onMessageReceived " + message)
            // 发送 FCM消息加载的标志
            val msgData = LinkedHashMap<String, Any>()
            msgData["fcm"] = true
            msgData["data"] = message.data

            message.messageId?.let {
                msgData["messageId"]  = it
            }

            message.notification?.let { notification ->
                // 将 Notification 转换为 Map 格式
                val notificationMap = notification.toDataMap()
                msgData["notification"] = notificationMap
                if(notification.title?.isNotEmpty() == true) {
                    ToastUtils.showLong(notification.title!!)
                }
            }

            NativeEventHub.notifyMessageEvent(msgData)


            Log.d("TAGGGG", "onMessageReceived " + msgData)
            dispatchMessage(message)

        }catch (e:Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("TAGGGG", "onNewToken " + token)
        NativeEventHub.notifyTokenEvent(token)
    }

    /**
     * The presence of an img_url key decides the path even when its value is blank, in which case
     * the load fails and falls back to no bitmap.
     */
    fun dispatchMessage(
        message: RemoteMessage
    ) {
        val data = message.data

        if (data.containsKey("img_url")) {
            loadImageAndNotify(this, message)
        } else {
            buildAndShowNotification(this, message, null)
        }
    }

}
