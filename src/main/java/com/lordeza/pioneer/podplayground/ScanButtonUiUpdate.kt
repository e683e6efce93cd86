/*
 * Enables or disables the playground buttons from the scan state, where null means no scan and 0
 * or 1 is the pod being scanned.
 */
package com.lordeza.pioneer.podplayground

import com.lordeza.pioneer.model.LordezaPod

class ScanButtonUiUpdate(private val fragment: PodPlaygroundFragment, private val value: Int?) {
    fun run() {
        // changed value of scanning, update ui
        fragment.fragmentPlaygroundBinding.scanButton.isEnabled = (value == null)
        fragment.fragmentPlaygroundBinding.sndCommandTextView.isEnabled = false
        // Pod 0's button is enabled only when idle or scanning pod 0, and only if a first paired
        // address exists. For example, value 1 disables it.
        fragment.fragmentPlaygroundBinding.connectToPod0.isEnabled =
            (value == null || value == 0) && LordezaPod.getFirstPairedDeviceAddress()
                ?.isNotBlank() == true
        fragment.fragmentPlaygroundBinding.connectToPod1.isEnabled =
            (value == null || value == 1) && LordezaPod.isLordezaDuoPaired()

        // reset the button labels when no pod is being scanned
        if (value == null) {
            fragment.fragmentPlaygroundBinding.connectToPod0.text = "Con P 1"
            fragment.fragmentPlaygroundBinding.connectToPod1.text = "Con P 2"
        }
    }
}
