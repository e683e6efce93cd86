/*
 * Loading screen shown while the wizard searches for a pod. Its title includes a pod number only
 * when BleManager is targeting more than one address.
 */
package com.lordeza.pioneer.wizard.firmware_update

import com.lordeza.ble.BleManager
import com.lordeza.pioneer.LoadingFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext

class SearchForLordezaFragment : LoadingFragment() {
    enum class NotUsed {
        NOT_USED
    }

    /**
     * Computed once when the fragment is constructed. Because the index is zero-based,
     * desiredPodNumberToUse 1 is shown as pod 2.
     */
    override val titleStr: String =
        if (BleManager.instance.desiredAddresses.size > 1) {
            getNonNullContext().getString(
                R.string.title_searching_for_lordeza_pod_,
                BleManager.instance.desiredPodNumberToUse + 1
            )
        } else {
            getNonNullContext().getString(R.string.title_searching_for_lordeza_pod)
        }

    override val failureResult: NotUsed = NotUsed.NOT_USED
}
