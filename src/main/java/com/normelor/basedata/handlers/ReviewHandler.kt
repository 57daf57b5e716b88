/*
 * Shows the Play in-app review flow in response to a web bridge call. initManager creates the
 * ReviewManager, then preload requests a ReviewInfo and keeps it in shared state. launch can only
 * start the flow after that request has finished; until then it replies with an error. Both
 * preload and launch start new main-thread coroutines that await the Play tasks.
 */
package com.normelor.basedata.handlers

import android.app.Activity
import android.content.Context
import com.normelor.gn1.bridge.JsCall
import com.normelor.gn1.bridge.JsSender
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.tasks.await

object ReviewHandler {

    /**
     * Set by initManager. While it is null, preload stores null and launch skips the flow.
     */
    private var manager: ReviewManager? = null
    /**
     * Filled by preload and reused by every later launch; it is never cleared.
     */
    private var reviewInfo: ReviewInfo? = null

    fun initManager(context: Context) {
        manager = ReviewManagerFactory.create(context)
    }

    /**
     * Success is sent once the flow task completes, and the analytics event is logged after that
     * reply. Any exception, including one from await, is reported with code -1.
     */
    fun launch(activity: Activity, command: JsCall, poster: JsSender) {
        MainScope().launch {
            try {
                if (reviewInfo == null) {
                    poster.sendError(command.id, "reviewInfo is null", -1)
                } else {
                    manager?.let {
                        it.launchReviewFlow(activity, reviewInfo!!).await()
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
                // If the request throws, reviewInfo keeps its previous value.
                reviewInfo = manager?.let { it.requestReviewFlow().await() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
