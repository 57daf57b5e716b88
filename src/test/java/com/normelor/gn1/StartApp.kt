/*
 * Boots HomeActivity under Robolectric with native graphics against a ConfigServer fed from
 * stubs/config.json, then runs the main looper for about three seconds. It then draws the window's
 * decor view into target/start-screen.png and prints the text of every shown TextView. If the home
 * screen started another activity in that time, only that intent's class name is printed; the
 * activity is never built.
 */
package com.normelor.gn1

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.normelor.basedata.handlers.PreferencesHandler
import configserver.ConfigServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (bash build.sh start): boots the real Application and the launcher under
 * Robolectric with the config server stand-in on this machine, lets the first screen settle,
 * writes target/start-screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = ConfigServer(0, File("stubs/config.json").readText())
        PreferencesHandler.putPairs("host_config_url" to server.url())
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Sixty rounds of 50 ms with no early exit, so the screenshot is taken after a fixed three
        // seconds whatever the fetch does.
        for (i in 0 until 60) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        val root = activity.window.decorView
        // With NATIVE graphics mode, draw really paints into this ARGB bitmap, sized to the decor
        // view as laid out by setup().
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("First screen: ${activity.javaClass.simpleName}, written to $png")
        printTexts(root)
        shadowOf(activity).nextStartedActivity?.let { println("Then opened: ${it.component?.className}") }
        server.stop()
    }

    private fun printTexts(view: View) {
        // Depth-first walk of the view tree; isShown skips text hidden by the view itself or by
        // any ancestor.
        if (view is TextView && view.isShown) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
