/*
 * Response record for JSON: the URL, status, headers and OkHttp cookies are fixed at construction,
 * while data and dataPath start null and may be set later.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName
import okhttp3.Cookie

data class AxisResult(
    @SerializedName("data") var data: String? = null,
    @SerializedName("data_path") var dataPath: String? = null,
    @SerializedName("url") val url: String,
    @SerializedName("status_code") val statusCode: Int,
    @SerializedName("headers") val headers: Map<String,String>,
    @SerializedName("cookies") val cookies: List<Cookie>
)
