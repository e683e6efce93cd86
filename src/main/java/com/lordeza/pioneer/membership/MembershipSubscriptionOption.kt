package com.lordeza.pioneer.membership

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.android.billingclient.api.ProductDetails
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.util.MembershipUtil

val ProductDetails.formattedPrice: String?
  get() = this.subscriptionOfferDetails?.getSafe(0)?.pricingPhases?.pricingPhaseList?.getSafe(0)?.formattedPrice

/**
 * Formatted price of the second pricing phase of the first offer, after the phase used by
 * formattedPrice.
 */
val ProductDetails.secondaryFormattedPrice: String?
  get() = this.subscriptionOfferDetails?.getSafe(0)?.pricingPhases?.pricingPhaseList?.getSafe(1)?.formattedPrice

/**
 * The membership plan offered to a user: pioneers (pref user_is_pioneer) are offered their own
 * subscription product. Each option names its Play Billing product and the summary card shown for it.
 */
enum class MembershipSubscriptionOption(
    val productId: String,
    @DrawableRes val membershipCardDrawableRes: Int,
    @StringRes val membershipCardTitleStringRes: Int,
    @StringRes val membershipCardDescriptionStringRes: Int
) {
    STANDARD(
        "lordeza_membership",
        R.drawable.ic_notification_image_membership,
        R.string.notification_card_title_lordeza_membership,
        R.string.msg_membership_notification_prompt
    ),
    PIONEER(
        "lordeza_membership_pioneer",
        R.drawable.ic_notification_image_membership,
        R.string.notification_card_title_lordeza_membership,
        R.string.msg_membership_notification_prompt
    );

    /**
     * The price of the first pricing phase per billing period, e.g. "$9.99/Month"; with a second
     * phase (an intro or trial offer) its price follows.
     */
    fun getPriceString(productDetails: ProductDetails, context: Context): String {
        val phase = productDetails.subscriptionOfferDetails?.getSafe(0)?.pricingPhases?.pricingPhaseList?.getSafe(0)
            ?: return ""
        val secondaryPrice = productDetails.secondaryFormattedPrice
        return if (secondaryPrice != null) {
            "${phase.formattedPrice}, ${secondaryPrice}/${getPeriodString(productDetails.secondaryBillingPeriod, context)}"
        } else {
            "${phase.formattedPrice}/${getPeriodString(phase.billingPeriod, context)}"
        }
    }

    fun getDescription(productDetails: ProductDetails, context: Context): String {
        return productDetails.description.ifEmpty { context.getString(R.string.title_membership) }
    }

    @DimenRes
    fun getPriceTextSize(): Int = R.dimen.text_headline_huge

    private fun getPeriodString(billingPeriod: String?, context: Context): String {
        val period = BillingPeriod(billingPeriod ?: "")
        return if (period.numberOfPeriods == 1) {
            context.getString(period.unit.singularTextRes)
        } else {
            "${period.numberOfPeriods} ${context.getString(period.unit.pluralTextRes)}"
        }
    }

    companion object {
        fun getCorrectSubscriptionForUser(): MembershipSubscriptionOption {
            return if (MembershipUtil.userIsPioneer()) PIONEER else STANDARD
        }

        /**
         * The store's product for the user's option; when the store did not list that one, the
         * first product it listed.
         */
        fun getCorrectSubscriptionFullDetailsForUser(productDetailsList: List<ProductDetails>): Pair<ProductDetails, MembershipSubscriptionOption> {
            val option = getCorrectSubscriptionForUser()
            productDetailsList.firstOrNull { it.productId == option.productId }?.let {
                return it to option
            }
            val productDetails = productDetailsList.first()
            return productDetails to (values().firstOrNull { it.productId == productDetails.productId } ?: option)
        }
    }
}

private val ProductDetails.secondaryBillingPeriod: String?
  get() = this.subscriptionOfferDetails?.getSafe(0)?.pricingPhases?.pricingPhaseList?.getSafe(1)?.billingPeriod
