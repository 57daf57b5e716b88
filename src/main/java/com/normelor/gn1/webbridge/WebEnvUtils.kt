/*
 * Gathers device, locale and stored data into request maps, and sets up the HTTP client and
 * WebView settings. The map helpers write into the map they receive and return it, so they can be
 * chained. addTimeAndDevice reads language_code, model, system_version and country_code from a
 * device map filled earlier by addDeviceInfo and addLocale, and gets null for any key not yet
 * written.
 */
package com.normelor.gn1.webbridge

import android.content.Context
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.normelor.gn1.base.DeviceIdHelper
import com.normelor.gn1.base.DeviceInfo
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Cache
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

suspend fun addDeviceInfo(map: HashMap<String, Any?>): HashMap<String, Any?> {
    val dpi = ScreenUtils.getScreenDensity()
    // Converts the status bar height from pixels by dividing by screen density; for example, 72 px
    // at density 3.0 gives 24.0.
    map["status_bar_height"] = (BarUtils.getStatusBarHeight() / dpi)
    map["dpi"] = dpi
    map["model"] = DeviceUtils.getModel()
    map["system_version"] = DeviceUtils.getSDKVersionName()
    map["android_id"] = DeviceUtils.getAndroidID()
    map["google_id"] = DeviceIdHelper.getAdvertisingId()
    map["unique_id"] = DeviceIdHelper.getBuildFingerprint()
    map["device_id"] = DeviceInfo.getDeviceId()
    return map
}

fun HashMap<String, Any?>.addLocale(): HashMap<String, Any?> {
    val locale = Locale.getDefault()
    this["language_code"] = locale.language
    this["country_code"] = locale.country
    return this
}

fun HashMap<String, Any?>.addTimeAndDevice(device: HashMap<String, Any?>): HashMap<String, Any?> {
    val timeZone = TimeZone.getDefault()
    // rawOffset is in milliseconds and leaves out daylight saving, so UTC+8 gives "28800" seconds;
    // the timestamp is epoch milliseconds as a string.
    this["deviceInfo"] = mapOf(
        "timezone" to (timeZone.rawOffset / 1000).toString(),
        "timestamp" to Calendar.getInstance().timeInMillis.toString(),
        "lang" to device["language_code"],
        "deviceModel" to device["model"],
        "systemVersion" to device["system_version"],
        "regionCode" to device["country_code"]
    )
    return this
}

fun HashMap<String, Any?>.addKps(): HashMap<String, Any?> {
    // Reads a JSON list of strings stored under key su; the parsed list, or null if Gson returns
    // null, is stored under kps as is.
    val jsonArray = SPUtils.getInstance(Context.MODE_PRIVATE).getString("su", "")
    val kps: List<String>? = Gson().fromJson(jsonArray, object : TypeToken<List<String>>() {}.type)
    this["kps"] = kps
    return this
}

fun OkHttpClient.Builder.newHttpClient(context: Context, timeout: Int = 30, cookieJar:CookieJar= CookieJar.NO_COOKIES): OkHttpClient {
    // The disk cache is 200 MiB (209,715,200 bytes) in the app cache directory, and the same
    // timeout in seconds applies to connect, read and write.
    return this.cache(Cache(File(context.cacheDir, "mm_network_cache"), 200L * 1024 * 1024))
        .connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
        .readTimeout(timeout.toLong(), TimeUnit.SECONDS)
        .writeTimeout(timeout.toLong(), TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .cookieJar(cookieJar)
        .build()
}

fun WebView.configureWebView(): WebView {
    isFocusable = true
    isFocusableInTouchMode = true
    isSaveEnabled = true
    settings.apply {
        setAllowUniversalAccessFromFileURLs(false) // 默认false 跨域访问
        builtInZoomControls = false//设置不显示缩放控件
        javaScriptEnabled = true
        domStorageEnabled = true
        databaseEnabled = true
        allowFileAccess = false
        allowFileAccessFromFileURLs = false

        cacheMode = WebSettings.LOAD_DEFAULT
        mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW // https页面不加载http内容
    }
    setLayerType(View.LAYER_TYPE_HARDWARE, null) // 开启硬件加速
    // Third-party cookies are accepted for this WebView, while file access stays switched off in
    // the settings above.
    CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
    return this
}
