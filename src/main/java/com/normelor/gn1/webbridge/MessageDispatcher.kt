/*
 * Routes calls arriving from a web page to native code and carries replies and native events back
 * to it. MessageDispatcher picks a target for each JsCall by its name, either a helper object or
 * the HostBridge. It passes itself as the sender to the helper objects, so their replies go
 * through its own sendResult. Results and events are then forwarded to a second JsSender, the
 * poster, which starts out null and is attached later through setPoster. Until a poster is set,
 * replies and events are dropped and isReady reports false.
 */
package com.normelor.gn1.webbridge

import android.graphics.Rect
import com.normelor.gn1.basedata.bean.Frame
import com.normelor.gn1.basedata.bean.KeyboardData
import com.normelor.gn1.basedata.bean.NotificationData
import com.normelor.gn1.basedata.bean.OpenBrowserParams
import com.normelor.gn1.basedata.bean.FlowArgs
import com.normelor.gn1.basedata.bean.QuerySkuArgs
import com.normelor.basedata.handlers.DataHandler
import com.normelor.basedata.handlers.DeviceHelper
import com.normelor.basedata.handlers.HttpHandler
import com.normelor.basedata.handlers.IntentHandler
import com.normelor.basedata.handlers.IronSourceHandler
import com.normelor.basedata.handlers.NotifyHandler
import com.normelor.basedata.handlers.PreferencesHandler
import com.normelor.basedata.handlers.ReviewHandler
import com.normelor.basedata.handlers.ToolsHandler
import com.normelor.gn1.bridge.host.HostBridge
import com.normelor.gn1.bridge.CallHandler
import com.normelor.gn1.bridge.JsCall
import com.normelor.gn1.bridge.JsError
import com.normelor.gn1.bridge.JsEvent
import com.normelor.gn1.bridge.JsResult
import com.normelor.gn1.bridge.JsSender
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils

/**
 * Plays two roles: as CallHandler it receives calls from the page, and as JsSender it sits in
 * front of the poster. The poster is mutable so the real sender can be attached after
 * construction.
 */
