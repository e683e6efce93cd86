package com.lordeza.pioneer.wizard.membership_purchase

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendStub
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.PriceChangeConfirmationListener
import com.android.billingclient.api.PriceChangeFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import androidx.recyclerview.widget.RecyclerView
import com.facebook.internal.FacebookInitProvider
import com.lordeza.pioneer.membership.MembershipPurchaser
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.add_edit_profile.NewAccountCreator
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MembershipPurchaseTest {

    private val defaultFactory = MembershipPurchaser.billingClientFactory

    /**
     * The store as this test sets it: it lists one monthly membership, and no purchase can be
     * made in it (there is no Play Store here).
     */
    private class StoreWithoutPurchases : BillingClient() {
        private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()
        private val product: ProductDetails = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }
            .newInstance(
                """{"productId":"lordeza_membership","type":"subs","title":"Membership","name":"Membership",
                   "description":"Monthly membership","skuDetailsToken":"token",
                   "subscriptionOfferDetails":[{"basePlanId":"monthly","offerIdToken":"offer","offerTags":[],
                   "pricingPhases":[{"priceAmountMicros":9990000,"priceCurrencyCode":"USD","formattedPrice":"$9.99",
                   "billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}]}]}"""
            )

        override fun startConnection(listener: BillingClientStateListener) =
            listener.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK))
        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
            listener.onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK), listOf(product))
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult =
            result(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            listener.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), listOf())
        override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) =
            listener.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), listOf())
        override fun getConnectionState(): Int = BillingClient.ConnectionState.CONNECTED
        override fun isReady(): Boolean = true
        override fun isFeatureSupported(feature: String): BillingResult = result(BillingClient.BillingResponseCode.OK)
        override fun endConnection() {}
        override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) =
            result(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED)
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {}
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {}
        override fun launchPriceChangeConfirmationFlow(activity: Activity, params: PriceChangeFlowParams, listener: PriceChangeConfirmationListener) {}
        override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) {}
        override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {}
        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {}
    }

    @Before
    fun setUp() {
        App.lordezaApiUri = BackendStub.start()
        MembershipPurchaser.billingClientFactory = { _, _ -> StoreWithoutPurchases() }
    }

    @After
    fun tearDown() {
        MembershipPurchaser.billingClientFactory = defaultFactory
        BackendStub.stop()
    }

    @Test
    fun purchaseScreenListsTheMembershipAndABuyEndsUnpaid() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MembershipPurchaseWizardActivity::class.java)
            .putExtra(MembershipPurchaseWizardActivity.SOURCE_BUNDLE_KEY, SubscriptionSignUpSource.SETTINGS)
        val activity = Robolectric.buildActivity(MembershipPurchaseWizardActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val price = activity.findViewById<TextView>(R.id.membershipOptionPrice).text.toString()
        assertTrue(price, price.contains("$9.99"))

        activity.findViewById<View>(R.id.membershipOptionsButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.fragments.any { it is PurchaseFailedFragment })
        assertFalse(MembershipUtil.userIsSubscriber())
    }

    private fun openPurchaseScreen(): MembershipPurchaseWizardActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MembershipPurchaseWizardActivity::class.java)
            .putExtra(MembershipPurchaseWizardActivity.SOURCE_BUNDLE_KEY, SubscriptionSignUpSource.SETTINGS)
        return Robolectric.buildActivity(MembershipPurchaseWizardActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun restoreWithNoPurchaseInTheStoreEndsUnpaid() {
        val activity = openPurchaseScreen()
        activity.supportFragmentManager.fragments.single().requireView().findViewById<View>(R.id.endTextView).performClick()
        repeat(50) { if (activity.supportFragmentManager.fragments.none { it is PurchaseFailedFragment }) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }

        assertTrue(activity.supportFragmentManager.fragments.any { it is PurchaseFailedFragment })
        val message = activity.getString(R.string.msg_subscription_restore_no_subscription)
        val shown = arrayListOf<View>().apply { activity.window.decorView.findViewsWithText(this, message, View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(message, shown.isNotEmpty())
        assertFalse(MembershipUtil.userIsSubscriber())
    }

    @Test
    fun whatsIncludedListsTheBackendsFeatures() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.lordeza.pioneer.FacebookInitProvider")
        var signUp: Enum<*>? = null
        NewAccountCreator(NewUser("runner", "Ann", "Runner", "ann@runner.example", "secret123", 60, 170, "meters", "celsius",
            "female", BirthDate(4, 1, 1990), "UTC", "10k"), object : EventHandler {
            override fun handleEvent(eventGenerator: Any, event: Enum<*>) { signUp = event }
        }).start()
        repeat(200) { if (signUp == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        BackendStub.seed("/b/features", """[{"id":1,"group_name":"Training","features":[
            {"key":"insights","title":"Insights","description":"Run insights","group":"Training","order":1,"access_level":"full_coach"},
            {"key":"workout_analysis","title":"Workout analysis","description":"Per-step analysis","group":"Training","order":2,"access_level":"full_coach"}]}]""")

        val activity = openPurchaseScreen()
        activity.findViewById<View>(R.id.whats_included).findViewById<RecyclerView>(R.id.recycler)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.button).performClick()
        var table: RecyclerView? = null
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            table = activity.supportFragmentManager.fragments.filterIsInstance<IncludedFeaturesFragment>().firstOrNull()
                ?.view?.findViewById(R.id.tableRecyclerView)
            if ((table?.childCount ?: 0) > 0) return@repeat
            Thread.sleep(50)
        }
        // the rows drawn in the table, one a feature
        assertEquals(listOf("Insights", "Workout analysis"),
            (0 until table!!.childCount).map { table!!.getChildAt(it).findViewById<TextView>(R.id.titleColumn).text.toString() })
    }
}
