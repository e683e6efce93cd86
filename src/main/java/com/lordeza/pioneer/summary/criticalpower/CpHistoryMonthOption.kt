/*
 * Month spans offered for the CP history chart, each with its month count.
 */
package com.lordeza.pioneer.summary.criticalpower

enum class CpHistoryMonthOption(val months: Long) {
    THREE_MONTHS(3),
    SIX_MONTHS(6),
    ONE_YEAR(12)
}
