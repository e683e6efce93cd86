package com.lordeza.pioneer.membership

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.github.kittinunf.result.Result as FuelResult
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.logger.loge
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.wizard.EventGenerator
import com.lordeza.pioneer.wizard.EventHandler
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Buys and restores the membership through Google Play Billing. Every purchase the store reports
 * is sent to the backend (FuelUtil.sendPurchase), which grants the access; the outcome reaches the
 * wizard as a [Result] event.
 */
class MembershipPurchaser(context: Context, override val eventHandler: EventHandler) : EventGenerator, PurchasesUpdatedListener {

    enum class Result {
        SUCCESS,
        RESTORE_SUCCESS,
        FAILURE,
        NO_PURCHASES
    }

    private val billingClient: BillingClient = billingClientFactory(context.applicationContext, this)

    private var hideLoading: (() -> Unit)? = null

    /**
     * Connects to the store and loads the details of the subscription products. The callback is
     * only called when the store answers with the products.
     */
    fun create(onProductDetails: (List<ProductDetails>) -> Unit) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    this.loge(Tag.BILLING, "billing setup failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
                    return
                }
                val products = MembershipSubscriptionOption.values().map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it.productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                }
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, productDetailsList ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                        onProductDetails(productDetailsList)
                    } else {
                        this.loge(Tag.BILLING, "no product details: ${result.responseCode} ${result.debugMessage}")
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                this.logd(Tag.BILLING, "billing service disconnected")
            }
        })
    }

    /**
     * Sends the user's active subscriptions to the backend again: RESTORE_SUCCESS when one was
     * accepted, NO_PURCHASES when the store has none.
     */
    suspend fun restorePurchases() {
        val queried = CompletableDeferred<Pair<BillingResult, List<Purchase>>>()
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { result, purchases ->
            queried.complete(result to purchases)
        }
        val (result, purchases) = queried.await()
        val purchased = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        val event = when {
            result.responseCode != BillingClient.BillingResponseCode.OK -> Result.FAILURE
            purchased.isEmpty() -> Result.NO_PURCHASES
            purchased.all { sendPurchase(it) } -> Result.RESTORE_SUCCESS
            else -> Result.FAILURE
        }
        withContext(Dispatchers.Main) {
            generateEvent(event)
        }
    }

    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails, showLoading: () -> Unit, hideLoading: () -> Unit) {
        this.hideLoading = hideLoading
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        productDetails.subscriptionOfferDetails?.getSafe(0)?.offerToken?.let {
            productDetailsParams.setOfferToken(it)
        }
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams.build()))
            .build()
        showLoading()
        val result = billingClient.launchBillingFlow(activity, flowParams)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            this.loge(Tag.BILLING, "billing flow not launched: ${result.responseCode} ${result.debugMessage}")
            hideLoading()
            generateEvent(Result.FAILURE)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val purchase = purchases?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                if (purchase == null) {
                    // pending or empty: nothing is granted yet
                    hideLoading?.invoke()
                    return
                }
                FuelUtil.sendPurchase(purchase) { _, _, result ->
                    hideLoading?.invoke()
                    generateEvent(if (result is FuelResult.Success) Result.SUCCESS else Result.FAILURE)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                hideLoading?.invoke()
            }
            else -> {
                this.loge(Tag.BILLING, "purchase failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
                hideLoading?.invoke()
                generateEvent(Result.FAILURE)
            }
        }
    }

    private suspend fun sendPurchase(purchase: Purchase): Boolean {
        val sent = CompletableDeferred<Boolean>()
        FuelUtil.sendPurchase(purchase) { _, _, result ->
            sent.complete(result is FuelResult.Success)
        }
        return sent.await()
    }

    fun destroy() {
        billingClient.endConnection()
    }

    companion object {
        /**
         * Builds the Play Billing client. Without a store (as under Robolectric) the client never
         * connects, so no product is listed and nothing is bought; a test may put its own client here.
         */
        var billingClientFactory: (Context, PurchasesUpdatedListener) -> BillingClient = { context, listener ->
            BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build()
        }
    }
}
