/*
 * Names an event and carries its attributes as a string-to-string map.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class LogEventParams(
    @SerializedName("event") var event: String,
    @SerializedName("attributes") var attributes: Map<String,String>
)
