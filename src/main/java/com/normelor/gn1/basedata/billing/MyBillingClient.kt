/*
 * Bridges Google Play Billing to a JavaScript caller: it looks up product prices, launches
 * purchase flows and finishes purchases by consuming one-time items or acknowledging
 * subscriptions. Each outcome goes back through a JsSender under the caller's callbackId. One
 * BillingClient is kept in the companion and shared by all instances. A single static
 * CallbackListener forwards setup results to the connect lambda registered last, and purchase
 * updates to the instance stored as purchaseListener. iapPurchase must store the pending purchase
 * and that listener before launching the flow, so that onPurchasesUpdated can match the result;
 * most steps also log a Firebase Analytics event carrying the response code.
 */
package com.normelor.gn1.basedata.billing

import android.content.Context
import android.os.Bundle
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.normelor.gn1.basedata.bean.SkuDetails2
import com.normelor.gn1.basedata.bean.Transaction
import com.normelor.gn1.basedata.bean.FlowArgs
import com.normelor.gn1.basedata.bean.FlowResult
import com.normelor.gn1.basedata.bean.QuerySkuArgs
import com.normelor.gn1.basedata.bean.QuerySkuResult
import com.normelor.gn1.bridge.JsError
import com.normelor.gn1.bridge.JsResult
import com.normelor.gn1.bridge.JsSender
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.blankj.utilcode.util.Utils
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.util.Currency

/**
 * Per-activity wrapper around the shared client, created only through getOrCreateClient; it holds
 * at most one purchase awaiting its flow result at a time.
 */