class   MessageDispatcher(
     private val handler: HostBridge,
     private var poster: JsSender? = null
) : CallHandler, JsSender {

    /**
     * Readiness is taken from the poster, so with no poster attached this is false.
     */
    override fun isReady(): Boolean {
        return poster?.isReady() ?: false
    }



    /**
     * Each recognised name runs its handler and returns at once. Any exception thrown while
     * dispatching, including one from decodeData, becomes an error reply for the same call id.
     */
    override fun onCall(command: JsCall) {
        try {
            // Names are compared as exact strings, so "07" or " 7" would not match "7".
            when (command.name) {
                "1" -> {
                    HttpHandler.execute(handler.activity, command, this)
                    return //防止返回值传两次
                }

                "2" -> {
                    HttpHandler.cancelCommand(command, this)
                    return
                }

                "3" -> {
                    handler.onPageReady(command.id)
                    return
                }

                "4" -> {
                    DataHandler.getNotifications(command, this)
                    return
                }

                "5" -> {
                    DeviceHelper.getDeviceInfo(command, this)
                    return
                }

                "6" -> {
                    DataHandler.getLocalPath(handler.activity, command, this)
                    return
                }

                "7" -> {
                    // The HostBridge branches are not given this dispatcher; they get only the
                    // call id and the decoded arguments.
                    handler.querySkus(
                        command.id,
                        command.decodeData(QuerySkuArgs::class.java)
                    )
                    return
                }

                "8" -> {
                    handler.purchase(
                        command.id,
                        command.decodeData(FlowArgs::class.java)
                    )
                    return
                }


                "9" -> {
                    DataHandler.getLocalFile(handler.activity, command, this)
                    return
                }

                "10" -> {
                    ToolsHandler.fetchFcmToken(handler.activity, command, this)
                    return
                }

                "11" -> {
                    ToolsHandler.sendInstalledPackages(handler.activity, command,this)
                    return
                }


                "12" -> {
                    IronSourceHandler.initIronSource(handler.activity, command, this)
                    return
                }

                "13" -> {
                    IronSourceHandler.checkRewardedVideoAvailable(command, this)
                    return
                }

                "14" -> {
                    IronSourceHandler.showRewardedVideo(command, this)
                    return
                }

                "15" -> {
                    IronSourceHandler.sendRewardedVideoUnavailable(command, this)
                    return
                }

                "16" -> {
                    IronSourceHandler.showCachedVideoParams(command, this)
                    return
                }


                "19" -> {
                    // Only the type string is read from the payload, and this branch itself sends
                    // no reply.
                    val type = command.data.optString("type")
                    handler.removeCallback(type)
                    return
                }

                "20" -> {
                    handler.openBrowser(
                        command.id,command.decodeData(OpenBrowserParams::class.java)
                    )
                    return
                }

                "21" -> {
                    val target = command.data.optString("target")
                    handler.runScript(target, command.id)
                    return
                }

                "22" -> {
                    PreferencesHandler.putMap(command, this)
                    return
                }

                "23" -> {
                    PreferencesHandler.getValues(command, this)
                    return
                }

                "24" -> {
                    PreferencesHandler.removeKeys(command, this)
                    return
                }

                "25" -> {
                    PreferencesHandler.getAllKeys(command, this)
                    return
                }

                "26" -> {
                    ToolsHandler.logAnalyticsEvent(handler.activity, command, this)
                    return
                }

                "27" -> {
                    NotifyHandler.sendNotification(handler.activity, command, this)
                    return
                }

                "28" -> {
                    ReviewHandler.launch(handler.activity, command, this)
                    return
                }


                "29" -> {
                    IntentHandler.launch(handler.activity, command, this)
                    return
                }

                "30" -> {
                    ToolsHandler.playImpact(handler.activity, command, this)
                    return
                }
            }
            // Reached only when no branch matched, since every branch returns.
            sendError(command.id, "invalid action")
        } catch (e: Exception) {
            sendException(command.id, e)
        }
    }

    override fun sendResult(result: JsResult) {
        // A result with neither a response nor an error is replaced by error -200 "unknown_error"
        // under the same callbackId, so the page never gets an empty reply; for example, a result
        // for callback c1 with both fields null goes out as error -200 for c1. With no poster the
        // result is discarded.
        if (result.response == null && result.error == null) {
            poster?.sendResult(JsResult(result.callbackId, JsError(-200, "unknown_error")))
        } else poster?.sendResult(result)

    }

    override fun sendEvent(event: JsEvent) {
        // The check also fails when the poster is null. Not being ready only logs the event as
        // JSON, and the event is still forwarded afterwards.
        if (poster?.isReady() != true) {
            LogUtils.dTag(
                "MessageDispatcher",
                "post Event on jsLoadReady false",
                GsonUtils.toJson(event)
            )
        }
        poster?.sendEvent(event)
    }

    fun sendBackPressedEvent() {
        sendEvent(JsEvent("on_4"))
    }

    /**
     * The id is appended to the event name with no separator, so id "42" produces the name
     * "on_942".
     */
    fun sendIdEvent(id: String, data: Any?) {
        sendEvent(JsEvent("on_9" + id, data))
    }

    fun sendMessageEvent(message: Map<String, Any?>) {
        sendEvent(JsEvent("on_11", message))
    }


    fun sendShowHideEvent(show: Boolean) {
        sendEvent(
            JsEvent(
            if (show) "on_1" else "on_2")
        )
    }

    fun sendRectChangeEvent(rectOld: Rect, rectNew: Rect) {
        // The direction comes from height alone: growing from 0 to 800 px gives will_show, while
        // shrinking or an unchanged height gives will_hide.
        val type = if (rectOld.height() < rectNew.height()) "will_show" else "will_hide"
        val startFrame = Frame(rectOld.left, rectOld.top, rectOld.width(), rectOld.height())
        val endFrame = Frame(rectNew.left, rectNew.top, rectNew.width(), rectNew.height())
        sendEvent(
            JsEvent(
                "on_5",
                KeyboardData(type, false, startFrame, endFrame, 0.3f)
            )
        )
    }

    fun sendInfoEvent(id: String, next:Boolean, info: Map<String, Any?>) {
        // The app state is read at send time and packed into the payload along with the id, the
        // next flag and the info map.
        val state = NotifyHandler.appState
        sendEvent(
            JsEvent(
                "on_6", NotificationData(next,
                    state, id, info)
            )
        )
    }

    fun sendObjectEvent(data:Any?) {
        sendEvent(JsEvent("on_8", data))
    }

    fun sendTokenEvent(token: String) {
        sendEvent(JsEvent("on_10", token))
    }

    fun sendUrlEvent( url: String) {
        sendEvent(JsEvent("on_3", url))
    }

    /**
     * Called through NativeEventHub.setReceiverPoster. Passing null detaches the sender, so later
     * results and events are dropped.
     */
    fun setPoster(poster: JsSender?) {
        this.poster = poster
    }

}
