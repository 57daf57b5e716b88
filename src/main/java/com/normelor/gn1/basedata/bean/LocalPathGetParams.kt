/*
 * Holds an optional list of cache names, and cacheList is null unless one is given.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class LocalPathGetParams(
    @SerializedName("cache_list") var cacheList: List<String>? = null
)
