/*
 * Sends NAK analytics tagged with the pod found from its index. A null event is ignored.
 */
package com.lordeza.pioneer.podplayground

import com.lordeza.ble.CmdNakEvent
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.analytics.logAnalyticsForNak

internal fun PodPlaygroundFragment.logSimpleBleNak(event: CmdNakEvent?, podNumber: Int) {
    event?.let { logAnalyticsForNak(it, LordezaPod.getLordezaPodByIndex(podNumber)) }
}
