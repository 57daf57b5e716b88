/*
 * Outgoing side of the bridge; the success, exception and error helpers each build a JsResult and
 * pass it to sendResult.
 */
package com.normelor.gn1.bridge

interface JsSender {
    fun isReady(): Boolean
    fun sendSuccess(id: String, resp: Any = true) {
        sendResult(JsResult(callbackId = id, response = resp))
    }

    fun sendException(id: String, e: Exception, code: Int? = -200) {
        sendError(id, e.message, code)
    }

    fun sendError(id: String, message: String?, code: Int? = -200) {
        // A null code falls back to -200, so every error result carries a code.
        sendResult(JsResult(id, JsError(code ?: -200, message)))
    }

    fun sendResult(result: JsResult)

    fun sendEvent(event: JsEvent)
}
