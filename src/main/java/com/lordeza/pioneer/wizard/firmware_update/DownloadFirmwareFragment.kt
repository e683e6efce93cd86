/*
 * Loading step that only supplies its title; failureResult is NOT_USED, the sole value of its own
 * NotUsed enum.
 */
package com.lordeza.pioneer.wizard.firmware_update

import com.lordeza.pioneer.LoadingFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext

class DownloadFirmwareFragment : LoadingFragment() {
    override val titleStr: String = getNonNullContext().getString(R.string.title_downloading_firmware)
    override val failureResult = NotUsed.NOT_USED

    enum class NotUsed {
        NOT_USED
    }
}
