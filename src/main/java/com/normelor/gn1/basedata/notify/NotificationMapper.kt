package com.normelor.gn1.basedata.notify

import com.google.firebase.messaging.RemoteMessage

/**
 * 将 Notification 的各个非空属性组装为一个 Map<String, Any> 返回。
 */
fun RemoteMessage.Notification.toDataMap(): Map<String, Any> {
    // Null attributes are left out, so the returned map never holds null values.
    val map = mutableMapOf<String, Any>()

    j()?.let { map["title"] = it }
    a()?.let { map["body"] = it }
    i()?.let { map["ticker"] = it }
    h()?.let { map["tag"] = it }
    b()?.let { map["channelId"] = it }
    c()?.let { map["clickAction"] = it }

    f()?.let { uri -> map["imageUrl"] = uri }

    d()?.let { map["color"] = it }
    e()?.let { map["icon"] = it }

    return map
}
