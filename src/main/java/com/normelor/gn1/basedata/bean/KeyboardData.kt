/*
 * Immutable keyboard event record holding a type string, a frame-changed flag, begin and end Frame
 * values, and a Float animation duration.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class KeyboardData(
    @SerializedName("type") val type: String,
    @SerializedName("did_change_frame") val didChangeFrame: Boolean,
    @SerializedName("begin_frame") val beginFrame: Frame,
    @SerializedName("end_frame") val endFrame: Frame,
    @SerializedName("animation_duration") val animationDuration: Float
)
