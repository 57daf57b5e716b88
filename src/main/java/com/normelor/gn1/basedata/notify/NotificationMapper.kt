/*
 * Flattens an FCM notification payload into a map keyed by property name, used in the native event
 * sent by MyFCMService; imageUrl stays a Uri and color stays its string form.
 */
package com.normelor.gn1.basedata.notify

import com.google.firebase.messaging.RemoteMessage

/**
 * 将 Notification 的各个非空属性组装为一个 Map<String, Any> 返回。
 */
fun RemoteMessage.Notification.toDataMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()

    title?.let { map["title"] = it }
    body?.let { map["body"] = it }
    ticker?.let { map["ticker"] = it }
    tag?.let { map["tag"] = it }
    channelId?.let { map["channelId"] = it }
    clickAction?.let { map["clickAction"] = it }

    imageUrl?.let { uri -> map["imageUrl"] = uri }

    color?.let { map["color"] = it }
    icon?.let { map["icon"] = it }

    return map
}
