package com.lordeza.pioneer

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.lordeza.ble.BleManager
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.calendar.filter.CalendarFilterActivity
import com.lordeza.pioneer.databinding.ActivityMainBinding
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.model.filter.ViewFilterType
import com.lordeza.pioneer.model.user.UserRunningInnerState
import com.lordeza.pioneer.model.user.UserRunningState
import com.lordeza.pioneer.model.user.UserRunningStatus
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.summary.CircleWithStroke
import com.lordeza.pioneer.summary.trainingphase.TrainingPhaseBottomSheetFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

class MainActivity : BaseActivity(), CalendarFragment.OnFragmentInteractionListener, ChooseDayFragment.OnFragmentInteractionListener,
    OnWorkoutCreatedRedirectsToCalendar, BleManager.ScanListener  {

    private lateinit var activityMainBinding: ActivityMainBinding

    // A set of SingleIndependentBleConnectors for multi-device connections
    var firstLordeza: SingleIndependentBleConnector? = null
    var secondLordeza: SingleIndependentBleConnector? = null

    // Bottom nav related

    // fragment instance for each bottom tab
    private val tabFragments = HashMap<BottomTab, Fragment>()

    // view model that tracks the current tab
    private lateinit var lordezaViewModel: LordezaViewModel

    private lateinit var filterCalendarRegistrationCallback: ActivityResultLauncher<Intent>

    private fun handleRunningStatusTapped() {
        val bottomSheetFragment = DefaultBottomSheetFragment()

        // With no saved status, the fallback is HEALTHY with no inner state, so one option is
        // still highlighted.
        val currentStatus = GlobalVar.userRunningStatus_2 ?: UserRunningStatus(UserRunningState.HEALTHY)
        // A state without inner statuses becomes one selectable row. A state with inner statuses
        // becomes a header that cannot be tapped, followed by one indented row for each inner
        // status.
        val options = UserRunningState.entries.flatMap { state ->
            if (state.innerStatus.isEmpty()) {
                listOf(
                    LordezaBottomSheetOptionsAdapterItem(
                        optionString = getString(state.titleRes),
                        highlighted = currentStatus.state == state,
                        itemObject = state to null
                    ),
                )
            } else {
                listOf(
                    LordezaBottomSheetOptionsAdapterItem(
                        optionString = getString(state.titleRes).toSpannableAttributed(
                            defaultTextSize = TextSize.text,
                            defaultColor = ColorUtil.getColor(R.color.textColorSecondary)
                        ) ,
                        itemObject = state to null,
                        isClickable = false
                    )
                ) + state.innerStatus.map {
                    LordezaBottomSheetOptionsAdapterItem(
                        optionString = getString(it.titleRes),
                        highlighted = currentStatus == UserRunningStatus(state, it),
                        itemObject = state to it,
                        paddingStart = DrawUtil.marginNormal * 2
                    )
                }
            }
        }

        bottomSheetFragment.setItems(options)
        bottomSheetFragment.setOnOptionClickListener {
            // itemObject is untyped, so safe casts turn any other payload into null.
            val pair = it.itemObject as? Pair<*, *>
            val stateSelected = pair?.first as? UserRunningState
            val innerStateSelected = pair?.second as? UserRunningInnerState
            // A click without a UserRunningState is ignored. A null inner state is saved as is.
            stateSelected ?: return@setOnOptionClickListener doNothing()
            GlobalVar.saveUserRunningStatus(stateSelected, innerStateSelected)
        }
        bottomSheetFragment.show(supportFragmentManager, "runningStatus")
    }

    private fun handleRunningTrainingPlanPhaseTapped() {
        TrainingPhaseBottomSheetFragment().show(supportFragmentManager, "TrainingPhaseBottomSheetFragment")
    }

    // second circle view, chosen by the training status feature flag
    internal fun circleTwo(): CircleWithStroke = when (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) {
        true -> activityMainBinding.circleTwoOnEndImage2
        else -> activityMainBinding.circleTwo
    }!!

    // first circle view, chosen by the training status feature flag
    internal fun getCircleOne(): CircleWithStroke = when (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) {
        true -> activityMainBinding.circleOneOnEndImage2
        else -> activityMainBinding.circleOne
    }!!

    /**
     * Show current selected fragment
     */
    private fun showCurrentTab() {
        // Every tab fragment is shown or hidden in a single transaction, so exactly the current
        // tab stays visible.
        val fragmentTransition = supportFragmentManager.beginTransaction()
        tabFragments.forEach { (key, value) ->
            if (lordezaViewModel.currentTab == key) {
                fragmentTransition.show(value)
            } else {
                fragmentTransition.hide(value)
            }
        }
        // This avoids an exception when it is committed after the state has been saved. The change
        // may then not survive a state restore.
        fragmentTransition.commitAllowingStateLoss()
    }

    override fun onPause() {
        super.onPause()

        if (!FootpathAutoSyncService.syncingAutoFootpath.value) {
            this.stopBleExecution() // Stay connected while footpath auto sync is running in the background
        }

        // The connectors are destroyed and cleared even while footpath auto sync keeps BLE
        // running, so they must be created again after this pause.
        firstLordeza?.destroy()
        secondLordeza?.destroy()
        firstLordeza = null
        secondLordeza = null
    }

    /**
     * Reset the default bluetooth device to use and restore the current tab
     */
    override fun onStart() {
        super.onStart()

        //re-set to default device if not currently running footpath auto sync
        if (!FootpathAutoSyncService.syncingAutoFootpath.value) {
            // Pod 0 becomes the default again on each start. This is skipped during auto sync so
            // the pod chosen for that sync stays in use.
            BleManager.getInstance().setDesiredPodNumberToUse(0)
        }

        checkNewFirmware()
        // The tab is restored before the dynamic link in the intent is handled.
        switchToTab(lordezaViewModel.currentTab)
        handleDynamicLink(intent.data)
    }

    private fun showEditRemoveFilterOptions() {
        val bottomSheetFragment = DefaultBottomSheetFragment()
        bottomSheetFragment.setItems(FilterBottomSheetOption.entries.map {
            LordezaBottomSheetOptionsAdapterItem(
                optionString = getString(it.titleStringRes),
                itemObject = it,
                colorRes = it.colorRes
            )
        })
        bottomSheetFragment.setOnOptionClickListener {
            // Taps do nothing when the current tab has no filter type.
            val filterType = lordezaViewModel.currentTab.filterType ?: return@setOnOptionClickListener
            val optionTapped = (it.itemObject as? FilterBottomSheetOption)
            when (optionTapped) {
                null -> doNothing()
                FilterBottomSheetOption.EDIT -> gotoCorrectFilterActivity(filterType)
                FilterBottomSheetOption.REMOVE -> {
                    // Saving null clears the selected filter. On the calendar tab, the view then
                    // scrolls to today after one second.
                    filterType.helper.saveSelectedFilterUuid(null)
                    if (lordezaViewModel.currentTab == BottomTab.CALENDAR) {
                        getCalendarFragment().scrollToDateWithDelay(LocalDate.now(), Duration.ofSeconds(1))
                    }
                }
            }
        }
        bottomSheetFragment.show(supportFragmentManager, "filterBottomSheet")
    }

    private fun gotoCorrectFilterActivity(filterType: ViewFilterType?) {
        when (filterType) {
            // Only the calendar filter opens an activity. Any other type, or null, does nothing.
            ViewFilterType.CALENDAR -> filterCalendarRegistrationCallback.launch(Intent(this, CalendarFilterActivity::class.java))
            null -> Unit
            else -> doNothing()
        }
    }
}
