/*
 * Logs a pod-detail tap from the summary tab's icon, recording whether the tap leads to the duo
 * view.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.TapToPodDetailInfoFrom

fun logAnalyticLogSummaryTabPodIconTapped(isDuo: Boolean) {
    // The source property is always the summary-icon id.
    App.analytics.logEvent(
        AnalyticsUtil.Event.PodDetailInfoTapped,
        listOf(
            AnalyticsUtil.EventProperty.PodDetailInfoTappedGoingToDuoView.id to isDuo,
            AnalyticsUtil.EventProperty.PodDetailInfoTappedFrom.id to TapToPodDetailInfoFrom.SUMMARY_ICON.analyticId
        )
    )
}
