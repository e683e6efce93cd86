/*
 * Logs an unpairing analytics event, choosing the forced or success event by the flag and passing
 * the properties unchanged.
 */
package com.lordeza.pioneer.settings.duosettings

import com.lordeza.pioneer.App
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

internal fun logDuoPodUnpairing(wasUnpairForced: Boolean, properties: List<Pair<String, Any>>) {
    AnalyticsUtil.logEvent(
        App.analytics,
        if (wasUnpairForced) AnalyticsUtil.Event.DuoPodUnpairingForced else AnalyticsUtil.Event.DuoPodUnpairingSuccess,
        properties
    )
}
