/*
 * Drives DefaultActivity under Robolectric the way its web page would. Each test sends JSON calls
 * through the JavaScript interface the WebView registers, then reads the script the activity
 * evaluates back into the WebView to get the answer or event. Setup stores a debug start URL
 * before building the activity, so each test begins from a known page. Answers are found by the
 * prefix "javascript:var rep=" plus the call id, and events by "javascript:var data=". The helpers
 * read only the last evaluated script, so a check must run before a later script replaces it. Work
 * posted from other threads only lands once the main looper is idled.
 */
package com.normelor.gn1.view.activity

import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.normelor.basedata.handlers.PreferencesHandler
import com.normelor.gn1.basedata.impl.BaseActivity
import com.space.mass.likes.R
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class WebShellTest {
    /**
     * Set in openShell; tests that build a second activity keep this one as it is.
     */
    private lateinit var controller: ActivityController<DefaultActivity>
    private lateinit var activity: DefaultActivity
    private lateinit var web: WebView
    /**
     * Only the HTTP tests create a server; it stays null otherwise, so stopServer has nothing to
     * stop.
     */
    private var server: HttpServer? = null

    @Before
    fun openShell() {
        // Must be stored before the activity is built, because the start URL is read during setup;
        // startUrlComesFromTheDebugSettingElseTheSavedConfig checks exactly this URL.
        PreferencesHandler.putPairs("host_debug_url" to "http://localhost/app")
        controller = Robolectric.buildActivity(DefaultActivity::class.java).setup()
        activity = controller.get()
        web = activity.findViewById(R.id.qh)!!
        idle()
    }

    @After
    fun stopServer() {
        server?.stop(0)
    }

    private fun idle() {
        // Three rounds of idling with short sleeps let tasks that background threads post between
        // rounds reach the main looper too.
        repeat(3) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
    }

    /** Calls the bridge as the page does. */
    private fun call(name: String, id: String, data: String = "{}") {
        // Fetched from the WebView's shadow by the name the activity registers it under, and
        // invoked by reflection because its type is not visible here.
        val bridge = shadowOf(web).getJavascriptInterface(BaseActivity.JS_INTERFACE_NAME)
        // data is pasted in raw, so callers must pass valid JSON text (an object, by default {}),
        // not a quoted string.
        bridge.javaClass.getMethod("callByJs", String::class.java).invoke(bridge, """{"name":"$name","id":"$id","data":$data}""")
    }

    /**
     * Empty when nothing has been evaluated yet, so the prefix checks simply fail instead of
     * throwing.
     */
    private fun script(): String = shadowOf(web).lastEvaluatedJavascript ?: ""

    /** Waits for the answer script of a call and returns its JSON. */
    private fun answer(id: String): JSONObject {
        // Up to 200 rounds of idle, each sleeping at least 30 ms, so an answer gets about six
        // seconds or more before the test fails.
        for (i in 0 until 200) {
            idle()
            val s = script()
            if (s.startsWith("javascript:var rep=") && s.contains("\"id\":\"$id\"")) {
                // Keeps only the JSON literal assigned to rep by cutting off the prefix and
                // everything from the callJs call onward.
                return JSONObject(s.removePrefix("javascript:var rep=").substringBefore(";window.MMJs.callJs"))
            }
        }
        throw AssertionError("no answer to $id; last script: ${script()}")
    }

    private fun event(): JSONObject {
        val s = script()
        // Unlike answer, this does not wait: the event must already be the last evaluated script.
        assertTrue(s, s.startsWith("javascript:var data="))
        return JSONObject(s.removePrefix("javascript:var data=").substringBefore(";window.MMJs.sendEvent"))
    }

    @Test
    fun startUrlComesFromTheDebugSettingElseTheSavedConfig() {
        assertEquals("http://localhost/app", shadowOf(web).lastLoadedUrl)
        // The started page must not be able to read file URLs or load insecure content inside a
        // secure page.
        assertFalse(web.settings.allowFileAccessFromFileURLs)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        // With the debug URL removed, the start URL has to come from the stored INIT_CONFIG JSON,
        // here its hbUrl.
        PreferencesHandler.remove(arrayOf("host_debug_url"))
        PreferencesHandler.putAll(mapOf("INIT_CONFIG" to """{"safe":true,"hbUrl":"http://localhost/config"}"""), true)
        val second = Robolectric.buildActivity(DefaultActivity::class.java).setup().get()
        idle()
        assertEquals("http://localhost/config", shadowOf(second.findViewById<WebView>(R.id.qh)).lastLoadedUrl)
    }

    @Test
    fun errorViewAndRetry() {
        val error = activity.findViewById<View>(R.id.ex)!!
        assertEquals(View.GONE, error.visibility)
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.onReceivedError(web, -2, "offline", "http://localhost/app")
        idle()
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
        // Clicking e4 should hide the error view, show `is` again and reload the original start
        // URL.
        activity.findViewById<View>(R.id.e4)!!.performClick()
        idle()
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.`is`)!!.visibility)
        assertEquals("http://localhost/app", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun doubleBackExitsAndAReadyPageGetsTheBackEvent() {
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        idle()
        // The first back press only shows a toast; the second must come before the activity can
        // exit.
        assertEquals("Double click to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        val ready = Robolectric.buildActivity(DefaultActivity::class.java).setup().get()
        // web now points at the new activity's WebView, so call reaches its bridge and not the
        // finished one.
        web = ready.findViewById(R.id.qh)!!
        call("5x", "first")
        // Once call 5x has arrived, back is sent to the page as the event on_4 and no longer
        // exits.
        @Suppress("DEPRECATION")
        ready.onBackPressed()
        assertEquals("on_4", event().getString("name"))
        assertFalse(ready.isFinishing)
    }

    @Test
    fun keyboardFrameChangeIsSentAsAnEvent() {
        // The keyboard opens: the window's visible frame shrinks from 470 to 300 pixels high.
        val display = shadowOf(ShadowDisplay.getDefaultDisplay())
        fun keyboardEvent(visibleHeight: Int): JSONObject {
            display.setHeight(visibleHeight)
            web.rootView.requestLayout()
            idle()
            // Reads the on_5 event the layout change triggers and returns only its payload.
            return event().also { assertEquals("on_5", it.getString("name")) }.getJSONObject("payload")
        }
        val opened = keyboardEvent(300)
        assertEquals("will_show", opened.getString("type"))
        assertEquals(0, opened.getJSONObject("begin_frame").getInt("h"))
        // The end frame is the hidden part of the window: 470 minus the 300 visible pixels gives
        // 170; the begin frame starts at 0.
        assertEquals(170, opened.getJSONObject("end_frame").getInt("h"))
        // Restoring the full 470 pixels reports the keyboard as hiding.
        assertEquals("will_hide", keyboardEvent(470).getString("type"))
    }

    @Test
    fun readyCallAnswersHidesLoadingAndAsksForNotifications() {
        call("3", "ready")
        assertEquals(true, answer("ready").getBoolean("data"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.`is`)!!.visibility)
        idle()
        // The notification permission is requested only after the ready call, so another idle is
        // needed first.
        assertEquals(listOf(android.Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun unknownActionAnswersInvalidAction() {
        call("99", "u")
        assertEquals("invalid action", answer("u").getJSONObject("error").getString("message"))
    }

    @Test
    fun httpRequestCachesToFileAndCancelAnswers() {
        // Port 0 lets the system pick a free port. GET returns a fixed body, and every other
        // method gets its own name back, so the answer shows which method was sent.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> val b = (if (ex.requestMethod == "GET") "hello" else ex.requestMethod).toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
            start()
        }
        val url = "http://127.0.0.1:${server!!.address.port}/page"
        val base = """"url":"$url","method":"GET","body":"","timeout_interval":5,"headers":{}"""
        call("1", "plain", "{$base}")
        val plain = answer("plain").getJSONObject("data")
        assertEquals(200, plain.getInt("status_code"))
        // Body bytes come back encoded in the data field rather than as plain text.
        assertEquals("aGVsbG8=", plain.getString("data"))
        call("1", "put", """{"url":"$url","method":"PUT","body":"eA==","timeout_interval":5,"headers":{}}""")
        assertEquals("UFVU", answer("put").getJSONObject("data").getString("data"))
        // Adding cache_name and cache_directory makes the body be written under the cache dir, and
        // the answer gives data_path instead of data.
        call("1", "cached", """{$base,"cache_name":"page.txt","cache_directory":"web"}""")
        val path = answer("cached").getJSONObject("data").getString("data_path")
        assertEquals(File(activity.cacheDir, "web/page.txt").path, path)
        assertEquals("hello", File(path).readText())
        // A cache name that climbs out of the cache dir must be refused with an error.
        call("1", "escape", """{$base,"cache_name":"../../x.txt"}""")
        assertTrue(answer("escape").has("error"))
        call("2", "cancel", """{"cancel_token":"none"}""")
        // A token with no running request answers false.
        assertEquals(false, answer("cancel").getBoolean("data"))
    }

    @Test
    fun cancelingARunningRequestAnswersItOnce() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // /slow holds the response for 1.5 s, long enough to cancel it while it runs.
            createContext("/") { ex -> if (ex.requestURI.path == "/slow") Thread.sleep(1500); ex.sendResponseHeaders(200, 0); ex.close() }
            start()
        }
        val url = "http://127.0.0.1:${server!!.address.port}/slow"
        call("1", "slow", """{"url":"$url","method":"GET","body":"","timeout_interval":5,"headers":{},"cancel_token":"t1"}""")
        // Gives the request time to start before the cancel arrives.
        Thread.sleep(200)
        // From the page's thread both answers are posted; the request's comes first, and the
        // call that the cancel closes sends none of its own.
        Thread { call("2", "cancel", """{"cancel_token":"t1"}""") }.apply { start(); join() }
        Thread.sleep(300)
        val looper = shadowOf(android.os.Looper.getMainLooper())
        val sent = mutableListOf<String>()
        // Runs queued tasks one at a time and records the script after each, so both answers are
        // seen in their order even though only the last evaluated script is kept.
        while (!looper.isIdle) { looper.runOneTask(); sent += script() }
        // distinct drops repeats left by tasks that evaluated no new script.
        val answers = sent.distinct().filter { it.contains("\"id\":\"slow\"") || it.contains("\"id\":\"cancel\"") }
        assertEquals(sent.toString(), 2, answers.size)
        assertTrue(sent.toString(), answers[0].contains("\"id\":\"slow\",\"error\":{\"code\":-200,\"message\":\"canceled by token\"}"))
        assertEquals(true, answer("cancel").getBoolean("data"))
        // Waits past the server's 1.5 s delay: if the canceled request still answered, its script
        // would now replace the cancel answer.
        Thread.sleep(1500)
        idle()
        assertTrue(script().contains("\"id\":\"cancel\""))
        // A request to a port the test expects to refuse the connection is answered with error
        // code 404.
        call("1", "down", """{"url":"http://127.0.0.1:9/x","method":"GET","body":"","timeout_interval":5,"headers":{}}""")
        assertEquals(404, answer("down").getJSONObject("error").getInt("code"))
        // Canceled before an IO thread is free to start it, the request is never answered as a success.
        val release = CountDownLatch(1)
        // Dispatchers.IO allows at most the larger of 64 and the core count, so on 8 cores 64
        // blocked jobs take every IO thread and the request cannot start.
        val busy = maxOf(64, Runtime.getRuntime().availableProcessors())
        val started = CountDownLatch(busy)
        repeat(busy) { GlobalScope.launch(Dispatchers.IO) { started.countDown(); release.await() } }
        started.await()
        // This request is queued behind the blocked jobs and canceled with t2 before any thread
        // can run it.
        call("1", "early", """{"url":"http://127.0.0.1:${server!!.address.port}/fast","method":"GET","body":"","timeout_interval":5,"headers":{},"cancel_token":"t2"}""")
        call("2", "cancelEarly", """{"cancel_token":"t2"}""")
        release.countDown()
        Thread.sleep(500)
        idle()
        // After release, the last script must still be the cancel answer, so the queued request
        // sent no later success.
        assertTrue(script(), script().contains("\"id\":\"cancelEarly\""))
    }

    @Test
    fun deviceInfo() {
        call("5", "dev")
        val data = answer("dev").getJSONObject("data")
        assertEquals("com.space.mass.likes", data.getString("app_id"))
        // Checked against this build's application id and version code.
        assertEquals("3", data.getString("version_code"))
        assertTrue(data.has("language_code") && data.has("device_id"))
    }

    @Test
    fun webStoragePutGetRemoveAndKeys() {
        call("22", "put", """{"a":"1","b":"2"}""")
        answer("put")
        call("23", "get", """{"keys":["a","b","c"]}""")
        val got = answer("get").getJSONObject("data")
        assertEquals("1", got.getString("a"))
        assertEquals("2", got.getString("b"))
        // A key never stored comes back as JSON null, not missing.
        assertTrue(got.isNull("c"))
        call("24", "remove", """{"keys":["a"]}""")
        answer("remove")
        call("25", "keys")
        val keys = answer("keys").getJSONArray("data").toString()
        // Keys are checked on the array's text, so order does not matter.
        assertTrue(keys, keys.contains("\"b\"") && !keys.contains("\"a\""))
    }

    @Test
    fun localFileAndCacheListingStayInsideTheCache() {
        File(activity.cacheDir, "web").mkdirs()
        File(activity.cacheDir, "web/a.txt").writeText("abc")
        call("9", "read", """{"path":"${File(activity.cacheDir, "web/a.txt").path}"}""")
        // Reading a file inside the cache dir returns its content encoded, in data at the top
        // level.
        assertEquals("YWJj", answer("read").getString("data"))
        // A path that resolves above the cache dir is refused by message.
        call("9", "outside", """{"path":"${File(activity.cacheDir, "../x").path}"}""")
        assertTrue(answer("outside").getJSONObject("error").getString("message").startsWith("Path is outside"))
        call("6", "list", """{"cache_list":["web","none"]}""")
        val cache = answer("list").getJSONObject("data").getJSONObject("cache")
        assertEquals(File(activity.cacheDir, "web/a.txt").path, cache.getJSONArray("web").getString(0))
        // A listed directory that does not exist yields an empty array instead of an error.
        assertEquals(0, cache.getJSONArray("none").length())
        // A listing name that climbs out of the cache must be refused.
        call("6", "escape", """{"cache_list":["../.."]}""")
        assertTrue(answer("escape").has("error"))
    }

    @Test
    fun launchIntent() {
        call("29", "launch", """{"kind":"activity","action":"android.intent.action.VIEW","uri":"https://example.org/x"}""")
        assertEquals(true, answer("launch").getBoolean("data"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/x", started.dataString)
        // With only an action and no kind or uri, no activity is started and the answer is false.
        call("29", "none", """{"action":"x"}""")
        assertEquals(false, answer("none").getBoolean("data"))
    }

    @Test
    fun openBrowserStartsTheUrlAndAnswers() {
        call("20", "browser", """{"url":"https://example.org/offer"}""")
        assertEquals(true, answer("browser").getBoolean("data"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/offer", started.dataString)
    }

    @Test
    fun runScriptAnswersWithItsResultUnlessRemoved() {
        call("21", "run", """{"target":"1+1"}""")
        idle()
        // The target is evaluated in the WebView as given, with nothing wrapped around it.
        assertEquals("1+1", script())
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("2")
        assertEquals("2", answer("run").getString("data"))
        call("21", "late", """{"target":"2+2"}""")
        idle()
        // Kept so the result can be delivered after the pending call is removed.
        val callback = shadowOf(web).lastEvaluatedJavascriptCallback
        // The type field names the id of the pending call to drop.
        call("19", "remove", """{"type":"late"}""")
        callback.onReceiveValue("4")
        // No answer was sent for late: the last script is still its target.
        assertEquals("2+2", script())
    }

    @Test
    fun adsActionsWithNoVideoAvailable() {
        // Run while isRewardedVideoAvailable reports false, so availability answers are false
        // while init, show and the cache check still answer true.
        call("12", "init", """{"user_id":"u1","offerwall_custom_params":{}}""")
        assertEquals(true, answer("init").getBoolean("data"))
        call("13", "available")
        assertEquals(false, answer("available").getBoolean("data"))
        call("14", "show", """{"user_id":"u1","rewarded_video_server_parameters":{},"from":"home"}""")
        assertEquals(true, answer("show").getBoolean("data"))
        call("15", "unavailable")
        assertEquals(false, answer("unavailable").getBoolean("data"))
        call("16", "cached", """{"from":"home"}""")
        assertEquals(true, answer("cached").getBoolean("data"))
    }

    @Test
    fun toolsCommands() {
        call("10", "token")
        // No registration token can be fetched in this test setup, so the call answers this
        // failure message.
        assertEquals("Fetching FCM registration token failed", answer("token").getJSONObject("error").getString("message"))
        call("11", "packages")
        assertTrue(answer("packages").get("data") is org.json.JSONArray)
        call("26", "log", """{"event":"opened","attributes":{"from":"test"}}""")
        assertEquals(true, answer("log").getBoolean("data"))
        // An effect with repeat -1 must still be accepted and answered true.
        call("30", "impact", """{"style":true,"effect":{"milliseconds":[30],"amplitude":[100],"repeat":-1,"duration":0}}""")
        assertEquals(true, answer("impact").getBoolean("data"))
    }

    @Test
    fun inAppReviewWithoutReviewInfoAnswersItsError() {
        call("28", "review")
        // With no review info prepared, the review call answers this error.
        assertEquals("reviewInfo is null", answer("review").getJSONObject("error").getString("message"))
    }
}
