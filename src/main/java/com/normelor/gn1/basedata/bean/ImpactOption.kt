/*
 * Pairs a nullable Boolean style with a required VibrationEffect2 effect.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class ImpactOption(
    @SerializedName("style") var style: Boolean?,
    @SerializedName("effect") var effect: VibrationEffect2
)
