/*
 * The JSON key sku maps to productId, and receipt maps to the nullable receiptData.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class FlowArgs(
    @SerializedName("sku") var productId: String,
    @SerializedName("type") var type: String,
    @SerializedName("receipt") var receiptData: String?
)
