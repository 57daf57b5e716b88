/*
 * Hosts one WebView whose start URL is a debug override from preferences or else the hbUrl field
 * of stored init JSON. A Glide-animated loading image shows until the page resolves a callback; a
 * load error swaps in an error view whose retry button reloads the same URL. The first resolved
 * callback also starts a one-time notification permission request. Back presses go first to the
 * fragment back stack, then to the page through NativeEventHub once the bridge is ready, and
 * otherwise to a double-press exit.
 */
package com.normelor.gn1.view.activity

import android.Manifest
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView

import com.normelor.basedata.handlers.IronSourceHandler
import com.normelor.basedata.handlers.PreferencesHandler
import com.normelor.basedata.handlers.ReviewHandler
import com.normelor.gn1.basedata.impl.BaseActivity
import com.normelor.gn1.basedata.impl.KeyboardHeightHelper
import com.normelor.gn1.tag.ToastUtils
import com.normelor.gn1.webbridge.NativeEventHub
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.ironsource.mediationsdk.IronSource
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope
import com.space.mass.likes.R

import org.json.JSONObject

class DefaultActivity : BaseActivity(), KeyboardHeightHelper.KeyboardHeightListener {

    /**
     * Resolved once when the activity is constructed, so later preference changes only reach a new
     * instance.
     */
    private val startUrl = resolveUrl()
    private var loadingImage: ImageView? = null
    private var webView: WebView? = null
    private var errorView: View? = null
    private var retryButton: Button? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * one.
     */
    private var lastBackPressedTime: Long = 0
    /**
     * Keeps the permission request to one per activity instance, however many callbacks resolve.
     */
    private var permissionAsked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.ah)
        webView = findViewById(R.id.qh)
        loadingImage = findViewById<ImageView>(R.id.`is`)?.also { imageView ->
            Glide.with(this).load(R.raw.animation_640_krkeid2d).into(imageView)
        }
        errorView = findViewById(R.id.ex)
        retryButton = findViewById(R.id.e4)
        IronSourceHandler.trackNetworkState(this)
        initWebView()
        KeyboardHeightHelper.register(this, this)
        // Queued on the WebView's message loop, so the first load runs after onCreate returns and
        // after initWebView has configured the view.
        webView?.post { loadStartUrl(this) }
        ReviewHandler.initManager(this)
        ReviewHandler.preload()
        retryButton?.setOnClickListener { view -> onRetryClick(this, view) }
        errorView?.visibility = View.GONE
        loadingImage?.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        val jsSender = poster
        // Only when the bridge exists but is not ready is the page reloaded on each start; with no
        // bridge nothing happens.
        if (jsSender != null && !jsSender.isReady()) webView?.loadUrl(startUrl)
    }

    override fun onDetachedFromWindow() {
        webView?.destroy()
        super.onDetachedFromWindow()
    }

    override fun createWebView(): WebView? = webView

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack()
        else {
            val jsSender = poster
            // While the bridge is ready the page handles back, and the double-press exit is never
            // reached.
            if (jsSender != null && jsSender.isReady()) NativeEventHub.notifyBackPressed()
            else handleBackPress()
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {}

    override fun onVisibleFrameChanged(oldRect: Rect, rect: Rect) {
        NativeEventHub.notifyRectChange(oldRect, rect)
    }

    override fun onCallbackResolved(callbackId: String) {
        poster?.let {
            it.sendSuccess(callbackId)
        }
        // The loading image hides after the page resolves a callback, and notification permission
        // is asked after the first one.
        runOnUiThread { hideLoadingThenAskPermission(this) }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?) {
        runOnUiThread { showErrorView(this) }
        // Loads a blank page over the failed content; retry then loads startUrl again.
        createWebView()?.loadUrl("about:blank")
    }

    private fun showErrorView(activity: DefaultActivity) {
        activity.loadingImage?.visibility = View.GONE
        activity.errorView?.visibility = View.VISIBLE
    }

    private fun onRetryClick(activity: DefaultActivity, view: View) {
        // The views switch at once while the reload is posted, so the loader is visible before
        // loading starts.
        activity.webView?.post { reloadStartUrl(activity) }
        activity.errorView?.visibility = View.GONE
        activity.loadingImage?.visibility = View.VISIBLE
    }

    private fun reloadStartUrl(activity: DefaultActivity) {
        activity.webView?.loadUrl(activity.startUrl)
    }

    private fun loadStartUrl(activity: DefaultActivity) {
        activity.webView?.loadUrl(activity.startUrl)
    }

    private fun hideLoadingThenAskPermission(activity: DefaultActivity) {
        activity.loadingImage?.visibility = View.GONE
        if (!activity.permissionAsked) {
            activity.permissionAsked = true
            activity.requestNotificationPermission()
        }
    }

    companion object {
        fun resolveUrl(): String {
            val debugUrl =
                PreferencesHandler.getString("host_debug_url")
            return debugUrl ?: getDefaultUrl()
        }

        private fun getDefaultUrl(): String {
            val initConfigJson = PreferencesHandler.getString("INIT_CONFIG", forWebKeys = true)
            // A missing config and a missing hbUrl both end in an empty URL; stored text that is
            // not valid JSON makes JSONObject throw.
            return if (initConfigJson != null) JSONObject(initConfigJson).optString("hbUrl") else ""
        }
    }

    // A second back press within one second exits.
    private fun handleBackPress() {
        val currentTime = System.currentTimeMillis()
        // With a press at 4500 ms, a press at 5000 ms exits since 5000 < 5500, while one at 5600
        // ms shows the toast again and becomes the new reference.
        if (currentTime < lastBackPressedTime + 1000) super.onBackPressed()
        else {
            lastBackPressedTime = currentTime
            ToastUtils.showShort("Double click to exit")
        }
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A denial leads to PermissionX's explain dialog, and a permanent denial leads to a
            // dialog pointing to Settings.
            PermissionX.init(this).permissions(Manifest.permission.POST_NOTIFICATIONS)
                .onExplainRequestReason { scope, deniedList -> showPermissionRationale(scope, deniedList) }
                .onForwardToSettings { scope, deniedList -> showSettingsRationale(scope, deniedList) }
                .request { granted, grantedList, deniedList ->
                    onPermissionResult(granted, grantedList, deniedList)
                }
        }
    }

    private fun showPermissionRationale(scope: ExplainScope, deniedList: List<String>) {
        scope.showRequestReasonDialog(deniedList, "Core fundamental are based on these permissions", "OK", "Cancel")
    }

    private fun showSettingsRationale(scope: ForwardScope, deniedList: List<String>) {
        scope.showForwardToSettingsDialog(
            deniedList,
            "You need to allow necessary permissions in Settings manually",
            "OK",
            "Cancel"
        )
    }

    private fun onPermissionResult(granted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        // A denial is only logged, and nothing else changes.
        if (!granted) Log.d("askPermission", "These permissions are denied: $deniedList")
    }
}
