/*
 * Turns the lap button on, but only while the fragment is attached.
 */
package com.lordeza.pioneer.run

import com.lordeza.pioneer.extensions.enable

internal fun RunRecordFragment.enableLapButton() {
    if (isAdded) {
        fragmentRunBinding.fabLap.enable()
    }
}
