/*
 * Connects a WebView page with native code in both directions. The page passes JSON strings to
 * callByJs, which parses them into JsCall and hands them to the CallHandler. Replies and events
 * are serialised with Gson into scripts that call window.MMJs on the page.
 */
package com.normelor.gn1.bridge

import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.blankj.utilcode.util.GsonUtils
import org.json.JSONException

/**
 * js 调用
 */

internal class JsBridge(
    private val webView: WebView?,
    private val doer: CallHandler
) : JsSender {
    /**
     * Set by the first callByJs, even one whose message then fails to parse, and never reset.
     */
    private var initialized = false


    override fun isReady(): Boolean {
        return initialized
    }

    private fun JsResult.toResultScript(): String {
        val result = GsonUtils.toJson(this)
        // The JSON is embedded as an object literal, so the page reads id, data and error by the
        // names JsResult serialises.
        return "javascript:var rep=$result;window.MMJs.callJs(rep.id, rep.data, rep.error)"
    }

    private fun JsEvent.toEventScript(): String {
        val event = GsonUtils.toJson(this)

        return "javascript:var data=$event;window.MMJs.sendEvent(data.name, data.payload);"
    }

    /**
     * 不在主线程时，post 到 WebView 上执行
     */
    private fun evaluate(script: String, callback: ValueCallback<String>? = null) {
        if (Looper.getMainLooper().thread.id == Thread.currentThread().id) {
            webView?.evaluateJavascript(script, callback)
        } else {
            webView?.post { webView.evaluateJavascript(script, callback) }
        }
    }


    /**
     * 发送回调结果到 web
     * @param result 回调结果
     */
    override fun sendResult(result: JsResult) {
        evaluate(result.toResultScript())
    }

    /**
     * 发送事件到 web
     * @param event 事件
     */
    override fun sendEvent(event: JsEvent) {
        evaluate(event.toEventScript())
    }

    /**
     * 供 js 调用，解析消息后交给 doer 处理
     * @param message 消息内容
     */
    @JavascriptInterface
    fun callByJs(message: String?) {

        if (!initialized) {
            initialized = true
        }

        // Null or malformed JSON is dropped without any reply to the page.
        val msg = message?.let {
            try {
                JsCall(it)
            } catch (e: JSONException) {
                null
            }
        } ?: return

        doer.onCall(msg)
    }

}
