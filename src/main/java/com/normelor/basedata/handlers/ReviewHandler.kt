package com.normelor.basedata.handlers

import android.app.Activity
import android.content.Context
import com.normelor.gn1.bridge.JsCall
import com.normelor.gn1.bridge.JsSender
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import l.a.a.b.a.a.a
import l.a.a.b.a.b.b
import l.a.a.b.a.b.c
import l.a.a.b.a.b.d

object ReviewHandler {

    private var manager: c? = null
    private var reviewInfo: b? = null

    fun initManager(context: Context) {
        manager = d.a(context)
    }

    fun launch(activity: Activity, command: JsCall, poster: JsSender) {
        MainScope().launch {
            try {
                if (reviewInfo == null) {
                    poster.sendError(command.id, "reviewInfo is null", -1)
                } else {
                    manager?.let {
                        a.a(it, activity, reviewInfo!!)
                    }
                    poster.sendSuccess(command.id, true)
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                    firebaseAnalytics.logEvent("launch_review_dialog", null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                poster.sendError(command.id, e.localizedMessage, -1)
            }
        }
    }

    // Requests the review info ahead of time so that launch() can show the dialog.
    fun preload() {
        MainScope().launch {
            try {
                reviewInfo = manager?.let { a.b(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
