/*
 * Scales dp to pixels by the display density; for example, 8dp at density 2.0 gives 16px.
 */
package com.normelor.config

import android.content.Context

object DensityUtils {
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
