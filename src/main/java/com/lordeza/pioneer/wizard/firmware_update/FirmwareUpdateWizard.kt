/*
 * Runs a firmware update flow as a state machine. handleEvent takes results from the wizard's
 * fragments and from a FirmwareUpdater, then either moves to the next screen or finishes the
 * wizard with a Result. The flow opens at a firmware check, or goes straight to the update offer
 * when firmware is passed in. Continuing builds a FirmwareUpdater, and its stage events drive the
 * download, search and update screens. failureCase records the last stage reached, so a retry
 * either rechecks or restarts the updater. In the duo-pod flow a finished pod can hand over to the
 * second pod's update instead of ending.
 */
package com.lordeza.pioneer.wizard.firmware_update

import androidx.fragment.app.FragmentManager
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.dfu.FirmwareUpdater
import com.lordeza.pioneer.dfu.NewFirmware
import com.lordeza.pioneer.dfu.PodsThatNeedUpdate
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.wizard.UnexpectedObjectException
import com.lordeza.pioneer.wizard.Wizard
import com.lordeza.pioneer.wizard.WizardActivity
import com.lordeza.pioneer.wizard.WizardFragment
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * When newFirmware is passed in, the check step is skipped. nonConnectedSecondPodToConnect and
 * podsThatNeedUpdate go to the FirmwareUpdater, and podsThatNeedUpdate and isDuoPodFlow also
 * decide whether a second pod is updated.
 */
