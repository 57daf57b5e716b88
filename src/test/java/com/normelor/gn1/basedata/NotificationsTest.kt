/*
 * Exercises the push path: MyFCMService receiving a message or a new token,
 * MessageNotificationReceiver handling a tap, and the page posting a notification through the
 * JavaScript bridge. Events pushed to the page are read from the WebView's last evaluated script
 * in the form javascript:var data={...};window.MMJs. Bridge answers use the form javascript:var
 * rep=...; in both cases the JSON is cut out. Posted notifications are read from the shadow
 * NotificationManager. clean() removes the stored notifications preference before each test, so a
 * tap stored in one test is not handed to the next page. stop() shuts down the image server when a
 * test started one.
 */
package com.normelor.gn1.basedata

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.google.firebase.messaging.RemoteMessage
import com.normelor.basedata.handlers.PreferencesHandler
import com.normelor.gn1.HomeActivity
import com.normelor.gn1.basedata.impl.BaseActivity
import com.normelor.gn1.basedata.notify.MessageNotificationReceiver
import com.normelor.gn1.basedata.notify.MyFCMService
import com.normelor.gn1.view.activity.DefaultActivity
import com.space.mass.likes.R
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * Getters, so each access reads the Application and notification manager of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var server: HttpServer? = null
    /**
     * Set by openShell; it stays null in tests that never open the shell, and script() would then
     * throw on the !!.
     */
    private var web: WebView? = null

    @Before
    fun clean() {
        PreferencesHandler.remove(arrayOf("notifications"))
    }

    @After
    fun stop() {
        server?.stop(0)
    }

    private fun openShell(): ActivityController<DefaultActivity> =
        Robolectric.buildActivity(DefaultActivity::class.java).setup().also { web = it.get().findViewById(R.id.qh) }

    private fun script(): String = shadowOf(web!!).lastEvaluatedJavascript ?: ""

    /**
     * Idles the looper before each check, so a condition met by work already queued passes with no
     * sleep. It gives up after 200 rounds of 20 ms, and the failure message includes the last
     * script, if any.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out; last script: ${web?.let { script() }}")
    }

    private fun call(name: String, id: String, data: String = "{}"): JSONObject {
        val bridge = shadowOf(web!!).getJavascriptInterface(BaseActivity.JS_INTERFACE_NAME)
        // Same message shape as the page sends: name, id and raw data JSON, invoked by reflection
        // on the registered bridge object.
        bridge.javaClass.getMethod("callByJs", String::class.java).invoke(bridge, """{"name":"$name","id":"$id","data":$data}""")
        waitFor { script().contains("\"id\":\"$id\"") }
        return JSONObject(script().removePrefix("javascript:var rep=").substringBefore(";window.MMJs"))
    }

    private fun eventOf(s: String) = JSONObject(s.removePrefix("javascript:var data=").substringBefore(";window.MMJs"))

    /**
     * Builds the message from a bundle. google.message_id and the gcm.n keys, with gcm.n.e set as
     * shown, give it a notification part titled Hello with body World. Each pair passed in becomes
     * a plain data entry.
     */
    private fun message(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply {
        putString("google.message_id", "m1")
        putString("gcm.n.e", "1")
        putString("gcm.n.title", "Hello")
        putString("gcm.n.body", "World")
        data.forEach { putString(it.first, it.second) }
    })

    @Test
    fun pushMessageReachesThePageAndPostsANotification() {
        openShell()
        // The script is read with no wait right after the call, so the page event must already be
        // evaluated when onMessageReceived returns.
        Robolectric.setupService(MyFCMService::class.java).onMessageReceived(message("k" to "v"))
        val event = eventOf(script())
        assertEquals("on_11", event.getString("name"))
        assertEquals("World", event.getJSONObject("payload").getJSONObject("notification").getString("body"))
        assertEquals("v", event.getJSONObject("payload").getJSONObject("data").getString("k"))
        // single() fails unless exactly one notification was posted.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("World", posted.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(posted.contentIntent)
    }

    @Test
    fun imageUrlBecomesTheLargeIcon() {
        // Real PNG bytes from the app's resources are served, so the download decodes to a bitmap.
        val png = File("src/main/res/mipmap/a5.png").readBytes()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
            start()
        }
        val url = "http://127.0.0.1:${server!!.address.port}/img.png"
        Robolectric.setupService(MyFCMService::class.java).onMessageReceived(message("img_url" to url))
        // The post comes only after the image fetch, so the test waits for it instead of checking
        // at once.
        waitFor { shadowOf(manager).allNotifications.isNotEmpty() }
        assertNotNull(shadowOf(manager).allNotifications.single().getLargeIcon())
    }

    @Test
    fun newTokenReachesThePage() {
        openShell()
        Robolectric.setupService(MyFCMService::class.java).onNewToken("tok-1")
        val event = eventOf(script())
        assertEquals("on_10", event.getString("name"))
        assertEquals("tok-1", event.getString("payload"))
    }

    private fun tap(payload: String) {
        // A tap is simulated by calling onReceive directly with the notification_id and
        // payload_info extras.
        MessageNotificationReceiver().onReceive(app, Intent().putExtra("notification_id", "n1").putExtra("payload_info", payload))
    }

    @Test
    fun tapWithTheWebScreenOpenGivesThePageEvent() {
        openShell()
        tap("""{"k":"v"}""")
        val event = eventOf(script())
        assertEquals("on_6", event.getString("name"))
        assertEquals("v", event.getJSONObject("payload").getJSONObject("info").getString("k"))
        // The receiver starts the activity from the Application, so the intent is read from the
        // Application's shadow, not the activity's.
        assertEquals(DefaultActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun tapWithoutTheWebScreenIsStoredUntilThePageAsks() {
        tap("""{"k":"v"}""")
        // With no shell open, the tap starts HomeActivity and keeps the notification until the
        // page asks with name 4.
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        openShell()
        val first = call("4", "stored").getJSONObject("data").getJSONObject("notification")
        assertEquals("n1", first.getString("identifier"))
        assertEquals("v", first.getJSONObject("info").getString("k"))
        // A second request with name 4 answers data true, not the notification object the first
        // one got.
        assertEquals(true, call("4", "again").getBoolean("data"))
    }

    @Test
    fun pageNotificationPostsAndABadImageAnswersAnError() {
        openShell()
        // payload is a JSON string nested inside data, so its inner quotes are escaped.
        val ok = call("27", "note", """{"identifier":"daily","title":"Hi","content":"Come back","payload":"{\"a\":1}"}""")
        assertEquals(true, ok.getBoolean("data"))
        assertEquals("Hi", shadowOf(manager).allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
        // An image value of A gives an error with a code. The count staying at 1 shows that
        // nothing else was posted.
        val bad = call("27", "bad", """{"identifier":"daily","title":"Hi","content":"x","image":"A"}""")
        assertTrue(bad.getJSONObject("error").has("code"))
        assertEquals(1, shadowOf(manager).allNotifications.size)
    }
}
