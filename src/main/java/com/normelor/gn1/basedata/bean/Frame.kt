/*
 * Holds four integers, x, y, w and h, under JSON keys of the same names.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class Frame(
    @SerializedName("x") val x: Int,
    @SerializedName("y") val y: Int,
    @SerializedName("w") val w: Int,
    @SerializedName("h") val h: Int
)
