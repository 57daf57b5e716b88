/*
 * Notification request mapped by Gson: identifier, title and content are required strings, while
 * image and payload may be null.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class DoNotifiy(
    @SerializedName("identifier") var identifier: String,
    @SerializedName("title") var title: String,
    @SerializedName("content") var content: String,
    @SerializedName("image") var image: String?,
    @SerializedName("payload") var payload: String?
)
