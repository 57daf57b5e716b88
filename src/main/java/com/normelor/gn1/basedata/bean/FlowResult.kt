/*
 * Pairs a Transaction with its receipt string, and the JSON key receipt fills receiptData.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class FlowResult(
    @SerializedName("transaction") val transaction: Transaction,
    @SerializedName("receipt") val receiptData: String
)
