/*
 * Holds a map of SkuDetails2 under the JSON key skus and a string list under bad_skus.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class QuerySkuResult(
    @SerializedName("skus") val products: Map<String,SkuDetails2>,
    @SerializedName("bad_skus") val invalidProductIds: List<String>
)
