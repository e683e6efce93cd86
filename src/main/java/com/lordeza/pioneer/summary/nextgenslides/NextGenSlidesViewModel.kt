/*
 * Fetches the user's discount code once and keeps it for later calls and for copying.
 * getDiscountCode returns the cached code if one is set. Otherwise it asks FuelUtil for the user's
 * code, and if the user is eligible but has none, it asks FuelUtil to generate one. Each outcome
 * comes back as a PromoCodeState. copyDiscountCodeToClipboard copies whatever
 * discountCodeRetrieved holds at that moment.
 */
package com.lordeza.pioneer.summary.nextgenslides

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getErrorMessage
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.Util

class NextGenSlidesViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Cached code; it stays blank when no code was got, so the next getDiscountCode call asks the
     * server again.
     */
    var discountCodeRetrieved = ""
    var copiedDiscountCodeToClipboard = false

    suspend fun getDiscountCode(): PromoCodeState {
        if (discountCodeRetrieved.isNotBlank()) return PromoCodeState(true, discountCodeRetrieved, null)

        val getDiscountCodeResult = FuelUtil.getNextGenUserDiscountCode()
        getDiscountCodeResult.second?.let {
            return (PromoCodeState(null, null, it.getErrorMessage()))
        }

        val promoResponse = getDiscountCodeResult.first
        // A null response counts as not eligible.
        if (promoResponse?.userEligible != true){
            return PromoCodeState(false, null, null)
        } else if (!promoResponse.promoCode.isNullOrBlank()){
            discountCodeRetrieved = promoResponse.promoCode ?: ""
        } else {
            // No code assigned yet, so ask the server to generate one
            val generateDiscountCodeResult = FuelUtil.generateNextGenUserDiscountCode()
            discountCodeRetrieved = generateDiscountCodeResult.first?.promoCode ?: ""
            return PromoCodeState(true, discountCodeRetrieved, generateDiscountCodeResult.second.getErrorMessage())
        }

        return PromoCodeState(true, discountCodeRetrieved, errorGettingCode = null)
    }

    fun copyDiscountCodeToClipboard(){
        copiedDiscountCodeToClipboard = true
        Util.copyToClipboard(discountCodeRetrieved, App.getInstance().getString(R.string.discount_code))

    }
}
