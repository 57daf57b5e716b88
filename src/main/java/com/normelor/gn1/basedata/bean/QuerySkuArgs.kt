/*
 * Two product ID lists, keyed sku_inapp_list and sku_subs_list in JSON.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class QuerySkuArgs(
    @SerializedName("sku_inapp_list") var inappProductIds: List<String>,
    @SerializedName("sku_subs_list") var subsProductIds: List<String>
)