class FirmwareUpdateWizard(
    fragmentManager: FragmentManager,
    activity: WizardActivity,
    private var newFirmware: NewFirmware? = null,
    private var isDuoPodFlow: Boolean = false,
    private var nonConnectedSecondPodToConnect: LordezaPod? = null,
    private var podsThatNeedUpdate: PodsThatNeedUpdate? = null
) : Wizard(fragmentManager, activity) {
    /**
     * The values the wizard completes with. BACK also serves as backResult.
     */
    enum class Result {
        SUCCESS,
        SKIP,
        BACK
    }

    /**
     * Picked once at construction from the newFirmware constructor value, so a caller that
     * supplies firmware lands directly on the offer screen.
     */
    override val initialWizardFragment: WizardFragment = if (newFirmware == null) checkFirmwareFragment() else firmwareUpdateAvailableFragment(newFirmware!!)
    override val backResult = Result.BACK

    /**
     * Created only on CONTINUE from the offer screen. Reading it earlier throws, which is why the
     * UP_TO_DATE branch checks isInitialized.
     */
    private lateinit var firmwareUpdater: FirmwareUpdater
    /**
     * Kept so PERCENTAGE_UPDATED events reach the update screen now on display. It stays null
     * until the first UPDATING event.
     */
    private var updateFirmwareFragment: UpdateFirmwareFragment? = null
    /**
     * The last stage reached. FAILURE reads it to choose the retry label, and the unsuccessful
     * screen reads it to decide how to retry. Only FirmwareUpdater events set the download, search
     * and update values.
     */
    private var failureCase: FailureCase? = null
    /**
     * When true, the next stage screen comes in as a backward move and the flag is then cleared.
     * UPDATING and a non-check retry set it.
     */
    private var moveBack: Boolean = false

    private enum class FailureCase {
        FW_CHECK_FAILURE,
        FW_DOWNLOAD_FAILURE,
        FW_SEARCH_FAILURE,
        FW_UPDATE_FAILURE
    }

    private fun checkFirmwareFragment() = CheckFirmwareFragment()
    private fun firmwareUpdateAvailableFragment(newFirmware: NewFirmware) = FirmwareUpdateAvailableFragment.newInstance(newFirmware, isDuoPodFlow)
    private fun searchForLordezaFragment() = SearchForLordezaFragment()
    private fun downloadFirmwareFragment() = DownloadFirmwareFragment()
    private fun firmwareUpToDateFragment() = FirmwareUpToDateFragment()
    private fun firmwareUpdateUnsuccessfulFragment(error: String, isUpdate: Boolean)
            = FirmwareUpdateUnsuccessfulFragment.newInstance(error, isUpdate)

    /**
     * Dispatches on the type of the sender and casts event to that sender's enum, so an enum from
     * another type throws ClassCastException. A sender of any unknown type throws
     * UnexpectedObjectException.
     */
    override fun handleEvent(eventGenerator: Any, event: Enum<*>) {
        when (eventGenerator) {
            is CheckFirmwareFragment -> {
                when (event as CheckFirmwareFragment.Result) {
                    CheckFirmwareFragment.Result.UPDATE_AVAILABLE -> {
                        // Stored so the later CONTINUE and SKIP branches can read it.
                        newFirmware = eventGenerator.newFirmware
                        moveForwardToFragment(firmwareUpdateAvailableFragment(newFirmware!!))
                    }
                    CheckFirmwareFragment.Result.UP_TO_DATE -> {
                        // The second pod's update starts instead of the up-to-date screen only
                        // when needToGoToUpdateSecondPod holds and an updater already exists. The
                        // isInitialized check guards a check that was reached before any update
                        // began.
                        if (needToGoToUpdateSecondPod() && ::firmwareUpdater.isInitialized) {
                            firmwareUpdater.startSecondPodUpdate()
                        } else {
                            FirmwareUpdateOngoingNotificationService.stopForegroundNotification()
                            OnboardingWizard.setNewUserCompletedFWCheck()
                            moveForwardToFragment(firmwareUpToDateFragment().apply {
                                addArguments {
                                    putBoolean("IS_DUO_POD_FW_UPDATE", isDuoPodFlow)
                                }
                            })
                        }
                    }
                    CheckFirmwareFragment.Result.FAILURE -> {
                        // With this value, a retry or back from the unsuccessful screen returns to
                        // a fresh check.
                        failureCase = FailureCase.FW_CHECK_FAILURE
                        moveForwardToFragment(firmwareUpdateUnsuccessfulFragment(eventGenerator.error, true))
                    }
                }
            }

            is FirmwareUpdateAvailableFragment -> {
                when (event as FirmwareUpdateAvailableFragment.Result) {
                    FirmwareUpdateAvailableFragment.Result.CONTINUE -> {
                        // An empty version clears any previously skipped update
                        setIgnoreFWUpdateVersion("")
                        // The wizard passes itself in, and the updater's events come back to
                        // handleEvent in the FirmwareUpdater branch.
                        firmwareUpdater = FirmwareUpdater(
                            newFirmware!!,
                            nonConnectedSecondPodToConnect,
                            podsThatNeedUpdate,
                            this
                        )
                        firmwareUpdater.start()
                    }
                    FirmwareUpdateAvailableFragment.Result.SKIP -> {
                        // Read before the coroutine is launched, so the logged version and the
                        // stored version are the same.
                        val updatedVersion = newFirmware!!.latestFWVersionStr
                        // The analytics call runs on the IO dispatcher inside the fragment's
                        // coroutine scope, so the wizard finishes without waiting for it.
                        eventGenerator.launch(Dispatchers.IO) {
                            App.analytics.logEvent(AnalyticsUtil.Event.FirmwareUpdateSkipped, arrayListOf(
                                AnalyticsUtil.EventProperty.FirmwareUpdateTarget.id to updatedVersion))
                        }
                        setIgnoreFWUpdateVersion(updatedVersion)
                        OnboardingWizard.setNewUserCompletedFWCheck()
                        wizardCompleteWithResult(Result.SKIP)
                    }
                    FirmwareUpdateAvailableFragment.Result.BACK -> {
                        wizardCompleteWithResult(Result.BACK)
                    }
                }
            }

            is FirmwareUpdater -> {
                when (event as FirmwareUpdater.Event) {
                    FirmwareUpdater.Event.DOWNLOADING -> {
                        // The foreground notification starts only when the host activity is a
                        // FirmwareUpdateWizardActivity.
                        if (activity is FirmwareUpdateWizardActivity)
                            (activity as FirmwareUpdateWizardActivity).startForegroundNotification()
                        moveToFragmentBackConditional(downloadFirmwareFragment())
                        failureCase = FailureCase.FW_DOWNLOAD_FAILURE
                    }
                    FirmwareUpdater.Event.SEARCHING -> {
                        moveToFragmentBackConditional(searchForLordezaFragment())
                        failureCase = FailureCase.FW_SEARCH_FAILURE
                    }
                    FirmwareUpdater.Event.UPDATING -> {
                        updateFirmwareFragment = UpdateFirmwareFragment()
                        moveToFragmentBackConditional(updateFirmwareFragment!!)
                        failureCase = FailureCase.FW_UPDATE_FAILURE
                        // Once an update is on screen, the next stage screen, such as one raised
                        // after startSecondPodUpdate, replaces it as a backward move.
                        moveBack = true
                    }
                    FirmwareUpdater.Event.FAILURE -> {
                        // For example, a failure during download gives false. A failure during
                        // search or update gives true, and so does a null failureCase, because
                        // null is not FW_DOWNLOAD_FAILURE.
                        val isTryAgain = failureCase != FailureCase.FW_DOWNLOAD_FAILURE
                        FirmwareUpdateOngoingNotificationService.stopForegroundNotification()
                        moveForwardToFragment(firmwareUpdateUnsuccessfulFragment(activity.getString(eventGenerator.error.errorStrResId), isTryAgain))
                    }
                    FirmwareUpdater.Event.SUCCESS -> {
                        // For example, with desiredPodNumberToUse 0, a duo flow and BOTH, the
                        // first success starts the second pod's update. Any other pod number ends
                        // the flow here.
                        if (needToGoToUpdateSecondPod()) {
                            firmwareUpdater.startSecondPodUpdate()
                        } else {
                            OnboardingWizard.setNewUserCompletedFWCheck()
                            FirmwareUpdateOngoingNotificationService.stopForegroundNotification()
                            moveForwardToFragment(firmwareUpToDateFragment().apply {
                                addArguments {
                                    putBoolean("IS_DUO_POD_FW_UPDATE", isDuoPodFlow)
                                }
                            })
                        }
                    }
                    FirmwareUpdater.Event.PERCENTAGE_UPDATED -> {
                        // Progress that arrives before any update screen exists is dropped.
                        updateFirmwareFragment?.updatePercentage(eventGenerator.deviceInOTAPercentage)
                            ?: doNothing()
                    }
                }
            }

            is FirmwareUpToDateFragment -> {
                when (event as FirmwareUpToDateFragment.Result) {
                    FirmwareUpToDateFragment.Result.CONTINUE -> {
                        wizardCompleteWithResult(Result.SUCCESS)
                    }
                    FirmwareUpToDateFragment.Result.BACK -> {
                        wizardCompleteWithResult(Result.BACK)
                    }
                }
            }

            is FirmwareUpdateUnsuccessfulFragment -> {
                when (event as FirmwareUpdateUnsuccessfulFragment.Result) {
                    FirmwareUpdateUnsuccessfulFragment.Result.TRY_AGAIN, FirmwareUpdateUnsuccessfulFragment.Result.BACK -> {
                        when (failureCase) {
                            // A check failure, or no recorded stage, goes back to a new check
                            // screen. Any other stage restarts the existing updater with moveBack
                            // set, so its first stage screen replaces the error screen as a
                            // backward move.
                            FailureCase.FW_CHECK_FAILURE, null -> moveBackToFragment(checkFirmwareFragment())
                            else -> {
                                moveBack = true
                                firmwareUpdater.start()
                            }
                        }
                    }
                    FirmwareUpdateUnsuccessfulFragment.Result.SKIP -> {
                        OnboardingWizard.setNewUserCompletedFWCheck()
                        wizardCompleteWithResult(Result.SKIP)
                    }
                }
            }

            else -> throw UnexpectedObjectException(this, eventGenerator)
        }
    }

    private fun needToGoToUpdateSecondPod(): Boolean {
        // All three conditions must hold. For example, a duo flow with BOTH but
        // desiredPodNumberToUse 1 gives false.
        return BleManager.instance.desiredPodNumberToUse == 0
                && isDuoPodFlow
                && podsThatNeedUpdate == PodsThatNeedUpdate.BOTH
    }

    private fun setIgnoreFWUpdateVersion(version: String) {
        // apply writes in the background. Callers go on at once, and the value is visible through
        // the same preferences object right away.
        with (App.prefs.edit()) {
            putString("pref_ignore_fw_update_version", version)
            apply()
        }
    }

    /**
     * Helper for the updater's stage events. It honours a pending moveBack exactly once.
     */
    private fun moveToFragmentBackConditional(fragment: WizardFragment) {
        if (moveBack) {
            moveBackToFragment(fragment)
            moveBack = false
        } else {
            moveForwardToFragment(fragment)
        }
    }
}
