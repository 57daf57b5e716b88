package com.normelor.gn1.basedata.impl

import android.app.Activity
import android.graphics.Rect
import com.blankj.utilcode.util.ScreenUtils

/**
 * Reports the soft keyboard's frame each time it changes: the part of the screen below the
 * activity's visible window frame, down to the display's real height. A closed keyboard is a
 * frame of height 0 (or the navigation bar's), an open one the keyboard's height.
 */
object KeyboardHeightHelper {

    interface KeyboardHeightListener {
        /** The keyboard's frame changed from [oldRect] to [rect] (see [KeyboardHeightHelper]). */
        fun onVisibleFrameChanged(oldRect: Rect, rect: Rect)
    }

    fun register(activity: Activity, listener: KeyboardHeightListener) {
        val decorView = activity.window.decorView
        var lastRect: Rect? = null
        decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            decorView.getWindowVisibleDisplayFrame(visible)
            val rect = Rect(visible.left, visible.bottom, visible.right, ScreenUtils.getScreenHeight())
            val oldRect = lastRect
            lastRect = rect
            if (oldRect != null && oldRect != rect) listener.onVisibleFrameChanged(oldRect, rect)
        }
    }
}
