/*
 * Shows the screen that offers a firmware update for one pod or a Duo pair, and reports the user's
 * choice to the wizard as a Result through generateEvent. newInstance stores the NewFirmware and
 * the Duo flag as arguments. onCreate reads the flag to pick the image, title and description
 * before the view exists, and onViewCreated then adjusts the layout. The continue button checks
 * each paired pod's firmware revision for a data-erasure warning and asks for confirmation when
 * one applies. It then passes the Bluetooth permission and adapter checks before emitting
 * CONTINUE.
 */
package com.lordeza.pioneer.wizard.firmware_update

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.dfu.NewFirmware
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.askRequiredBluetoothPermissions
import com.lordeza.pioneer.extensions.bluetoothPermissionsAreOk
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showBleEnableDialog
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.AlertDialogUtil
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import com.lordeza.pioneer.wizard.MissingArgumentException
import com.lordeza.pioneer.wizard.firmware_update.FirmwareUpdateWizardActivity.Companion.IS_DUO_POD_FW_UPDATE

class FirmwareUpdateAvailableFragment : ImageTitleDescriptionButtonsFragment() {

    /**
     * Outcomes sent to the hosting wizard: CONTINUE only after permissions and an enabled adapter
     * are confirmed, SKIP from the update-later button, and BACK as the back result.
     */
    enum class Result {
        CONTINUE,
        SKIP,
        BACK
    }

    override var imageResId: Int = R.drawable.ic_onboarding_update_firmware_available

    /**
     * Assigned in onCreate, so reading it before onCreate runs throws.
     */
    override lateinit var titleStr: String

    override lateinit var descriptionStr: String

    /**
     * Read from the arguments on first use, which is the release notes dialog. It throws
     * MissingArgumentException when the fragment has no arguments or no stored NewFirmware, for
     * example when it was not built through newInstance.
     */
    val newFirmware by lazy {
        arguments?.getSerializableWithSupport(NEW_FIRMWARE_KEY, NewFirmware::class.java) ?: throw MissingArgumentException(this, NEW_FIRMWARE_KEY)
    }

    /**
     * The labels are resolved when this property initializer runs, during construction of the
     * fragment; the click lambdas run only later, on button presses.
     */
    override var buttonDefs: List<ButtonDef> = listOf(
        ButtonDef(
            getNonNullContext().getString(R.string.msg_view_release_note),
            ButtonDefType.SECONDARY_BLUE_TEXT
        ) {
            // Dismiss-only dialog whose title includes the latest firmware version string and
            // whose body is the release note text.
            AlertDialog.Builder(getNonNullContext())
                .setTitle(getNonNullContext().getString(R.string.onboard_release_notes_title, newFirmware.latestFWVersionStr))
                .setMessage(newFirmware.releaseNoteStr)
                .setPositiveButton(getNonNullContext().getString(R.string.action_dismiss), null)
                .show()
        },
        ButtonDef(
            getNonNullContext().getString(R.string.action_continue),
            ButtonDefType.PRIMARY
        ) {
            val firstFwRev = LordezaPod.firstLordeza?.deviceFwRev
            // A missing first pod or a null revision counts as "no warning needed".
            val shouldShowFirstPodFWUpdateWarning = firstFwRev?.let { LordezaPod.shouldShowWarningOfDataErasureOnFwUpdate(it) } ?: false

            var shouldShowSecondPodFWUpdateWarning = false
            // With a Duo pair, both pods needing the warning gives the generic Duo message, one
            // pod gives the message naming it ("First" or "Second"), and neither goes straight on.
            // Without a pair, only the first pod's revision is checked.
            if (LordezaPod.isLordezaDuoPaired()) {
                val secondFwRev = LordezaPod.secondLordeza?.deviceFwRev
                shouldShowSecondPodFWUpdateWarning = secondFwRev?.let { LordezaPod.shouldShowWarningOfDataErasureOnFwUpdate(it) } ?: false

                if (shouldShowFirstPodFWUpdateWarning && shouldShowSecondPodFWUpdateWarning) {
                    showFirmwareEraseDataWarning(true)
                } else if (shouldShowFirstPodFWUpdateWarning) {
                    showFirmwareEraseDataWarning(
                        isDuoPaired = true,
                        podToResetData = getStringFromRes(R.string.first).capitalizeWords()
                    )
                } else if (shouldShowSecondPodFWUpdateWarning) {
                    showFirmwareEraseDataWarning(
                        isDuoPaired = true,
                        podToResetData = getStringFromRes(R.string.second).capitalizeWords()
                    )
                } else {
                    moveToUpdateFirmware()
                }
            } else if (shouldShowFirstPodFWUpdateWarning) {
                showFirmwareEraseDataWarning(false)
            } else {
                moveToUpdateFirmware()
            }
        },
        ButtonDef(
            getNonNullContext().getString(R.string.action_update_later),
            ButtonDefType.SECONDARY
        ) { generateEvent(Result.SKIP) }
    )

