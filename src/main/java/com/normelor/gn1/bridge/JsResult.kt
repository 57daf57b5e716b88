/*
 * Reply to one page call, matched by the call's id and carrying data, an error or both.
 */
package com.normelor.gn1.bridge

import com.google.gson.annotations.SerializedName

data class JsResult(
    @SerializedName("id")
    val callbackId: String? = null,
    @SerializedName("error")
    val error: JsError? = null,
    @SerializedName("data")
    val response: Any? = null
)
