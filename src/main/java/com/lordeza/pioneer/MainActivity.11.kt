package com.lordeza.pioneer

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lordeza.ble.BleManager
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.CalendarMenuOption
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.calendar.StartRunMenuOption
import com.lordeza.pioneer.databinding.ActivityMainBinding
import com.lordeza.pioneer.dfu.FirmwareChecker
import com.lordeza.pioneer.dfu.NewFirmware
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.podsync.offlinesync.OfflineSyncActivity
import com.lordeza.pioneer.power_calculator.EventCoordinator
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.run.manualrun.ManualRunActivity
import com.lordeza.pioneer.training_plans.library.LordezaSuggestedTrainingPlanLibraryActivity
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.Version
import com.lordeza.pioneer.wizard.firmware_update.FirmwareUpdateWizardActivity
import com.lordeza.pioneer.workout_lib.WorkoutLibraryActivity
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderSaveAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : BaseActivity(),
    CalendarFragment.OnFragmentInteractionListener,
    ChooseDayFragment.OnFragmentInteractionListener,
    OnWorkoutCreatedRedirectsToCalendar,
    BleManager.ScanListener
{
    companion object

    // views
    lateinit var activityMainBinding: ActivityMainBinding

    // shared bluetooth managers
    var firstLordeza: SingleIndependentBleConnector? = null
    var secondLordeza: SingleIndependentBleConnector? = null

    lateinit var lordezaViewModel: LordezaViewModel
    private var tabSwitchWasTap = false

    private val tabFragments = hashMapOf<BottomTab, Fragment>()

    // activity result launchers
    private lateinit var createWorkoutRegistrationCallback: ActivityResultLauncher<Intent>
    private lateinit var scrollToDateRegistrationCallback: ActivityResultLauncher<Intent>

    private fun gotoUpdateDuoIfRequired() {
        launch {
            val downloadedFirmware = lordezaViewModel.getLatestDuoFirmware().first

            var firstLordezaNeedsFwUpdate = false
            var secondLordezaNeedsFwUpdate = false
            // When no firmware has been downloaded, both flags stay false and nothing is shown.
            if (downloadedFirmware != null) {
                val latestFirmwareVersion = Version.parseFirmwareFromStringToVersion(downloadedFirmware.version)

                // Needs an update only when the pod reports a revision older than the downloaded
                // one. An unpaired pod or a missing revision makes the let yield null, which
                // compares unequal to false and so counts as no update.
                firstLordezaNeedsFwUpdate =
                    LordezaPod.firstLordeza?.deviceFwRev?.let { firstLordezaFwRev ->
                        Version.parseFirmwareFromStringToVersion(firstLordezaFwRev).isGreaterOrEqualThan(latestFirmwareVersion)
                    } == false

                // Same rule as the first pod: a null revision or an unpaired second pod never
                // triggers an update.
                secondLordezaNeedsFwUpdate =
                    LordezaPod.secondLordeza?.deviceFwRev?.let { secLordezaFwRev ->
                        Version.parseFirmwareFromStringToVersion(secLordezaFwRev).isGreaterOrEqualThan(latestFirmwareVersion)
                    } == false

                // Leaves quietly when both pods are current, before the firmware fields are
                // checked.
                if (!firstLordezaNeedsFwUpdate && !secondLordezaNeedsFwUpdate)
                    return@launch

                // The null checks let version, url and releaseNote be passed as non-null below. If
                // any one is missing, no wizard opens even when an update is needed.
                if (downloadedFirmware.version == null || downloadedFirmware.url == null
                    || downloadedFirmware.releaseNote == null) {
                    return@launch
                }

                // The second-pod flag is passed before the first-pod flag, so keep the arguments
                // in the factory's parameter order.
                startActivity(FirmwareUpdateWizardActivity.createFirmwareUpdateWizardActivity(
                    secondLordezaNeedsFwUpdate,
                    firstLordezaNeedsFwUpdate,
                    null,
                    NewFirmware(
                        downloadedFirmware.version,
                        downloadedFirmware.url,
                        downloadedFirmware.releaseNote,
                        downloadedFirmware.toString()
                    ),
                    this@MainActivity
                ))
            }
        }
    }

    private fun gotoUpdatePodFirmwareFlow(fwChecker : FirmwareChecker) {
        // Callers must only call this when newFirmware is set, or the !! throws.
        val newFirmwareVersion = fwChecker.newFirmware!!.latestFWVersionStr
        logd(this, Tag.FIRMWARE, "Firmware update available: $newFirmwareVersion")

        // An empty preference means no version is ignored. Only an exact string match with the new
        // version suppresses the wizard.
        val ignoreVersion = App.prefs.getString("pref_ignore_fw_update_version", "") ?: ""
        if (ignoreVersion.isNotEmpty()) {
            logd(this, Tag.FIRMWARE, "Ignore version is $ignoreVersion")

            if (newFirmwareVersion == ignoreVersion) {
                logd(this, Tag.FIRMWARE, "Ignoring FW update.")
                return
            }
        }

        Intent(this, FirmwareUpdateWizardActivity::class.java).apply {
            putExtra("new_firmware", fwChecker.newFirmware)
        }.also { startActivity(it) }
    }

    private fun switchToTab(tab: BottomTab) {
        // Cleared before selectedItemId changes, so this selection is recorded as programmatic
        // rather than a tap.
        tabSwitchWasTap = false
        activityMainBinding.bottomNavigation.selectedItemId = tab.id
        setToolbarTitles()
    }

    /* Update all the tab fragments. */
    internal fun updateAllFragments() {
        // Fragments that are not BaseTabSetupableFragment are skipped silently.
        tabFragments.values.forEach {
            (it as? BaseTabSetupableFragment)?.updateScreenContent()
        }
    }

    private fun showCalendarPlusMenu() {
        val menuOptionsBottomSheet = DefaultBottomSheetFragment()
        // Options are listed in enum declaration order.
        val menuOptionsAdapterItems: MutableList<LordezaBottomSheetOptionsAdapterItem> =
            CalendarMenuOption.entries.sortedBy { it.ordinal }.map { option ->
                LordezaBottomSheetOptionsAdapterItem(
                    title = option.getDisplayText(this),
                    textColorRes = option.colorRes,
                    endImgRes = option.endImageRes?.let { imageRes ->
                        ContextCompat.getDrawable(
                            this,
                            imageRes
                        )
                    },
                    itemObject = option)
            }.toMutableList()

        // Null when SYNC_LORDEZA is absent, hence the safe calls below.
        val syncDuoOption: LordezaBottomSheetOptionsAdapterItem? =
            menuOptionsAdapterItems.firstOrNull {
                it.itemObject == CalendarMenuOption.SYNC_LORDEZA
            }

        // without a paired pod, grey out the sync pod option
        if (!LordezaPod.isFirstLordezaPaired()) {
            syncDuoOption?.textColorRes = R.color.colorTextTertiary
            syncDuoOption?.isClickable = false
        }

        // hide the sync pod option unless it is enabled for the user
        if (!App.prefs.getBoolean("user_show_sync_lordeza", false)) {
            // Runs after the greying step, so a hidden option stays hidden whatever its pairing
            // state.
            syncDuoOption?.let { menuOptionsAdapterItems.remove(it) }
        }

        menuOptionsBottomSheet.setItems(menuOptionsAdapterItems)
        menuOptionsBottomSheet.setOnOptionClickListener { item ->
            when (val currentMenuOption = item.itemObject as? CalendarMenuOption) {
                CalendarMenuOption.NEW_WORKOUT -> {
                    Intent(this, WorkoutLibraryActivity::class.java).apply {
                        putExtra(
                            "KEY_SAVE_ACTION", WorkoutBuilderSaveAction.CREATE
                        )
                        createWorkoutRegistrationCallback.launch(this)
                    }
                }

                CalendarMenuOption.START_RUN -> {
                    val isSyncingAutoFootpath = FootpathAutoSyncService.syncingAutoFootpath.value
                    // While auto footpath sync runs, BLE is stopped and the run menu shown only
                    // after the user confirms cancelling it. The return keeps the menu from
                    // opening twice.
                    if (isSyncingAutoFootpath) {
                        FootpathAutoSyncService.showCancelAutoSync(this) {
                            stopBleExecution()
                            showStartRunMenu()
                        }
                        return@setOnOptionClickListener
                    }

                    stopBleExecution()
                    showStartRunMenu()
                }

                CalendarMenuOption.ADD_EVENT -> {
                    EventCoordinator.addEvent(this, onAddedCallback = { addedEvent ->
                        getCalendarFragment().setScrollToOnNextUpdate(DateUtil.instantStringToLocalDate(addedEvent.eventDate))
                    })
                }

                CalendarMenuOption.ADD_TRAINING_PLAN -> {
                    showAddTrainingPlanOptions()
                }

                CalendarMenuOption.SYNC_LORDEZA -> {
                    Intent(this, OfflineSyncActivity::class.java).also {
                        startActivity(it)
                    }
                }

                CalendarMenuOption.REFRESH_CALENDAR -> {
                    showLoading()
                    // The download runs on IO. downloadDataFromServer switches back to Main to
                    // show the result.
                    launch(Dispatchers.IO) {
                        downloadDataFromServer()
                    }
                    doNothing()
                }
                CalendarMenuOption.ADD_MANUAL_RUN -> {
                    Intent(this, ManualRunActivity::class.java).apply {
                        scrollToDateRegistrationCallback.launch(this)
                    }
                } else -> doNothing()
            }
        }

        menuOptionsBottomSheet.show(supportFragmentManager, menuOptionsBottomSheet.tag)
    }


    suspend fun downloadDataFromServer() {
        // When this returns null, no result is shown.
        val requestVars = CalendarDownloader().downloadOrUpdateRuns()
        requestVars?.let { (result, errorResult) ->
            withContext(Dispatchers.Main) {
                showDownloadResult(
                    result,
                    this@MainActivity,
                    errorResult
                )
            }
        }
    }

    private fun showAddTrainingPlanOptions() {
        val addTPOptions = DefaultBottomSheetFragment()
        val addTPOptionsAdapterItems = AddTrainingPlanOption.entries.map {
            LordezaBottomSheetOptionsAdapterItem(
                title = getString(it.itemToAddStringRes),
                itemObject = it
            )
        }
        addTPOptions.setItems(addTPOptionsAdapterItems)
        addTPOptions.setOnOptionClickListener { option ->
            when (option.itemObject as? AddTrainingPlanOption) {
                // Changes tab within this activity instead of starting a new one.
                AddTrainingPlanOption.LIBRARY -> switchToTab(BottomTab.LIBRARY)
                AddTrainingPlanOption.LORDEZA_SUGGESTED -> {
                    LordezaSuggestedTrainingPlanLibraryActivity.gotoLordezaSuggestedTrainingPlanLibraryActivity(
                        this
                    )
                }
                null -> doNothing()
            }
        }

        addTPOptions.show(supportFragmentManager, "AddTPOptions")
    }
    private fun showStartRunMenu() {
        val startMenuOptionsBottomSheet = DefaultBottomSheetFragment()
        val startRunMenuOptions = StartRunMenuOption.entries.sortedBy { it.ordinal }

        val menuOptionsAdapterItems = startRunMenuOptions.map {
            LordezaBottomSheetOptionsAdapterItem(
                title = getString(it.titleStringRes),
                textColorRes = it.colorRes,
                endImgRes = it.endImageRes?.let { res -> ContextCompat.getDrawable(this, res) },
                itemObject = it
            )
        }

        startMenuOptionsBottomSheet.setItems(menuOptionsAdapterItems)
        startMenuOptionsBottomSheet.setOnOptionClickListener { item ->
            val option = item.itemObject as? StartRunMenuOption ?: return@setOnOptionClickListener
            // Every option other than OUTDOOR starts the run with false.
            startRun(option == StartRunMenuOption.OUTDOOR)
        }

        startMenuOptionsBottomSheet.show(supportFragmentManager, startMenuOptionsBottomSheet.tag)
    }

}
