/*
 * Logs an upload-footpath tap analytics event whose only property marks the duo detail settings
 * screen as its source.
 */
package com.lordeza.pioneer.settings.duosettings

import com.lordeza.pioneer.App
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.UploadFootpathTappedFrom

internal fun logUploadFootpathTapped() {
    AnalyticsUtil.logEvent(
        App.analytics,
        AnalyticsUtil.Event.UploadFootpathTapped,
        listOf(
            AnalyticsUtil.EventProperty.UploadFootpathTappedFrom.id to UploadFootpathTappedFrom.DUO_DETAIL_SETTINGS.analyticId,
        )
    )
}
