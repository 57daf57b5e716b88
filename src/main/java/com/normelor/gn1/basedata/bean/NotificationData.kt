/*
 * Immutable notification record holding a user-action flag, the application state, an identifier,
 * and an info map whose values may be of any type or null.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class NotificationData(
    @SerializedName("user_action") val userAction: Boolean,
    @SerializedName("application_state") val applicationState: String,
    @SerializedName("identifier") val identifier: String,
    @SerializedName("info") val info: Map<String,Any?>
)
