/*
 * Lists the billing period units, each with a singular and a plural string resource; the unknown
 * unit uses one resource for both.
 */
package com.lordeza.pioneer.membership

import com.lordeza.pioneer.R

enum class BillingPeriodUnit(val singularTextRes: Int, val pluralTextRes: Int) {
    DAY(R.string.title_day, R.string.day_plural),
    WEEK(R.string.title_week, R.string.week_plural),
    MONTH(R.string.title_month, R.string.month_plural),
    YEAR(R.string.title_year, R.string.year_plural),
    UNKNOWUN(R.string.title_unknown, R.string.title_unknown)
}
