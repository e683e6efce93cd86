/*
 * Sends one duo pod pairing success analytics event with the both-pod details taken from
 * LordezaPod.
 */
package com.lordeza.pioneer.settings.duopairing

import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

internal fun logDuoPairingSuccess() {
    App.analytics.logEvent(
        AnalyticsUtil.Event.DuoPodPairingSuccess,
        LordezaPod.duoPodBothPodAnalyticDetails,
    )
}
