/*
 * Holds a map from string keys to string lists, and it is null by default.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class LocalPathGetResponse(
    @SerializedName("cache") var cache: Map<String,List<String>>? = null
)
