/*
 * Loading screen for the firmware write step, with a percentage label pushed in from outside
 * through updatePercentage. The title rule matches the search screen: with more than one desired
 * address, the pod is numbered from the zero-based desiredPodNumberToUse plus one.
 */
package com.lordeza.pioneer.wizard.firmware_update

import android.os.Bundle
import android.view.View
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.LoadingFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.visible

class UpdateFirmwareFragment : LoadingFragment() {
    enum class NotUsed {
        NOT_USED
    }

    override val titleStr: String =
        if (BleManager.instance.desiredAddresses.size > 1) {
            getNonNullContext().getString(
                R.string.title_updating_lordeza_pod_firmware,
                BleManager.instance.desiredPodNumberToUse + 1
            )
        } else {
            getNonNullContext().getString(R.string.title_updating_firmware)
        }

    override val failureResult: NotUsed = NotUsed.NOT_USED

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewLoadingBinding) {
            // Each new view starts at 0% and shows the label. A recreated view therefore reads 0%
            // until the next update arrives.
            progressPercentage.text = "0%"
            progressPercentage.visible()
        }
    }

    fun updatePercentage(percentage: Int) {
        // Updates that arrive while the fragment is not attached are dropped.
        if (!isAdded) return
        // The value is shown as given with a percent sign, so 42 shows as "42%". The value is not
        // clamped, so anything outside 0 to 100 is displayed unchanged.
        viewLoadingBinding.progressPercentage?.text = "$percentage%"
    }
}
