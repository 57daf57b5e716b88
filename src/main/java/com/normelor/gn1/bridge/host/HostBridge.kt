/*
 * Native operations that the page can request through the host activity, such as opening a
 * browser, running a script, querying SKUs and purchasing. Each takes the callbackId of the page
 * call, so a reply can be matched to that call.
 */
package com.normelor.gn1.bridge.host

import android.app.Activity
import com.normelor.gn1.basedata.bean.OpenBrowserParams
import com.normelor.gn1.basedata.bean.FlowArgs
import com.normelor.gn1.basedata.bean.QuerySkuArgs

interface HostBridge {

    val activity: Activity

    fun openBrowser(callbackId: String, params: OpenBrowserParams)

    /**
     * 运行 js
     */
    fun runScript(script: String, callbackId: String)

    fun querySkus(callbackId: String, arguments: QuerySkuArgs)

    fun removeCallback(curCallbackId: String)

    fun onPageReady(callbackId: String)

    fun purchase(callbackId: String, arguments: FlowArgs)
}
