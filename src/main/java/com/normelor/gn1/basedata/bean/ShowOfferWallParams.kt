/*
 * Wraps one required string, from, which is read from the JSON key from.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class ShowOfferWallParams(
    @SerializedName("from") var from: String
)
