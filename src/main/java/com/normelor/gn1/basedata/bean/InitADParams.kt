/*
 * Carries a user ID and a string-to-string map sent as offerwall_custom_params.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class InitADParams(
    @SerializedName("user_id") var userId: String,
    @SerializedName("offerwall_custom_params") var offerwallCustomParams: Map<String, String>
)
