/*
 * Describes one HTTP request as Gson maps it to and from JSON, with each field bound to the
 * snake_case key in its annotation.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class AxisArgs(
        @SerializedName("url") var url: String,
        @SerializedName("method") var method: String,
        @SerializedName("body") var body: String,
        @SerializedName("timeout_interval") var timeoutInterval: Int,
        @SerializedName("headers") var headers: Map<String,String>,
        @SerializedName("cache_name") var cacheName: String?,
        @SerializedName("cache_directory") var cacheDirectory: String?,
        @SerializedName("cancel_token") var cancelToken: String?
) {
        /**
         * Left empty so that other code can attach extension functions reached through the
         * AxisArgs class name.
         */
        companion object
}
