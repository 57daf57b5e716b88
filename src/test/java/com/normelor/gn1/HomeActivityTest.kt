/*
 * Checks which screen HomeActivity starts after its config fetch, and where its four buttons lead.
 * Each test goes through startHome, which stores the config URL in PreferencesHandler, builds the
 * activity, then polls the main looper until the activity starts another screen or about five
 * seconds pass. The config comes from a local ConfigServer, a fixed loopback address, or a bare
 * HttpServer. clean() removes the saved start URL and the saved config before each test, so one
 * test's result cannot steer the next. stop() shuts down any ConfigServer that startHome created.
 */
package com.normelor.gn1

import android.widget.Button
import com.normelor.basedata.handlers.PreferencesHandler
import com.normelor.gn1.captions.CaptionsMainActivity
import com.normelor.gn1.captions.CaptionsPopRankingActivity
import com.normelor.gn1.tag.HashTagMainActivity
import com.normelor.gn1.tag.HashTagPopRankingActivity
import com.normelor.gn1.view.activity.DefaultActivity
import com.space.mass.likes.R
import com.sun.net.httpserver.HttpServer
import configserver.ConfigServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Set only when startHome is given a config; it stays null for fixed-URL tests, and stop()
     * then does nothing.
     */
    private var server: ConfigServer? = null

    @Before
    fun clean() {
        // The preferences handler outlives one test's Application: start from no start URL.
        PreferencesHandler.remove(arrayOf("host_debug_url"))
        PreferencesHandler.remove(arrayOf("INIT_CONFIG"), true)
    }

    @After
    fun stop() {
        server?.stop()
    }

    /** Starts the home screen against the config stand-in and waits for its fetch. */
    private fun startHome(config: String?, fixedUrl: String = "http://127.0.0.1:9/api"): HomeActivity {
        // A null config starts no server and uses fixedUrl as it is; the default points at port 9
        // on the loopback.
        val url = if (config == null) fixedUrl else ConfigServer(0, config).also { server = it }.url()
        PreferencesHandler.putPairs("host_config_url" to url)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Up to 100 rounds of 50 ms, about five seconds. Each round sleeps so work off the main
        // thread can post its result, then runs the queued main-thread work. The loop stops early
        // once a next activity has been started.
        for (i in 0 until 100) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            // peekNextStartedActivity looks without consuming, so the test can still take the same
            // intent with nextStartedActivity.
            if (shadowOf(activity).peekNextStartedActivity() != null) break
        }
        return activity
    }

    @Test
    fun buttonsOpenTheFourScreens() {
        val activity = startHome(null)
        val expected = mapOf(R.id.dx to HashTagMainActivity::class.java, R.id.dy to CaptionsMainActivity::class.java,
            R.id.e7 to HashTagPopRankingActivity::class.java, R.id.e8 to CaptionsPopRankingActivity::class.java)
        // nextStartedActivity consumes each intent, so every round sees only the intent from its
        // own button.
        for ((id, screen) in expected) {
            activity.findViewById<Button>(id)!!.performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun safeConfigIsSavedAndOpensTheWebShell() {
        val activity = startHome("""{"safe": true, "hbUrl": "http://localhost/page"}""")
        assertEquals(DefaultActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertEquals("http://localhost/page", DefaultActivity.resolveUrl())
        // The request body the server recorded must carry a userId field.
        assertEquals(true, server!!.lastRequest()!!.contains("\"userId\""))
    }

    @Test
    fun unsafeConfigIsNotSavedAndHomeStays() {
        val activity = startHome("""{"safe": false, "hbUrl": "http://localhost/page"}""")
        assertNull(shadowOf(activity).nextStartedActivity)
        // Read from the same store that clean() clears, with the same second argument true as the
        // remove call.
        assertNull(PreferencesHandler.getString("INIT_CONFIG", true))
    }

    @Test
    fun unreachableServerOrEmptyDataLeavesHome() {
        // First case: nothing listens at the default address, so the fetch fails.
        assertNull(shadowOf(startHome(null)).nextStartedActivity)
        // Second case: port 0 picks a free port, and every path answers 200 with a JSON body whose
        // data field is an empty string.
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> val b = "{\"data\": \"\"}".toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
            start()
        }
        try {
            assertNull(shadowOf(startHome(null, "http://127.0.0.1:${empty.address.port}/")).nextStartedActivity)
        } finally {
            empty.stop(0)
        }
    }
}
