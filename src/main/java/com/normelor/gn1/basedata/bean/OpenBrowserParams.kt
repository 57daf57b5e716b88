/*
 * Parameters for opening url with a cookie, headers and a user agent string, where the JSON key
 * intercept_string fills interceptElement.
 */
package com.normelor.gn1.basedata.bean

import com.google.gson.annotations.SerializedName

/**
 * Defaults are evaluated on each constructor call, so every instance gets its own empty mutable
 * list and maps rather than sharing them.
 */
data class OpenBrowserParams(
    @SerializedName("url") var url: String,
    @SerializedName("intercept_string") var interceptElement: String,
    @SerializedName("one_tap_dismiss_url") var oneTapDismissUrl: String,
    @SerializedName("one_tap_dismiss_script") var oneTapDismissScript: String,
    @SerializedName("cookie") var cookie: String,
    @SerializedName("headers") var headers: HashMap<String, String>,
    @SerializedName("intercept_urls") var interceptUrls: ArrayList<String> = arrayListOf(),
    @SerializedName("intercept_cookies") var interceptCookies: HashMap<String, String> = hashMapOf(),
    @SerializedName("intercept_headers") var interceptHeaders:HashMap<String, String> = hashMapOf(),
    @SerializedName("user_agent_string") var userAgentString: String
)
