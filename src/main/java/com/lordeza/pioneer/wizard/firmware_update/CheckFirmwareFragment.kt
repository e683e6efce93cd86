/*
 * Loading step that checks for new firmware: doWork runs checkFW, which maps the FirmwareChecker
 * callback to one Result event. On an update it stores newFirmware first, and generateEvent
 * rejects UPDATE_AVAILABLE without it.
 */
package com.lordeza.pioneer.wizard.firmware_update

import com.lordeza.pioneer.LoadingFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.dfu.FirmwareChecker
import com.lordeza.pioneer.dfu.NewFirmware
import com.lordeza.pioneer.extensions.getNonNullContext

class CheckFirmwareFragment : LoadingFragment() {
    override val titleStr: String = getNonNullContext().getString(R.string.title_firmware_checking)
    override val failureResult = Result.FAILURE
    override var doWork: () -> Unit = {
        checkFW()
    }

    lateinit var newFirmware: NewFirmware

    enum class Result {
        UPDATE_AVAILABLE, UP_TO_DATE, FAILURE
    }

    override fun generateEvent(event: Enum<*>) {
        if (event == Result.UPDATE_AVAILABLE) {
            if (!this::newFirmware.isInitialized) {
                throw Exception("${this::class.simpleName} must have newFirmware set before continuing to update available")
            }
        }
        super.generateEvent(event)
    }

    private fun checkFW() {
        val firmwareChecker = FirmwareChecker()
        firmwareChecker.checkForNewFirmware() {
            // Ignored once the fragment is no longer added, so no event or context call follows.
            if (!isAdded) return@checkForNewFirmware
            if (it) {
                // Set before the event so the check in generateEvent passes.
                this@CheckFirmwareFragment.newFirmware = firmwareChecker.newFirmware!!
                generateEvent(Result.UPDATE_AVAILABLE)
            } else {
                val error = firmwareChecker.error
                // No update and no error means the firmware is current.
                if (error == null) {
                    generateEvent(Result.UP_TO_DATE)
                } else {
                    // Sets the inherited error text from the checker's string resource before
                    // FAILURE.
                    this@CheckFirmwareFragment.error = getNonNullContext().getString(error.errorStrResId)
                    generateEvent(Result.FAILURE)
                }
            }
        }
    }
}
