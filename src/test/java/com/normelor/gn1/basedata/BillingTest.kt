/*
 * Calls the web shell's JavaScript bridge the way a page would, and checks the billing answers
 * written back to the WebView. call() gets the object registered under
 * BaseActivity.JS_INTERFACE_NAME and invokes its callByJs by reflection with a name, id and data
 * JSON. It then polls the last evaluated script until one carries that id, and parses the rep
 * object out of it. @Before builds a fresh DefaultActivity for each test.
 */
package com.normelor.gn1.basedata

import android.util.Base64
import android.webkit.WebView
import com.normelor.gn1.basedata.impl.BaseActivity
import com.normelor.gn1.view.activity.DefaultActivity
import com.space.mass.likes.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Google Play is not on this machine: billing answers the page with its connection failure. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private lateinit var web: WebView

    @Before
    fun openShell() {
        // qh is the shell's WebView; its shadow records the bridge objects and the scripts
        // evaluated on it.
        web = Robolectric.buildActivity(DefaultActivity::class.java).setup().get().findViewById(R.id.qh)!!
    }

    private fun call(name: String, id: String, data: String): JSONObject {
        val bridge = shadowOf(web).getJavascriptInterface(BaseActivity.JS_INTERFACE_NAME)
        // Called by reflection because the bridge's type is not named here; the message is one
        // JSON object with name, id and data, where data is spliced in raw.
        bridge.javaClass.getMethod("callByJs", String::class.java).invoke(bridge, """{"name":"$name","id":"$id","data":$data}""")
        // Up to 200 rounds of 20 ms, about four seconds, before the test fails with the id it
        // waited for.
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            val s = shadowOf(web).lastEvaluatedJavascript ?: ""
            // The answer script reads javascript:var rep={...};window.MMJs..., so dropping the
            // prefix and cutting before ;window.MMJs leaves the JSON. Matching the id keeps an
            // earlier answer from being taken.
            if (s.contains("\"id\":\"$id\"")) return JSONObject(s.removePrefix("javascript:var rep=").substringBefore(";window.MMJs"))
            Thread.sleep(20)
        }
        throw AssertionError("no answer to $id")
    }

    @Test
    fun skuQueryAnswersTheConnectionFailure() {
        val answer = call("7", "query", """{"sku_inapp_list":["coins"],"sku_subs_list":["vip"]}""")
        // Both SKU lists together get error code 3 and a JSON null data.
        assertEquals(3, answer.getJSONObject("error").getInt("code"))
        assertTrue(answer.isNull("data"))
    }

    @Test
    fun purchaseAnswersTheConnectionFailureUnpaid() {
        val answer = call("8", "buy", """{"sku":"coins","type":"inapp"}""")
        assertEquals(3, answer.getJSONObject("error").getInt("code"))
        assertTrue(answer.isNull("data"))
    }

    @Test
    fun purchaseWithAReceiptAnswersTheFailureWithTheReceipt() {
        // The receipt is the Base64 of this purchase JSON. The answer must echo orderId as the
        // transaction id and a rebuilt receipt that keeps the signature and token, with
        // is_subscription true because the type is subs.
        val purchase = JSONObject().put("orderId", "GPA.1").put("purchaseTime", 5).put("purchaseState", 1)
            .put("purchaseToken", "tok").put("productId", "vip").put("signature", "sig")
        val receipt = Base64.encodeToString(purchase.toString().toByteArray(), Base64.NO_WRAP)
        val answer = call("8", "verify", """{"sku":"vip","type":"subs","receipt":"$receipt"}""")
        assertEquals(3, answer.getJSONObject("error").getInt("code"))
        val data = answer.getJSONObject("data")
        assertEquals("GPA.1", data.getJSONObject("transaction").getString("id"))
        val built = JSONObject(String(Base64.decode(data.getString("receipt"), Base64.NO_WRAP)))
        assertEquals("sig", built.getString("signature"))
        assertEquals(true, built.getBoolean("is_subscription"))
        assertEquals("tok", built.getString("purchaseToken"))
    }

    @Test
    fun aPendingPurchaseReceiptIsRefused() {
        // The receipt carries purchaseState 4, the case the test name calls pending; it gets the
        // message "unknown error" instead of code 3.
        val pending = JSONObject().put("purchaseState", 4).put("purchaseToken", "tok").put("signature", "sig")
        val receipt = Base64.encodeToString(pending.toString().toByteArray(), Base64.NO_WRAP)
        val answer = call("8", "pending", """{"sku":"coins","type":"inapp","receipt":"$receipt"}""")
        assertEquals("unknown error", answer.getJSONObject("error").getString("message"))
        // Passes when data is absent or is JSON null.
        assertFalse(answer.has("data") && !answer.isNull("data"))
    }
}
