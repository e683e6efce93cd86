/*
 * Records a duo-pod unpairing failure in analytics, adding a timeout reason to the both-pod
 * details.
 */
package com.lordeza.pioneer.settings.duosettings

import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

internal fun logTimeoutUnpairingFailed() {
    App.analytics.logEvent(
        AnalyticsUtil.Event.DuoPodUnpairingFailed,
        LordezaPod.duoPodBothPodAnalyticDetails + (AnalyticsUtil.EventProperty.Reason.id to "Timeout unpairing")
    )
}
