/*
 * Gson payload for showing a rewarded video, mapping snake_case JSON keys to Kotlin fields. Its
 * toString labels it ShowVideoADParams.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class ShowVideoAdParams(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("rewarded_video_server_parameters")
    val rewardedVideoServerParameters: Map<String, String>,
    @SerializedName("from")
    val from: String,
) {
    override fun toString(): String {
        return "ShowVideoADParams(userId=$userId, rewardedVideoServerParameters=$rewardedVideoServerParameters, from=$from)"
    }

}
