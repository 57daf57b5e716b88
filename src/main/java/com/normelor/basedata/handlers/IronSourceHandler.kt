/*
 * Bridges web calls to the IronSource SDK for rewarded video. initIronSource sets the user id from
 * the decoded payload before the SDK is initialised with the activity. showRewardedVideo sets the
 * dynamic user id and server parameters before the show call. These methods have no try/catch, so
 * a failure in decodeData or the SDK propagates to the caller. Replies go out synchronously on the
 * calling thread.
 */
package com.normelor.basedata.handlers

import android.app.Activity
import android.content.Context
import com.normelor.gn1.basedata.bean.InitADParams
import com.normelor.gn1.basedata.bean.ShowOfferWallParams
import com.normelor.gn1.basedata.bean.ShowVideoAdParams
import com.normelor.gn1.bridge.JsCall
import com.normelor.gn1.bridge.JsSender
import com.ironsource.mediationsdk.IronSource

object IronSourceHandler {

    // Replies that no rewarded video is available.
    fun sendRewardedVideoUnavailable(command: JsCall, poster: JsSender) {
        poster.sendSuccess(command.id, false)
    }

    fun checkRewardedVideoAvailable(command: JsCall, poster: JsSender) {
        // The SDK's boolean is returned as is, so the web side gets true or false.
        val available = IronSource.isRewardedVideoAvailable()

        poster.sendSuccess(command.id, available)
    }

    fun initIronSource(main: Activity, command: JsCall, poster: JsSender) {

        val initAdParams = command.decodeData(InitADParams::class.java)

        IronSource.setUserId(initAdParams.userId)

        // Offerwall custom params are read but not applied.
        initAdParams.offerwallCustomParams

        //Notice initializing the IronSource SDK has to be the last part of code
        IronSource.init(main, "YOUR_IRONSOURCE_APP_KEY")
        // The reply true is sent right after init returns, without waiting for any SDK callback.
        poster.sendSuccess(command.id, true)
    }

    fun trackNetworkState(context: Context) {
        // This is separate from the command handlers. It takes only a Context and sends no reply.
        IronSource.shouldTrackNetworkState(context, true)
    }

    fun showRewardedVideo(command: JsCall, poster: JsSender) {
        val videoAdParams = command.decodeData(ShowVideoAdParams::class.java)
        IronSource.setDynamicUserId(videoAdParams.userId)
        IronSource.setRewardedVideoServerParameters(videoAdParams.rewardedVideoServerParameters)
        IronSource.showRewardedVideo(videoAdParams.from)
        // The reply true only confirms that the show call was made, not that a video played.
        poster.sendSuccess(command.id, true)
    }

    fun showCachedVideoParams(command: JsCall, poster: JsSender) {
        // Only reads the payload; nothing is shown.
        val offerWallParams = command.decodeData(ShowOfferWallParams::class.java)
        offerWallParams.from.length
        poster.sendSuccess(command.id, true)
    }
}
