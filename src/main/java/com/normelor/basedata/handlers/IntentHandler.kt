/*
 * Builds an Android Intent from a JSON description sent over the JavaScript bridge and starts it
 * as an activity, a service or an activity for result. startIntent copies each field that is
 * present onto the intent and returns whether a start was made; launch turns that boolean, or any
 * thrown exception, into the reply.
 */
package com.normelor.basedata.handlers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.normelor.gn1.bridge.JsCall
import com.normelor.gn1.bridge.JsSender
import org.json.JSONArray
import org.json.JSONObject

object IntentHandler {

    private fun startIntent(context: Context, obj: JSONObject): Boolean {

        val uri = obj.optString("uri")
        val action = obj.optString("action")
        val flags = obj.optInt("flags")
        val flagsArray = obj.optJSONArray("flagsArray")
        val extra = obj.optJSONObject("extra")
        val className = obj.optString("class")
        val packageName = obj.optString("package")
        val category = obj.optJSONArray("category")
        val kind = obj.opt("kind")
        val requestCode = obj.optInt("requestCode")

        // Without a kind, nothing is built or started and the reply is false.
        if (kind == null) {
            return false
        }

        val intent = Intent()

        if (uri.isNotEmpty()) {
            intent.data = Uri.parse(uri)
        }

        if (action.isNotEmpty()) {
            intent.action = action
        }

        // A non-zero flags value replaces all flags, and the flagsArray entries are then added on
        // top of it.
        if (flags != 0) {
            intent.flags = flags
        }

        if (flagsArray != null && flagsArray.length() > 0) {
            for (index in 0 until flagsArray.length()) {
                // Each entry must be an Int; any other type throws ClassCastException, which
                // launch reports as an error.
                intent.addFlags(flagsArray[index] as Int)
            }
        }

        if (extra != null) {
            val iter = extra.keys()
            while (iter.hasNext()) {
                val k = iter.next().toString()
                // Only Int, String, Double and Boolean values and arrays become extras; values of
                // other types are skipped without error.
                when (val v = extra.opt(k)) {
                    is Int -> {
                        intent.putExtra(k, v)
                    }
                    is String -> {
                        intent.putExtra(k, v)
                    }
                    is Double -> {
                        intent.putExtra(k, v)
                    }
                    is Boolean -> {
                        intent.putExtra(k, v)
                    }
                    is JSONArray -> {
                        // Each array element is cast to String, so a non-string element throws and
                        // aborts the whole launch.
                        val list = arrayListOf<String>()
                        for (i in 0 until v.length()) {
                            list.add(v.opt(i) as String)
                        }
                        intent.putExtra(k, list.toTypedArray())
                    }
                }
            }
        }

        // The explicit component is set only when both class and package are given; a class on its
        // own is ignored.
        if (className.isNotEmpty()) {
            if (packageName.isNotEmpty()) {
                intent.setClassName(packageName, className)
            }
        }

        if (category != null && category.length() > 0) {
            for (index in 0 until category.length()) {
                intent.addCategory(category[index] as String)
            }
        }

        var handled = false
        // A kind other than these three strings leaves handled false and starts nothing.
        when (kind) {
            "activity" -> {
                handled = true
                context.startActivity(intent)
            }
            "service" -> {
                handled = true
                context.startService(intent)
            }
            "activityForResult" -> {
                // Needs a non-zero requestCode and an Activity context; otherwise nothing starts
                // and the result stays false.
                if (requestCode != 0 && context is Activity) {
                    handled = true
                    context.startActivityForResult(intent, requestCode)
                }
            }
        }

        return handled
    }

    /// 启动Intent
    fun launch(activity: Activity, command: JsCall, poster: JsSender) {
        try {
            val ret = startIntent(activity, command.data)
            poster.sendSuccess(command.id, ret)
        } catch (e: Exception) {
            // Failures, such as no matching activity or a failed cast, are reported with code -1.
            poster.sendError(command.id, e.localizedMessage, -1)
        }
    }

}
