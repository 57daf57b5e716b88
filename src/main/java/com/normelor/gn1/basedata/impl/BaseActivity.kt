/*
 * Hosts a WebView page and answers its native calls. initWebView must run before the page loads,
 * because an object added with addJavascriptInterface appears only after the next load. Each
 * HostBridge call gets its own sender from callbackSender. A shared set of pending ids lets at
 * most one result per id reach the page, unless removeCallback drops the id first.
 */
package com.normelor.gn1.basedata.impl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.normelor.gn1.basedata.bean.FlowArgs
import com.normelor.gn1.basedata.bean.OpenBrowserParams
import com.normelor.gn1.basedata.bean.QuerySkuArgs
import com.normelor.gn1.basedata.billing.MyBillingClient
import com.normelor.gn1.bridge.CallHandler
import com.normelor.gn1.bridge.JsBridge
import com.normelor.gn1.bridge.JsEvent
import com.normelor.gn1.bridge.JsResult
import com.normelor.gn1.bridge.JsSender
import com.normelor.gn1.bridge.host.HostBridge
import com.normelor.gn1.webbridge.NativeEventHub
import com.normelor.gn1.webbridge.configureWebView
import com.normelor.gn1.webview.callback.WebViewCallback
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * A screen that shows a web page and serves its bridge: the page calls the JavaScript interface
 * [JS_INTERFACE_NAME], the receiver routes each call, and this activity answers the host calls.
 */
abstract class BaseActivity : AppCompatActivity(), HostBridge, WebViewCallback {

    /** The bridge's sender; null until initWebView has a WebView. */
    var poster: JsSender? = null
        private set

    /**
     * Kept so onDestroy can hand it back to NativeEventHub; it stays null when initWebView
     * returned early.
     */
    private var receiver: CallHandler? = null

    /** Ids of host calls still waiting for their answer; removeCallback drops one. */
    private val pendingCallbacks = ConcurrentHashMap.newKeySet<String>()

    override val activity: Activity
        get() = this

    /**
     * runScript calls this again, so a subclass should return the same WebView every time. A new
     * instance would run scripts on a page without the bridge.
     */
    abstract fun createWebView(): WebView?

    open fun onCallbackResolved(callbackId: String) {
        poster?.sendSuccess(callbackId)
    }

    fun initWebView() {
        // A null WebView leaves poster and receiver null, so every later send through poster does
        // nothing.
        val webView = createWebView() ?: return
        webView.configureWebView()
        val receiver = NativeEventHub.createReceiver(this)
        val bridge = JsBridge(webView, receiver)
        webView.addJavascriptInterface(bridge, JS_INTERFACE_NAME)
        NativeEventHub.setReceiverPoster(receiver, bridge)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                this@BaseActivity.onPageFinished(view, url)
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                this@BaseActivity.onReceivedError(view, errorCode, description)
            }
        }
        this.receiver = receiver
        poster = bridge
    }

    override fun onDestroy() {
        NativeEventHub.removeReceiver(receiver)
        super.onDestroy()
    }

    /** A sender for one host call: its answer goes to the page unless the call was removed. */
    private fun callbackSender(callbackId: String): JsSender {
        // poster is read now, not at send time, so a sender created before initWebView never
        // delivers anything. sendResult forwards only when remove succeeds. For id "7", the first
        // result removes it and goes out, while a second result for "7", or any result after
        // removeCallback("7"), is dropped. Events are never filtered.
        pendingCallbacks.add(callbackId)
        val sender = poster
        return object : JsSender {
            override fun isReady(): Boolean = sender?.isReady() == true

            override fun sendResult(result: JsResult) {
                if (pendingCallbacks.remove(result.callbackId)) sender?.sendResult(result)
            }

            override fun sendEvent(event: JsEvent) {
                sender?.sendEvent(event)
            }
        }
    }

    override fun querySkus(callbackId: String, arguments: QuerySkuArgs) {
        val sender = callbackSender(callbackId)
        // Destroying the activity cancels this coroutine, so its result may never be sent.
        lifecycleScope.launch {
            MyBillingClient.getOrCreateClient(this@BaseActivity).querySkus(callbackId, arguments, sender)
        }
    }

    override fun purchase(callbackId: String, arguments: FlowArgs) {
        val sender = callbackSender(callbackId)
        lifecycleScope.launch {
            MyBillingClient.getOrCreateClient(this@BaseActivity).iapPurchase(callbackId, arguments, sender)
        }
    }

    override fun openBrowser(callbackId: String, params: OpenBrowserParams) {
        val sender = callbackSender(callbackId)
        try {
            // startActivity throws ActivityNotFoundException when no app can open the URL, and the
            // catch reports that to the page as an exception result.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(params.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            sender.sendSuccess(callbackId)
        } catch (e: Exception) {
            sender.sendException(callbackId, e)
        }
    }

    override fun runScript(script: String, callbackId: String) {
        val sender = callbackSender(callbackId)
        // evaluateJavascript must be called on the UI thread, while JavaScript-interface calls
        // arrive on a WebView background thread. A null script result is sent as an empty string.
        runOnUiThread {
            createWebView()?.evaluateJavascript(script) { value -> sender.sendSuccess(callbackId, value ?: "") }
        }
    }

    override fun removeCallback(curCallbackId: String) {
        pendingCallbacks.remove(curCallbackId)
    }

    /**
     * This reply goes through poster directly, so it bypasses pendingCallbacks and is not affected
     * by removeCallback.
     */
    override fun onPageReady(callbackId: String) {
        onCallbackResolved(callbackId)
    }

    companion object {
        /** The name the page calls the bridge by: window.NativeBridge.callByJs(json). */
        const val JS_INTERFACE_NAME = "NativeBridge"
    }
}
