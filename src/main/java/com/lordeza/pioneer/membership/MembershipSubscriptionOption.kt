package com.lordeza.pioneer.membership

import com.android.billingclient.api.ProductDetails
import com.lordeza.pioneer.extensions.getSafe

val ProductDetails.formattedPrice: String?
  get() = this.subscriptionOfferDetails?.getSafe(0)?.pricingPhases?.pricingPhaseList?.getSafe(0)?.formattedPrice

/**
 * Formatted price of the second pricing phase of the first offer, after the phase used by
 * formattedPrice.
 */
val ProductDetails.secondaryFormattedPrice: String?
  get() = this.subscriptionOfferDetails?.getSafe(0)?.pricingPhases?.pricingPhaseList?.getSafe(1)?.formattedPrice
