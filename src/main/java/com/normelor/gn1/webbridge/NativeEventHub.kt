/*
 * Keeps a registry of live MessageDispatcher instances and broadcasts native events to all of
 * them. createReceiver builds and registers a dispatcher with no poster. The dispatcher gets its
 * sender later through setReceiverPoster and stays in the map until removeReceiver is called. Each
 * notify method loops over the registry and calls the matching send method on every dispatcher.
 */
package com.normelor.gn1.webbridge

import android.graphics.Rect
import com.normelor.gn1.bridge.host.HostBridge
import com.normelor.gn1.bridge.CallHandler
import com.normelor.gn1.bridge.JsSender

// 维护通道、群发事件、管理接受的所有的pipe
object NativeEventHub {
    /**
     * Each dispatcher is stored as both key and value, so a lookup with the CallHandler returned
     * by createReceiver finds that same dispatcher.
     */
    private val nativeEventReceivers = HashMap<CallHandler, MessageDispatcher>()
    /// 原生接收web 消息的接受者
    fun createReceiver(handler: HostBridge): CallHandler {
        val receiver = MessageDispatcher(handler)
        nativeEventReceivers[receiver] = receiver
        return receiver
    }

    fun notifyBackPressed() {
        nativeEventReceivers.forEach { (_, v) ->
            v.sendBackPressedEvent()
        }
    }

    fun notifyIdEvent(id: String, data: Any?) {
        nativeEventReceivers.forEach { (_, v) ->
            v.sendIdEvent(id, data)
        }
    }

    fun notifyTokenEvent(token: String) {
        nativeEventReceivers.forEach { (_, v) ->
            v.sendTokenEvent(token)
        }
    }

    fun notifyMessageEvent(message: Map<String, Any?>) {
        nativeEventReceivers.forEach { (_, v) ->
            v.sendMessageEvent(message)
        }
    }


    fun notifyShowHide(show:Boolean) {
        nativeEventReceivers.forEach { (_, v) ->
            v.sendShowHideEvent(show)
        }
    }

    fun notifyRectChange(
        rectOld: Rect,
        rectNew: Rect
    ) {
        nativeEventReceivers.forEach { (_, v) ->
            v.sendRectChangeEvent(rectOld, rectNew)
        }
    }

    fun notifyInfoEvent( id: String,next: Boolean, info: Map<String, Any?>) {
        nativeEventReceivers.forEach { (_, v) ->
            v.sendInfoEvent( id,next, info)
        }
    }

    fun notifyObjectEvent(data: Any?
    ) {
        nativeEventReceivers.forEach { (_, v) ->
            v.sendObjectEvent(data)
        }
    }
    fun notifyUrlEvent(url: String
    ) {
        nativeEventReceivers.forEach { (_, v) ->
            v.sendUrlEvent(url)
        }
    }

    fun removeReceiver(receiver: CallHandler?) {
        // A null receiver or one that is not registered leaves the map unchanged.
        if(receiver!=null) nativeEventReceivers.remove(receiver)
    }

    fun setReceiverPoster(doer: CallHandler, poster: JsSender) {
        // Does nothing for a handler that was never registered or was already removed.
        nativeEventReceivers[doer]?.setPoster(poster)
    }
}
