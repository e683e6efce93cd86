package com.lordeza.pioneer

import android.content.Intent
import android.view.Menu
import com.squareup.otto.Bus
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.databinding.ActivityMainBinding
import com.lordeza.pioneer.dfu.FirmwareChecker
import com.lordeza.pioneer.extensions.bluetoothPermissionsAreOk
import com.lordeza.pioneer.extensions.showBleEnableDialog
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.filter.ViewFilterType
import com.lordeza.pioneer.podsync.footpath.FootpathSyncActivity
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.settings.DeviceInfoActivity
import com.lordeza.pioneer.settings.UserProfileActivity
import com.lordeza.pioneer.settings.duosettings.DuoPodDevicesActivity
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MainActivity : BaseActivity(),
    CalendarFragment.OnFragmentInteractionListener, ChooseDayFragment.OnFragmentInteractionListener, OnWorkoutCreatedRedirectsToCalendar, BleManager.ScanListener {

    lateinit var lordezaViewModel: LordezaViewModel

    lateinit var activityMainBinding: ActivityMainBinding

    private lateinit var mBus: Bus

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        setToolbarTitles()

        lordezaViewModel.currentTab.drawableResPrimary?.let {
            activityMainBinding.endImage1.setImageResource(it)
        }

        // The pod icon on the summary tab requires the first pod to be paired.
        val shouldShowLordezaIcon = lordezaViewModel.currentTab == BottomTab.SUMMARY && LordezaPod.isFirstLordezaPaired()

        lordezaViewModel.isAtLeastFirstPodPaired().value = LordezaPod.getFirstPairedDeviceAddress()
        activityMainBinding.startImage.visibleIf(
            lordezaViewModel.currentTab == BottomTab.CALENDAR || shouldShowLordezaIcon || (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled() && lordezaViewModel.currentTab == BottomTab.SUMMARY)
        )
        activityMainBinding.toolbarDivider.visibleIf(lordezaViewModel.currentTab != BottomTab.CALENDAR)

        // These two progress frames never show together, because the training-status flag picks
        // between them.
        activityMainBinding.footpathProgressFrameLayout.visibleIf(lordezaViewModel.currentTab == BottomTab.SUMMARY && !FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled() && LordezaPod.isFootpathAutoSyncEnabled())

        activityMainBinding.footpathProgressFrameLayout2.visibleIf(lordezaViewModel.currentTab == BottomTab.SUMMARY && FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled() && LordezaPod.isFootpathAutoSyncEnabled())

        activityMainBinding.startImage.setOnClickListener {
            when (lordezaViewModel.currentTab) {
                BottomTab.SUMMARY -> {
                    if (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) {
                        startActivity(Intent(this, UserProfileActivity::class.java))
                    } else {
                        handleToolbarPodMenuIconTap()
                    }
                }
                else -> {
                    handleCalendarFilterClick(lordezaViewModel.currentTab.filterType)
                }
            }
        }
        val showEndIcon1 = when (lordezaViewModel.currentTab) {
            BottomTab.LIBRARY -> lordezaViewModel.libraryAnalysisPaidFeatureSet.contains(PaidFeature.WORKOUT_LIBRARY)
            else -> lordezaViewModel.currentTab.drawableResPrimary != null
        }
        activityMainBinding.endImage1.visibleIf(showEndIcon1)

        val showEndIcon2 = when (lordezaViewModel.currentTab) {
            // With the training-status flag on, the pod icon moves to this slot and the start icon
            // opens the user profile instead.
            BottomTab.SUMMARY -> if (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) shouldShowLordezaIcon else false
            BottomTab.LIBRARY -> lordezaViewModel.libraryAnalysisPaidFeatureSet.contains(PaidFeature.WORKOUT_LIBRARY)
            else -> lordezaViewModel.currentTab.drawableResSecondary != null
        }
        activityMainBinding.endImage2.visibleIf(showEndIcon2)
        lordezaViewModel.currentTab.drawableResSecondary?.let {
            activityMainBinding.endImage2.setImageResource(it)
        }


        activityMainBinding.startSecondImage.setImageDrawable(DrawUtil.getDrawable(R.drawable.ic_vertical_ratio))
        activityMainBinding.startSecondImage.visibleIf(!LordezaPod.isFootpathAutoSyncEnabled() && lordezaViewModel.currentTab == BottomTab.SUMMARY && LordezaPod.isLordezaDuoPaired() && LordezaPod.footPathAvailable.value)

        activityMainBinding.startSecondImage.setOnClickListener {
            if (shouldShowLordezaIcon && LordezaPod.footPathAvailable.value) {
                launch {
                }
                startActivity(Intent(this@MainActivity, FootpathSyncActivity::class.java))
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    private fun handleToolbarPodMenuIconTap() {
        if (bluetoothPermissionsAreOk()) {
            if (!BleManager.getInstance().bleIsEnabled()) {
                showBleEnableDialog()
            } else {
                if (LordezaPod.isSecondLordezaPaired()) {
                    // While an automatic footpath sync runs, the user must confirm cancelling it
                    // before Duo settings open.
                    if (FootpathAutoSyncService.syncingAutoFootpath.value) {
                        FootpathAutoSyncService.Companion.showCancelAutoSync(this) {
                            // The callback only navigates while the activity's coroutine scope is
                            // still active.
                            if (isActive) {
                                goToDuoPodSettings()
                            }
                        }
                    } else {
                        goToDuoPodSettings()
                    }
                } else {
                    val intent = Intent(this@MainActivity, DeviceInfoActivity::class.java)
                    // The extra is null when no first pod address exists or no battery event is
                    // recorded for that address.
                    intent.putExtra("BATTERY_LEVEL", LordezaPod.getFirstPairedDeviceAddress()?.let {
                        BleManager.getInstance().batteryLifeEvents.value[it]
                    })
                    intent.putExtra("DEVICE_INDEX", 0)
                    startActivity(intent)
                    analyticLogSummaryTabPodIconTapped(isDuo = false)
                }
            }
        } else {
            askRequiredBluetoothPermissions()
        }
    }

    private fun goToDuoPodSettings() {
        startActivity(Intent(this@MainActivity, DuoPodDevicesActivity::class.java))
        analyticLogSummaryTabPodIconTapped(isDuo = true)
    }

    private fun handleCalendarFilterClick(filterType: ViewFilterType?) {
        // Tabs with no filter type ignore the tap.
        if (filterType == null) {
            return
        }
        // A filter already set for this type offers edit or remove instead of opening a new filter
        // screen.
        if (lordezaViewModel.selectedFilter[filterType] != null) {
            showEditRemoveFilterOptions()
        } else {
            gotoCorrectFilterActivity(filterType)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            mBus.unregister(this)
        } catch (ex: Exception) {
            // Unregistering a subscriber the bus does not hold throws, so the exception is only
            // logged and teardown still reaches the analytics flush.
            logd(this, ex.message ?: "")
        }
        App.analytics.flush()
    }

    // New Firmware Check
    private var alreadyAskedForNewFirmware = false

    private fun checkNewFirmware() {
        // A check runs at most once per activity instance, and never once the activity is
        // finishing or destroyed.
        if (isFinishing || isDestroyed || alreadyAskedForNewFirmware) {
            return
        }
        // The flag is set before the pairing checks, so an early return for an unpaired pod or a
        // Duo pair still counts as having asked.
        alreadyAskedForNewFirmware = true

        logd(this, Tag.FIRMWARE, "Check new firmware")
        if (!LordezaPod.isFirstLordezaPaired()) {
            logd(this, Tag.FIRMWARE, "Lordeza not paired, no update")
            return
        }

        // A Duo pair takes its own update path, so the single-pod FirmwareChecker below is
        // skipped.
        if (LordezaPod.isLordezaDuoPaired()) {
            gotoUpdateDuoIfRequired()
            return
        }

        val fwChecker = FirmwareChecker()
        fwChecker.checkForNewFirmware { isNew ->
            if (!isFinishing && !isDestroyed) {
                if (fwChecker.error != null) {
                    logd(this, Tag.FIRMWARE, "Firmware check error: ${fwChecker.error}")
                } else {
                    if (isNew) {
                        gotoUpdatePodFirmwareFlow(fwChecker)
                    }
                }
            }
        }
    }

    companion object

}