    /**
     * Read from the arguments on every access; it is false when there are no arguments or the key
     * is unset.
     */
    val isDuoPodFwUpdate: Boolean
        get() = arguments?.getBoolean(IS_DUO_POD_FW_UPDATE, false) ?: false

    override val backResult: Result = Result.BACK

    /**
     * When isDuoPaired is true, a null podToResetData means both pods are affected; otherwise the
     * pod name is inserted into the per-pod message. OK continues to moveToUpdateFirmware, and
     * Cancel leaves the screen as it is.
     */
    private fun showFirmwareEraseDataWarning(isDuoPaired: Boolean, podToResetData: String? = null) {
        val message = if (isDuoPaired) {
            if (podToResetData == null) {
                getStringFromRes(R.string.msg_firmware_update_warning_duo)
            } else {
                getStringFromRes(R.string.msg_firmware_update_warning_duo_pod_number, podToResetData)
            }
        } else {
            getStringFromRes(R.string.msg_firmware_update_warning)
        }

        AlertDialogUtil.makeWarning(message, getNonNullContext())
            .setPositiveButton(getNonNullContext().getString(R.string.action_ok)) { _, _ ->
                moveToUpdateFirmware()
            }
            .setNeutralButton(R.string.action_cancel, null)
            .show()
    }

    /**
     * Gate before CONTINUE. If permissions are missing it requests them and defers CONTINUE to the
     * success callback. If the adapter is unavailable it prompts the user and emits nothing, so
     * the user must press continue again.
     */
    private fun moveToUpdateFirmware() {
        if (requireLordezaActivity().bluetoothPermissionsAreOk()) {
            val bluetoothManager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            // A missing BluetoothManager, a missing adapter and a disabled adapter are all treated
            // the same way, as Bluetooth being off.
            val oneIsDisabled = bluetoothManager == null || bluetoothManager.adapter == null || !bluetoothManager.adapter.isEnabled

            if (oneIsDisabled) {
                AlertDialog.Builder(getNonNullContext())
                    .setTitle(R.string.title_please_turn_bluetooth_on)
                    .setPositiveButton(
                        getNonNullContext().getString(R.string.action_ok)
                    ) { _, _ ->
                        activity?.showBleEnableDialog()
                    }
                    .setNeutralButton(R.string.action_cancel, null)
                    .show()
                return
            }
            // All good, lets proceed
            generateEvent(Result.CONTINUE)
            return
        } else {
            // Let's try to ask for permissions first
            alreadyAskedForPermissionsOnce = false
            // The callback clears itself before emitting, so a later permission success does not
            // send CONTINUE a second time.
            onBlePermissionSuccess = {
                onBlePermissionSuccess = null
                generateEvent(Result.CONTINUE)
            }
            askRequiredBluetoothPermissions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Duo flag selects each of the three display values. A single pod gets an empty
        // description, which onViewCreated hides.
        imageResId = if (isDuoPodFwUpdate) {
            R.drawable.image_duo_pod_firmwre
        } else {
            R.drawable.ic_onboarding_update_firmware_available
        }
        titleStr = getNonNullContext().getString(
            if (isDuoPodFwUpdate) {
                R.string.title_firmware_update_available_duo
            } else {
                R.string.title_firmware_update_available
            }
        )
        descriptionStr = if (isDuoPodFwUpdate) {
            getNonNullContext().getString(R.string.description_firmware_update_available_duo)
        } else {
            ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The Duo layout places the guideline at 50% of its parent; the single-pod layout removes
        // the empty description view.
        if (isDuoPodFwUpdate) {
            viewContentTitleDescriptionButtonsBinding.guideline.setGuidelinePercent(0.5f)
        } else {
            viewContentTitleDescriptionButtonsBinding.description.gone()
        }
    }

    companion object {
        private const val NEW_FIRMWARE_KEY = "new_firmware"

        /**
         * isDuoPod defaults to false. Both values are stored under the keys that newFirmware and
         * isDuoPodFwUpdate read back.
         */
        fun newInstance(newFirmware: NewFirmware, isDuoPod: Boolean = false): FirmwareUpdateAvailableFragment {
            return FirmwareUpdateAvailableFragment().addArguments {
                putSerializable(NEW_FIRMWARE_KEY, newFirmware)
                putBoolean(IS_DUO_POD_FW_UPDATE, isDuoPod)
            }
        }
    }
}
