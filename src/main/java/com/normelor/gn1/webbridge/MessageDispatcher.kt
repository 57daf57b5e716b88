package com.normelor.gn1.webbridge

import android.graphics.Rect
import com.normelor.gn1.basedata.bean.Frame
import com.normelor.gn1.basedata.bean.KeyboardData
import com.normelor.gn1.basedata.bean.NotificationData
import com.normelor.gn1.basedata.bean.OpenBrowserParams
import com.normelor.gn1.basedata.bean.PurchaseArgs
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
import com.blankj.utilcode.util.l_2
import com.blankj.utilcode.util.p_2

class   MessageDispatcher(
     private val handler: HostBridge,
     private var poster: JsSender? = null
) : CallHandler, JsSender {

    override fun isReady(): Boolean {
        return poster?.isReady() ?: false
    }



    override fun onCall(command: JsCall) {
        try {
            when (command.name) {
                "1" -> {
                    HttpHandler.instance.execute(handler.activity, command, this)
                    return //防止返回值传两次
                }

                "2" -> {
                    HttpHandler.instance.cancelCommand(command, this)
                    return
                }

                "3" -> {
                    handler.logMessage(command.id)
                    return
                }

                "4" -> {
                    DataHandler.instance.getNotifications(command, this)
                    return
                }

                "5" -> {
                    DeviceHelper.instance.getDeviceInfo(command, this)
                    return
                }

                "6" -> {
                    DataHandler.instance.getLocalPath(handler.activity, command, this)
                    return
                }

                "7" -> {
                    handler.querySkuDetails(
                        command.id,
                        command.decodeData(QuerySkuArgs::class.java)
                    )
                    return
                }

                "8" -> {
                    handler.startPurchase(
                        command.id,
                        command.decodeData(PurchaseArgs::class.java)
                    )
                    return
                }


                "9" -> {
                    DataHandler.instance.getLocalFile(handler.activity, command, this)
                    return
                }

                "10" -> {
                    ToolsHandler.instance.getAppLifecycleEvent(handler.activity, command, this)
                    return
                }

                "11" -> {
                    ToolsHandler.instance.getAppInfo(handler.activity, command,this)
                    return
                }


                "12" -> {
                    IronSourceHandler.instance.initIronSource(handler.activity, command, this)
                    return
                }

                "13" -> {
                    IronSourceHandler.instance.checkRewardedVideoAvailable(command, this)
                    return
                }

                "14" -> {
                    IronSourceHandler.instance.showRewardedVideo(command, this)
                    return
                }

                "15" -> {
                    IronSourceHandler.instance.sendRewardedVideoUnavailable(command, this)
                    return
                }

                "16" -> {
                    IronSourceHandler.instance.showCachedVideoParams(command, this)
                    return
                }


                "19" -> {
                    val type = command.message.optString("type")
                    handler.removeCallback(type)
                    return
                }

                "20" -> {
                    handler.reject(
                        command.id,command.decodeData(OpenBrowserParams::class.java)
                    )
                    return
                }

                "21" -> {
                    val target = command.message.optString("target")
                    handler.runScript(command.id, target)
                    return
                }

                "22" -> {
                    PreferencesHandler.instance.saveSetting(command, this)
                    return
                }

                "23" -> {
                    PreferencesHandler.instance.getSetting(command, this)
                    return
                }

                "24" -> {
                    PreferencesHandler.instance.deleteSetting(command, this)
                    return
                }

                "25" -> {
                    PreferencesHandler.instance.clearSettings(command, this)
                    return
                }

                "26" -> {
                    ToolsHandler.instance.getScreenSize(handler.activity, command, this)
                    return
                }

                "27" -> {
                    NotifyHandler.instance.pushNotification(handler.activity, command, this)
                    return
                }

                "28" -> {
                    ReviewHandler.instance.rateInApp(handler.activity, command, this)
                    return
                }


                "29" -> {
                    IntentHandler.instance.launch(handler.activity, command, this)
                    return
                }

                "30" -> {
                    ToolsHandler.instance.handleClipboard(handler.activity, command, this)
                    return
                }
            }
            sendError(command.id, "invalid action")
        } catch (e: Exception) {
            sendException(command.id, e)
        }
    }

    override fun sendResult(result: JsResult) {
        if (result.response == null && result.error == null) {
            poster?.sendResult(JsResult(result.callbackId, JsError(-200, "unknown_error")))
        } else poster?.sendResult(result)

    }

    override fun sendEvent(event: JsEvent) {
        if (poster?.isReady() != true) {
            p_2.j(
                "MessageDispatcher",
                "post Event on jsLoadReady false",
                l_2.i(event)
            )
        }
        poster?.sendEvent(event)
    }

    fun sendOnLoadEvent() {
        sendEvent(JsEvent("on_4"))
    }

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
        val state = NotifyHandler.instance.getAppState()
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

    @JvmName("setPoster1")
    fun setPoster(poster: JsSender?) {
        this.poster = poster
    }

}
