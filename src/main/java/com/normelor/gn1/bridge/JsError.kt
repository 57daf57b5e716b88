/*
 * Error body sent to the page; code defaults to 200 when omitted.
 */
package com.normelor.gn1.bridge

import com.google.gson.annotations.SerializedName

data class JsError(
    @SerializedName("code")
    val code: Int = 200,
    @SerializedName("message")
    val message: String? = null
)
