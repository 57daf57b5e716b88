/*
 * Gson model of a product price. It holds a numeric price, a currency symbol and code, and a
 * display string from "price_show". toString prints it as SkuDetails.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

data class SkuDetails2(
    @SerializedName("price")
    val price: Long,
    @SerializedName("symbol")
    val currencySymbol: String,
    @SerializedName("code")
    val currencyCode: String,
    @SerializedName("price_show")
    val priceString: String,
) {
    override fun toString(): String {
        return "SkuDetails(price=$price, currencySymbol=$currencySymbol, currencyCode=$currencyCode, priceString=$priceString)"
    }
}
