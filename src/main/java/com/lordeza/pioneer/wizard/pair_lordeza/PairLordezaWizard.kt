/*
 * Runs the pairing flow as a small state machine over fragments: each fragment reports an enum
 * result to handleEvent, which moves forward or back to another fragment, starts a permission
 * request, or finishes the wizard with a Result. On creation, if the onboarding start state is
 * FW_CHECK, it goes straight to the firmware update wizard, passing on the redirect flag and pod
 * index from the host intent. Permission requests use launcher and callback properties on
 * PairLordezaWizardActivity, and each callback is set before its launch. locationFailureCase
 * records whether the last failure came from a denied permission, so a retry from the failed
 * screen returns to the permission screen instead of the pair screen.
 */
package com.lordeza.pioneer.wizard.pair_lordeza

import android.Manifest
import android.content.Intent
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.bluetoothPermissionsAreOk
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import com.lordeza.pioneer.wizard.UnexpectedObjectException
import com.lordeza.pioneer.wizard.Wizard
import com.lordeza.pioneer.wizard.WizardActivity
import com.lordeza.pioneer.wizard.firmware_update.FirmwareUpdateWizard
import com.lordeza.pioneer.wizard.firmware_update.FirmwareUpdateWizardActivity
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizard

class PairLordezaWizard(
    fragmentManager: FragmentManager,
    activity: WizardActivity
) : Wizard(fragmentManager, activity) {

    enum class Result {
        SUCCESS,
        SKIP,
        BACK
    }

    /**
     * Shows PairLordezaFragment only when the "new_user" preference is false (false when unset) and
     * the host is not a PairLordezaWizardActivity. Otherwise it shows ActivateLordezaFragment.
     */
    override val initialWizardFragment: ImageTitleDescriptionButtonsFragment =
        when {
            // first pair situation
            !App.prefs.getBoolean("new_user", false) && activity !is PairLordezaWizardActivity
            -> pairLordezaFragment()

            // pairing situation
            else -> activateLordezaFragment()
        }


    /**
     * The same value that the fragment BACK paths below finish with.
     */
    override val backResult: Result = Result.BACK

    private fun activateLordezaFragment(): ActivateLordezaFragment {
        return ActivateLordezaFragment()
    }

    private fun pairLordezaFragment(): PairLordezaFragment {
        return PairLordezaFragment()
    }

    private fun locationPermissionFragment(): LocationPermissionFragment {
        return LocationPermissionFragment()
    }

    private fun pairingLordezaFragment(): PairingLordezaFragment {
        return PairingLordezaFragment()
    }

    private fun pairSuccessfulFragment(): PairSuccessfulFragment {
        return PairSuccessfulFragment()
    }

    /**
     * The error text comes either from the scanning fragment or from a permission-rationale string
     * resource.
     */
    private fun pairFailedFragment(error: String): PairFailedFragment {
        return PairFailedFragment.newInstance(error)
    }

    /**
     * Carries no extras of its own; each caller adds the extras it forwards.
     */
    private fun firmwareUpdateWizard(): Intent {
        return Intent(activity, FirmwareUpdateWizardActivity::class.java)
    }

    /**
     * Only the FW_CHECK start state does anything here; every other state leaves
     * initialWizardFragment on screen.
     */
    override fun onCreate() {
        when (OnboardingWizard.getStartState()) {
            // pairing not necessary; start at FW check
            OnboardingWizard.StartState.FW_CHECK -> startNewWizard(
                firmwareUpdateWizard().apply {
                    putExtra(
                        PairLordezaWizardActivity.REDIRECT_TO_GET_STARTED_ON_SUCCESS,
                        activity.intent.getBooleanExtra(PairLordezaWizardActivity.REDIRECT_TO_GET_STARTED_ON_SUCCESS, false)
                    )
                    // The first read uses 0 as its default and then serves as the default for an
                    // identical read, so the result is the intent's POD_INDEX or 0. For example,
                    // no extra gives 0 and an extra of 2 gives 2.
                    val value = activity.intent.getIntExtra(PairLordezaWizardActivity.POD_INDEX, 0)
                    putExtra(
                        PairLordezaWizardActivity.POD_INDEX,
                        activity.intent.getIntExtra(PairLordezaWizardActivity.POD_INDEX, value)
                    )
                }, this::onFirmwareUpdateWizardComplete)

            else -> {
            }
        }
    }

    /**
     * Dispatches on the fragment that sent the event and casts the event to that fragment's own
     * Result enum. An enum of another type would throw ClassCastException, and an unknown sender
     * throws UnexpectedObjectException.
     */
    override fun handleEvent(eventGenerator: Any, event: Enum<*>) {
        when (eventGenerator) {
            is ActivateLordezaFragment -> {
                when (event as ActivateLordezaFragment.Result) {
                    ActivateLordezaFragment.Result.CONTINUE -> {
                        moveForwardToFragment(pairLordezaFragment())
                    }
                    ActivateLordezaFragment.Result.SKIP -> {
                        OnboardingWizard.setNewUserSkippedPairing()
                        wizardCompleteWithResult(Result.SKIP)
                    }
                    ActivateLordezaFragment.Result.BACK -> {
                        wizardCompleteWithResult(Result.BACK)
                    }
                }
            }
            is PairLordezaFragment -> {
                when (event as PairLordezaFragment.Result) {
                    PairLordezaFragment.Result.PAIR -> {
                        // If the Bluetooth permissions are already granted, scanning starts at
                        // once; otherwise the permission screen explains the request first.
                        if (activity.bluetoothPermissionsAreOk()) {
                            moveForwardToFragment(pairingLordezaFragment())
                        } else {
                            moveForwardToFragment(locationPermissionFragment())
                        }
                    }
                    PairLordezaFragment.Result.SKIP -> {
                        OnboardingWizard.setNewUserSkippedPairing()
                        wizardCompleteWithResult(Result.SKIP)
                    }
                    PairLordezaFragment.Result.BACK -> {
                        moveBackToFragment(activateLordezaFragment())
                    }
                }
            }
            is LocationPermissionFragment -> {
                when (event as LocationPermissionFragment.Result) {
                    LocationPermissionFragment.Result.ENABLE -> {
                        // The fragment's host activity is passed in; the launch only happens if
                        // that host is a PairLordezaWizardActivity.
                        launchPermissionAsk(eventGenerator.requireActivity())
                    }
                    LocationPermissionFragment.Result.SKIP -> {
                        OnboardingWizard.setNewUserSkippedPairing()
                        wizardCompleteWithResult(Result.SKIP)
                    }
                    LocationPermissionFragment.Result.BACK -> {
                        moveBackToFragment(pairLordezaFragment())
                    }
                }
            }
            is PairingLordezaFragment -> {
                when (event as PairingLordezaFragment.Result) {
                    PairingLordezaFragment.Result.SUCCESS -> {
                        // Pairing is recorded as completed before the success screen is shown, so
                        // it is saved even if the user then backs out.
                        OnboardingWizard.setNewUserCompletedPairing()
                        moveForwardToFragment(pairSuccessfulFragment())
                    }
                    PairingLordezaFragment.Result.FAILURE -> {
                        // A scan failure is not a permission failure, so TRY_AGAIN and BACK from
                        // the failed screen return to PairLordezaFragment.
                        locationFailureCase = false
                        moveForwardToFragment(pairFailedFragment(eventGenerator.error))
                    }
                }
            }
            is PairSuccessfulFragment -> {
                when (event as PairSuccessfulFragment.Result) {
                    PairSuccessfulFragment.Result.CONTINUE -> {
                        // Unlike onCreate, this forwards only the redirect flag and not POD_INDEX.
                        startNewWizard(
                            firmwareUpdateWizard().apply {
                                putExtra(
                                    PairLordezaWizardActivity.REDIRECT_TO_GET_STARTED_ON_SUCCESS,
                                    activity.intent.getBooleanExtra(PairLordezaWizardActivity.REDIRECT_TO_GET_STARTED_ON_SUCCESS, false)
                                )
                            }, this::onFirmwareUpdateWizardComplete
                        )
                    }

                    // With two pods paired, the FW check is marked done and the wizard finishes
                    // without starting the firmware update wizard.
                    PairSuccessfulFragment.Result.PAIRED_TWO_PODS -> {
                        OnboardingWizard.setNewUserCompletedFWCheck()
                        wizardCompleteWithResult(Result.SUCCESS)
                    }
                    PairSuccessfulFragment.Result.BACK -> {
                        wizardCompleteWithResult(Result.BACK)
                    }
                }
            }
            is PairFailedFragment -> {
                when (event as PairFailedFragment.Result) {
                    PairFailedFragment.Result.TRY_AGAIN,
                    PairFailedFragment.Result.BACK -> {
                        // TRY_AGAIN and BACK behave the same; locationFailureCase picks the
                        // permission screen after a denied permission and the pair screen after a
                        // scan failure.
                        moveBackToFragment(
                            when {
                                locationFailureCase -> locationPermissionFragment()
                                else -> pairLordezaFragment()
                            }
                        )
                    }
                    PairFailedFragment.Result.SKIP -> {
                        OnboardingWizard.setNewUserSkippedPairing()
                        wizardCompleteWithResult(Result.SKIP)
                    }
                }
            }
            else -> {
                throw UnexpectedObjectException(this, eventGenerator)
            }
        }
    }

    /**
     * Set to true only by the permission-denied callbacks and to false by a scan failure. It is
     * read only when leaving PairFailedFragment and starts out false.
     */
    private var locationFailureCase = false

    /**
     * Maps each firmware update wizard result one-to-one onto this wizard's Result.
     */
    private fun onFirmwareUpdateWizardComplete(result: Enum<*>) {
        when (result as FirmwareUpdateWizard.Result) {
            FirmwareUpdateWizard.Result.SUCCESS -> wizardCompleteWithResult(Result.SUCCESS)
            FirmwareUpdateWizard.Result.SKIP -> wizardCompleteWithResult(Result.SKIP)
            FirmwareUpdateWizard.Result.BACK -> wizardCompleteWithResult(Result.BACK)
        }
    }

    /**
     * The callback is assigned before the launcher is started because the activity's result
     * handler invokes it. If no callback is set, that call throws
     * UninitializedPropertyAccessException. If the activity is not a PairLordezaWizardActivity,
     * nothing is requested.
     */
    private fun launchPermissionAsk(activity: ComponentActivity) {
        // Android 12 needs to ask for bluetooth and location permission, which take in different permission request callbacks
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A null result (activity not a LordezaActivity) is treated as not granted.
            if ((activity as? LordezaActivity)?.bluetoothPermissionsAreOk() != true) {
                (activity as? PairLordezaWizardActivity)?.requestPermissionsCallback = {
                    if (it) {
                        // Bluetooth permissions were granted, so the request moves on to the
                        // location permission, which has its own launcher and callback.
                        launchLocationPermissionAsk(activity)
                    } else {
                        // Marks the failure as a permission failure, so TRY_AGAIN from the failed
                        // screen returns to LocationPermissionFragment.
                        locationFailureCase = true
                        moveForwardToFragment(pairFailedFragment(activity.getString(R.string.message_permission_nearby_devices)))
                    }
                }

                (activity as? PairLordezaWizardActivity)?.requestPermissions?.launch(
                    arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                    )
                )
                // On Android 12+ the Bluetooth permissions are requested first. Fine location is
                // asked for once the Bluetooth permissions are granted.
                return
            }
        }

        // Reached below Android 12, or when the Bluetooth permissions are already granted.
        launchLocationPermissionAsk(activity)
    }

    /**
     * Installs the single-permission callback before launching, because the activity's result
     * handler invokes it directly. A grant moves on to scanning, and a denial shows the failed
     * screen with the location rationale.
     */
    private fun launchLocationPermissionAsk(activity: ComponentActivity) {
        (activity as? PairLordezaWizardActivity)?.requestPermissionCallback = {
            if (it) {
                moveForwardToFragment(pairingLordezaFragment())
            } else {
                // Together with the Bluetooth denial path, this is the only place the flag becomes
                // true.
                locationFailureCase = true
                moveForwardToFragment(pairFailedFragment(activity.getString(R.string.message_permission_rationale_location)))
            }
        }

        (activity as? PairLordezaWizardActivity)?.requestPermission?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