@Suppress("DEPRECATION")
class MyBillingClient private constructor(
    private val billingClient: BillingClient,
    private val activity: AppCompatActivity
) :
    PurchasesUpdatedListener,
    LifecycleObserver {

    /**
     * 保存purchases参数信息
     */
    private var pendingPurchase: PurchaseData? = null

    /**
     * 收集suspend查询任务
     */
    private val pendingResults = mutableListOf<CompletableDeferred<Boolean>>()

    /**
     * Registering as an observer is what makes destroy run when the activity reaches ON_DESTROY.
     */
    init {
        activity.lifecycle.addObserver(this)
    }

    companion object {
        /**
         * The client used by every instance; it stays null until initBillingClient runs and
         * becomes null again after disconnect.
         */
        @Volatile
        private var sharedBillingClient: BillingClient? = null
        /**
         * Only one setup callback is held at a time, so each registerListener call replaces the
         * previous one.
         */
        private var connectListener: ((BillingResult) -> Unit)? = null
        /**
         * Set by iapPurchase to the instance waiting on a flow, and cleared by resetState on any
         * instance.
         */
        private var purchaseListener: PurchasesUpdatedListener? = null

        /**
         * One object serves both as the purchases listener given at build time and as the state
         * listener given to startConnection, so every callback is routed through the static fields
         * above.
         */
        private object CallbackListener :
            PurchasesUpdatedListener,
            BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                connectListener?.let {
                    it(result)
                }
            }

            override fun onPurchasesUpdated(result: BillingResult, list: MutableList<Purchase>?) {
                purchaseListener?.let {
                    it.onPurchasesUpdated(result, list)
                }
            }


            /**
             * Nothing happens here; the next connectClient sees the client is not ready and starts
             * the connection again.
             */
            override fun onBillingServiceDisconnected() {

            }

        }

        /**
         * ITEM_ALREADY_OWNED is handled like OK at several decision points below.
         */
        private fun isAlreadyOwned(result: BillingResult) = result.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED

        /**
         * If no shared client exists, no connection starts and the stored listener is never
         * called.
         */
        private fun registerListener(listener: ((BillingResult) -> Unit)?) {
            connectListener = listener
            sharedBillingClient?.startConnection(CallbackListener)
        }

        /**
         * Returns null when there is no shared client; callers treat that as no details found.
         */
        private suspend fun querySkuDetails(params: SkuDetailsParams): SkuDetailsResult? {
            val client = sharedBillingClient ?: return null
            val result = client.querySkuDetails(params)
            FirebaseAnalytics.getInstance(Utils.getApp()).logEvent("billing_query", Bundle().apply {
                putString("result", result.billingResult.responseCode.toString())
            })
            return result
        }

        private fun isResultOk(result: BillingResult) = result.responseCode == BillingClient.BillingResponseCode.OK
        private fun isSkuDetailsOk(data: SkuDetailsResult) = data.billingResult.responseCode == BillingClient.BillingResponseCode.OK

        private fun disposeListener() {
            connectListener = null
        }

        /**
         * Ends the connection only when it is ready, then drops both the client and the pending
         * connect callback.
         */
        fun disconnect() {
            if (sharedBillingClient?.isReady == true) {
                sharedBillingClient?.endConnection()
            }
            sharedBillingClient = null
            disposeListener()
        }

        /**
         * Calling registerListener(null) starts connecting right away with no listener, so the
         * first setup result is dropped.
         */
        fun initBillingClient(context: Context): BillingClient {
            val billingClient = BillingClient
                .newBuilder(context.applicationContext)
                .enablePendingPurchases()
                .setListener(CallbackListener)
                .build()


            sharedBillingClient = billingClient
            registerListener(null)
            return billingClient
        }

        /**
         * Reuses the shared client when one exists; each call still builds a new wrapper, which
         * adds another lifecycle observer.
         */
        fun getOrCreateClient(activity: AppCompatActivity): MyBillingClient {
            val client = sharedBillingClient ?: initBillingClient(activity)
            return MyBillingClient(
                client,
                activity
            )
        }
    }


    /**
     * One pending purchase: type is compared against "subs" and "inapp" elsewhere, and poster is
     * the channel that receives the answer.
     */
    private data class PurchaseData(
        val callbackId: String,
        val type: String,
        val params: FlowArgs,
        val poster: JsSender
    )

    /**
     * Clearing purchaseListener affects the companion, so later flow results are ignored until
     * iapPurchase sets it again.
     */
    private fun resetState() {
        pendingPurchase = null
        purchaseListener = null
    }

    /**
     * 未连接时等待连接结果，连接失败时回调 onFailure
     */
    private suspend fun connectClient(onFailure: ((BillingResult) -> Unit)?): Boolean {
        // Returns true at once when the client is both ready and connected; otherwise it suspends
        // until the setup callback arrives.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("billing_connect", Bundle().apply {
            putString("result", billingClient.connectionState.toString())
            putString("ready", billingClient.isReady.toString())
        })
        if (billingClient.isReady && billingClient.connectionState == BillingClient.ConnectionState.CONNECTED) {
            return true
        }
        val deferred = CompletableDeferred<Boolean>()
        // Every waiting call adds its own deferred, and one setup callback completes all of this
        // instance's deferreds with the same value. For example, if two calls wait, both get true
        // on OK; on failure both get false, but only the second call's onFailure runs because its
        // registration replaced the first.
        pendingResults.add(deferred)
        registerListener { result ->
            if (isResultOk(result)) {
                pendingResults.forEach { it.complete(true) }
            } else {
                pendingResults.forEach { it.complete(false) }
                onFailure?.invoke(result)
            }
            pendingResults.clear()
        }
        return deferred.await()
    }

    /**
     * Sends the response code and debug message as an error, then clears the pending state.
     */
    private fun postResult(
        sender: JsSender,
        callbackId: String,
        result: BillingResult
    ) {
        sender.sendError(
            callbackId, result.debugMessage,
            result.responseCode
        )
        resetState()
    }

    /**
     * Returns the Play purchase JSON with signature and is_subscription added, encoded as UTF-8
     * Base64 with no line breaks. A missing orderId becomes an empty string.
     */
    private fun buildReceipt(
        isSubscription: Boolean,
        purchase: Purchase
    ): Any {
        val receiptJson = JSONObject(purchase.originalJson)
        receiptJson.put("signature", purchase.signature)
        receiptJson.put("is_subscription", isSubscription)
        return FlowResult(
            Transaction(
                purchase.orderId ?: "",
                purchase.purchaseTime
            ),
            Base64.encodeToString(
                receiptJson.toString().toByteArray(StandardCharsets.UTF_8),
                Base64.NO_WRAP
            )
        )
    }


    /**
     * Any state other than PURCHASED, such as a pending payment, is reported as an unknown error
     * with no code. If the connection fails, the caller receives the failure code together with
     * the receipt.
     */
    private suspend fun processPurchase(purchaseData: PurchaseData, purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            handleFailure(purchaseData, null)
            return
        }
        val connect = connectClient { result ->
            postPurchaseResult(purchaseData, purchase, result)
        }

        if (!connect) {
            return
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        // Any type other than "subs" is consumed, so the item can be bought again; subscriptions
        // are acknowledged instead.
        if (purchaseData.type != "subs") {
            //一次性商品：消耗
            val result = billingClient.consumePurchase(
                ConsumeParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            )
            // On success the caller receives the receipt. On failure the caller receives the error
            // code and the receipt, so the purchase data is not lost.
            if (isResultOk(result.billingResult)) {
                postConsumeResult(purchaseData, purchase)
            } else {
                postPurchaseResult(purchaseData, purchase, result.billingResult)
            }

            firebaseAnalytics.logEvent("billing_consume", Bundle().apply {
                putString("result", result.billingResult.responseCode.toString())
            })
        } else {
            //订阅：确认购买
            val result = billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            )
            if (isResultOk(result)) {
                postConsumeResult(purchaseData, purchase)
            } else {
                postPurchaseResult(purchaseData, purchase, result)
            }

            firebaseAnalytics.logEvent("billing_ack", Bundle().apply {
                putString("result", result.responseCode.toString())
            })
        }
    }

    /**
     * With a result, the error carries its code; without one, only the message "unknown error" is
     * sent. Both paths reset state.
     */
    private fun handleFailure(
        purchaseData: PurchaseData,
        result: BillingResult?
    ) {
        if (result != null) {
            postResult(purchaseData.poster, purchaseData.callbackId, result)
        } else {
            purchaseData.poster.sendError(purchaseData.callbackId, "unknown error")
            resetState()
        }


    }

    /**
     * Unlike postResult, this sends an error and the receipt together. A null BillingResult is
     * reported as code -200.
     */
    private fun postPurchaseResult(
        purchaseData: PurchaseData,
        purchase: Purchase,
        process: BillingResult?
    ) {
        if (process != null) {
            purchaseData.poster.sendResult(
                JsResult(
                    purchaseData.callbackId,
                    JsError(
                        process.responseCode,
                        process.debugMessage
                    ),
                    buildReceipt(purchaseData.type == "subs", purchase)
                )
            )
        } else {
            purchaseData.poster.sendResult(
                JsResult(
                    purchaseData.callbackId,
                    JsError(
                        -200,
                        "unknown error"
                    ),
                    buildReceipt(purchaseData.type == "subs", purchase)
                )
            )
        }

        resetState()
    }

    /**
     * The success path: sends the receipt and clears the pending state.
     */
    private fun postConsumeResult(
        purchaseData: PurchaseData,
        purchase: Purchase
    ) {
        purchaseData.poster.sendSuccess(
            purchaseData.callbackId,
            buildReceipt(purchaseData.type == "subs", purchase)
        )
        resetState()
    }

    /**
     * Always answers with success once connected: ids that are found go into the map and the rest
     * into the missing list, so a failed query shows up as every id missing.
     */
    suspend fun querySkus(
        callbackId: String,
        args: QuerySkuArgs,
        sender: JsSender
    ) {

        val connect = connectClient { result ->
            postResult(sender, callbackId, result)
        }

        if (!connect) {
            return
        }

        val skuDetails = HashMap<String, SkuDetails2>()
        val missingSkus = ArrayList<String>()
        val data = QuerySkuResult(
            skuDetails,
            missingSkus
        )

        if (args.inappProductIds.isNotEmpty()) {
            querySku(
                args.inappProductIds,
                "inapp",
                skuDetails,
                missingSkus

            )
        }

        if (args.subsProductIds.isNotEmpty()) {
            querySku(
                args.subsProductIds,
                "subs",
                skuDetails,
                missingSkus
            )
        }

        sender.sendSuccess(callbackId, data)
    }

    /**
     * Works on a copy so the caller's list is untouched; missing ids are the requested ids minus
     * the returned ones. For example, if a, b and c are requested and Play returns a and c, the
     * map gains a and c and missing gains b. A null or non-OK result puts all three in missing.
     */
    private suspend fun querySku(
        list: List<String>,
        type: String,
        detailsMap: MutableMap<String, SkuDetails2>,
        missingSkus: MutableList<String>
    ) {

        val skuList = list.toMutableList()

        val params = SkuDetailsParams
            .newBuilder().setSkusList(list)
            .setType(type).build()
        val result = querySkuDetails(params)
        if (result != null) {
            if (isSkuDetailsOk(result)) {
                result.skuDetailsList?.forEach { sku ->
                    val amount = sku.priceAmountMicros
                    val currency = sku.priceCurrencyCode

                    // Currency.getInstance throws for a code it does not recognise; that case
                    // falls back to an empty symbol instead of failing the whole query.
                    val symbol = try {
                        val currencyInstance = Currency.getInstance(currency)
                        currencyInstance.symbol
                    } catch (e: Exception) {
                        ""
                    }

                    val price = sku.price
                    val productId = sku.sku

                    // Keyed by product id, so an id requested as both inapp and subs keeps the
                    // later entry.
                    detailsMap[productId] = SkuDetails2(
                        amount,
                        symbol,
                        currency,
                        price
                    )

                    skuList.remove(sku.sku)
                }
            }
        }

        missingSkus.addAll(skuList)
    }


    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Runs on the main thread. Updates that arrive while no purchase is pending are dropped.
        MainScope().launch {
            val pending = pendingPurchase ?: return@launch
            val targetSku = pending.params.productId

            //根据id去匹配
            val matchPurchase = purchases?.firstOrNull { purchase ->
                purchase.skus.contains(targetSku)
            }

            if (matchPurchase != null) {
                // A real error with a matched purchase: if the purchase is not completed it is a
                // plain failure; otherwise the caller gets the code plus the receipt.
                if (!isResultOk(result) && !isAlreadyOwned(result)) {
                    if (matchPurchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                        handleFailure(pending, result)
                    } else {
                        postPurchaseResult(pending, matchPurchase, result)
                    }

                } else {
                    // On OK or ITEM_ALREADY_OWNED the matched purchase is finished in GlobalScope,
                    // so the work is not tied to this activity's lifecycle.
                    GlobalScope.launch {
                        processPurchase(pending, matchPurchase)
                    }
                }
            } else {
                //一次性商品再查询已有的购买记录
                val owned = if (pending.type == "inapp") {
                    // When nothing matched, a one-time product is looked up among owned purchases.
                    // For example, ITEM_ALREADY_OWNED with an empty list finds the earlier
                    // purchase, which is then consumed. Subscriptions skip this lookup.
                    billingClient.queryPurchasesAsync(pending.type).purchasesList
                        .firstOrNull { p ->
                            p.skus.contains(targetSku)
                        }
                } else {
                    null
                }

                // No owned purchase: a real error is reported with its code, while OK or
                // ITEM_ALREADY_OWNED without a purchase becomes an unknown error.
                if (owned == null) {
                    if (!isResultOk(result) && !isAlreadyOwned(result)) {
                        handleFailure(pending, result)
                    } else {
                        handleFailure(pending, null)
                    }
                } else {
                    GlobalScope.launch {
                        processPurchase(pending, owned)
                    }
                }
            }
            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)

            firebaseAnalytics.logEvent("billing_updated", Bundle().apply {
                putString("result", result.responseCode.toString())
            })
        }
    }


    /**
     * Clears the pending purchase and the shared purchase listener, then removes the setup
     * callback so a late connection result no longer reaches this instance.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        resetState()
        activity.lifecycle.removeObserver(this)
        disposeListener()
    }

    suspend fun iapPurchase(callbackId: String, args: FlowArgs, sender: JsSender) {
        // A receipt goes to processPurchase, which connects itself and answers with the receipt.
        val pendingPurchase = PurchaseData(callbackId, args.type, args, sender)
        // The receipt is decoded from Base64 into the JSON format that buildReceipt produces; the
        // signature is read back from its own "signature" field.
        val serverVerifyData = args.receiptData
        if (serverVerifyData != null) {
            val purchaseData = String(
                Base64.decode(serverVerifyData.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP),
                Charsets.UTF_8
            )
            val purchase = Purchase(purchaseData, JSONObject(purchaseData).optString("signature"))

            processPurchase(pendingPurchase, purchase)
            return
        }

        val connect = connectClient { result ->
            postResult(sender, callbackId, result)
        }
        if (!connect) {
            return
        }

        // These must be set before the flow launches, because onPurchasesUpdated reads them to
        // match the result.
        this.pendingPurchase = pendingPurchase
        purchaseListener = this

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(args.productId))
            .setType(args.type).build()

        val result = querySkuDetails(params)

        // A null result means there is no shared client, and it is reported by message only; a
        // non-OK result is reported with its code.
        if (result == null || !isSkuDetailsOk(result)) {
            if (result?.billingResult == null) {
                sender.sendError(callbackId, "don't find sku details")
            } else {
                postResult(sender, callbackId, result.billingResult)
            }
            return
        }
        // Details are matched by exact product id; if none match, the caller gets an error and no
        // flow is launched.
        val sku = result.skuDetailsList?.firstOrNull { details ->
            details.sku == args.productId
        }

        if (sku == null) {
            sender.sendError(
                callbackId,
                "don't find sku details"
            )
            return
        }

        // The purchase outcome arrives later through onPurchasesUpdated; the result returned here
        // only shows whether the flow could start.
        val billingResult = billingClient.launchBillingFlow(
            activity,
            BillingFlowParams
                .newBuilder()
                .setIsOfferPersonalized(true)
                .setSkuDetails(sku)
                .build()
        )


        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("billing_launched", Bundle().apply {
            putString("result", billingResult.responseCode.toString())
        })
        // ITEM_ALREADY_OWNED is not answered here, so the caller only gets a reply if
        // onPurchasesUpdated handles it.
        if (!isResultOk(billingResult)) {
            if (!isAlreadyOwned(billingResult)) {
                postResult(sender, callbackId, billingResult)
            }
        }
    }
}
