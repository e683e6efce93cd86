/*
 * Eligibility, discount code and error text from one discount code lookup.
 */
package com.lordeza.pioneer.summary.nextgenslides

data class PromoCodeState(
    val isElegible: Boolean?,
    val discountCode: String?,
    val errorGettingCode: CharSequence?
)
