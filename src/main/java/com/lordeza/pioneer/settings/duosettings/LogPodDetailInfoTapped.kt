/*
 * Logs a pod-detail-info tap from the duo details screen, recording that this tap does not go to
 * the duo view.
 */
package com.lordeza.pioneer.settings.duosettings

import com.lordeza.pioneer.App
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.TapToPodDetailInfoFrom

internal fun logPodDetailInfoTapped() {
    AnalyticsUtil.logEvent(
        App.analytics,
        AnalyticsUtil.Event.PodDetailInfoTapped,
        listOf(
            AnalyticsUtil.EventProperty.PodDetailInfoTappedGoingToDuoView.id to false,
            AnalyticsUtil.EventProperty.PodDetailInfoTappedFrom.id to TapToPodDetailInfoFrom.DUO_DETAILS.analyticId,
        )
    )
}
