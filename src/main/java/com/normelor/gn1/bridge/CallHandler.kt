/*
 * Single callback that receives each call from the page once the bridge has parsed it.
 */
package com.normelor.gn1.bridge

interface CallHandler {
    fun onCall(call: JsCall)
}
