/*
 * Application.onCreate runs once per process, before any activity or receiver is created. This is
 * where the utility library, Firebase, the notification receiver class and both favourites stores
 * get initialized.
 */
package com.normelor.gn1

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.normelor.gn1.basedata.notify.MessageNotificationReceiver
import com.normelor.gn1.basedata.notify.NotificationHelper
import com.normelor.gn1.captions.FavCaptionStore
import com.normelor.gn1.tag.FavTagStore
import com.space.mass.likes.R

/**
 * Sets up what screens and handlers read before any screen opens.
 */
class LikesApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // A default Firebase app may already exist, for example from Firebase's automatic setup.
        // Calling initializeApp again for the default name throws IllegalStateException, so this
        // check prevents a second call.
        if (FirebaseApp.getApps(this).isEmpty()) {
            val options = FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.google_app_id))
                .setApiKey(getString(R.string.google_api_key))
                .setProjectId(getString(R.string.project_id))
                .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                .build()
            FirebaseApp.initializeApp(this, options)
        }
        NotificationHelper.setReceiverClass(MessageNotificationReceiver::class.java)
        FavTagStore.init(this)
        FavCaptionStore.init(this)
    }
}
