/*
 * Gson model of a vibration pattern: per-step timings, amplitudes, a repeat value and a duration.
 * A data class compares arrays by reference, so equals and hashCode are overridden to compare
 * array contents instead.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class VibrationEffect2(
    @SerializedName("milliseconds")
    val milliseconds: LongArray,
    @SerializedName("amplitude")
    val amplitude: IntArray,
    @SerializedName("repeat")
    val repeat: Int,
    @SerializedName("duration")
    val duration: Long,
) {
    // Compares array contents; duration is not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VibrationEffect2

        if (!milliseconds.contentEquals(other.milliseconds)) return false
        if (!amplitude.contentEquals(other.amplitude)) return false
        return repeat == other.repeat
    }

    override fun hashCode(): Int {
        // Folds the same three fields as equals using factor 31 and leaves out duration, so
        // objects that are equal also hash alike.
        var result = milliseconds.contentHashCode()
        result = 31 * result + amplitude.contentHashCode()
        result = 31 * result + repeat
        return result
    }

    override fun toString(): String {
        // contentToString prints the array elements, such as [100, 200], rather than the array
        // reference.
        return "VibrationEffect(milliseconds=${milliseconds.contentToString()}, amplitude=${amplitude.contentToString()}, repeat=$repeat, duration=$duration)"
    }
}
