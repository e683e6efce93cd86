/*
 * Logs an UploadFootpathTapped analytics event, recording the source as the analyticId of
 * SUMMARY_ICON, which is the only source this function ever reports.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.UploadFootpathTappedFrom

fun MainActivity.logUploadFootpathTapped() {
    App.analytics.logEvent(
        AnalyticsUtil.Event.UploadFootpathTapped,
        listOf(
            AnalyticsUtil.EventProperty.UploadFootpathTappedFrom.id to UploadFootpathTappedFrom.SUMMARY_ICON.analyticId
        )
    )
}
