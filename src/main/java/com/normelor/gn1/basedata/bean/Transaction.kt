/*
 * Gson model that pairs a transaction id with its Long "date" value.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class Transaction(
    @SerializedName("id")
    val transactionId: String,
    @SerializedName("date")
    val transactionDate: Long,
)
