/*
 * Listener told when a WebView page finishes loading or fails, with the error code and
 * description.
 */
package com.normelor.gn1.webview.callback

import android.webkit.WebView

interface WebViewCallback {

    /**
     * 页面加载结束
     */
    fun onPageFinished(view: WebView?, url: String?)

    /**
     * 加载错误
     */
    fun onReceivedError(view: WebView?, errorCode: Int, description: String?)


}
