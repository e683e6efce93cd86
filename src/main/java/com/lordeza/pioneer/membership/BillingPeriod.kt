/*
 * Holds a billing period as a unit plus a count. It can be built directly, copied from another
 * period, or parsed from a string such as "P1M" or "P14D" by the companion parser.
 */
package com.lordeza.pioneer.membership

data class BillingPeriod(
    val unit: BillingPeriodUnit,
    val numberOfPeriods: Int
) {
    constructor(billingPeriod: String) : this(parseBillingPeriod(billingPeriod))
    constructor(billingPeriod: BillingPeriod) : this(billingPeriod.unit, billingPeriod.numberOfPeriods)

    companion object {
        fun parseBillingPeriod(billingPeriod: String): BillingPeriod {
            val regex = Regex("P(\\d+)([DWMY])")
            val matchResult = regex.matchEntire(billingPeriod)

            return if (matchResult != null) {
                // If the digits overflow an Int, the count falls back to 1, so "P99999999999D"
                // becomes one day.
                val value = matchResult.groupValues[1].toIntOrNull() ?: 1
                val unitChar = matchResult.groupValues[2]

                val unit = when (unitChar) {
                    "D", "d" -> BillingPeriodUnit.DAY
                    "W", "w" -> BillingPeriodUnit.WEEK
                    "M", "m" -> BillingPeriodUnit.MONTH
                    "Y", "y" -> BillingPeriodUnit.YEAR
                    else -> BillingPeriodUnit.UNKNOWUN
                }

                BillingPeriod(unit, value)
            } else {
                // A string that does not match the whole pattern, such as "1M" or "P1X", gives the
                // unknown unit with one period.
                BillingPeriod(BillingPeriodUnit.UNKNOWUN, 1)
            }
        }
    }
}
