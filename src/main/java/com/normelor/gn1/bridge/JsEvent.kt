/*
 * Event pushed to the page; Gson writes action as "name" and message as "payload", which
 * toEventScript reads.
 */
package com.normelor.gn1.bridge

import com.google.gson.annotations.SerializedName

data class JsEvent(
    @SerializedName("name")
    val action: String,
    @SerializedName("payload")
    val message: Any? = null
) {
    override fun toString(): String {
        return "JSEvent(action=$action, message=$message)"
    }
}
