package com.normelor.gn1.basedata.impl

import android.app.Activity
import android.graphics.Rect

/**
 * Reports an activity's visible window frame each time it changes, as when the soft keyboard
 * shows or hides.
 */
object KeyboardHeightHelper {

    interface KeyboardHeightListener {
        fun onVisibleFrameChanged(oldRect: Rect, rect: Rect)
    }

    fun register(activity: Activity, listener: KeyboardHeightListener) {
        val decorView = activity.window.decorView
        var lastRect: Rect? = null
        decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            val oldRect = lastRect
            lastRect = rect
            if (oldRect != null && oldRect != rect) listener.onVisibleFrameChanged(oldRect, rect)
        }
    }
}
