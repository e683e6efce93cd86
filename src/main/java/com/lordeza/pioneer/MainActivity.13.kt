package com.lordeza.pioneer

import android.content.Intent
import androidx.fragment.app.Fragment
import com.lordeza.ble.BleManager
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.extensions.addLogToAnalyticsWhenResumed
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.getstarted.singlerunestimation.SingleEasyRunErrorActivity
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.getstarted.EstimationStatus
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.reusable.DateChangeViewModel
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import java.util.HashMap

class MainActivity : BaseActivity(),
    CalendarFragment.OnFragmentInteractionListener,
    ChooseDayFragment.OnFragmentInteractionListener,
    OnWorkoutCreatedRedirectsToCalendar, BleManager.ScanListener {

    private var firstLordeza: SingleIndependentBleConnector? = null
    private var secondLordeza: SingleIndependentBleConnector? = null
    private lateinit var dateChangeViewModel: DateChangeViewModel
    private lateinit var lordezaViewModel: LordezaViewModel

    val currentTab: BottomTab
        get() = lordezaViewModel.currentTab

    fun launchSingleCPRunErrorIfRequired() {
        // if we have a cp set ther's nothing to do here
        if (GlobalVar.isCpSet()) {
            return
        }

        // nothing to do unless the estimation of the get started flow ended with an error
        val done = GlobalVar.startedFlowDoneState
        // A null done state also returns here, because only an explicit ERROR status continues.
        if (done?.status != EstimationStatus.ERROR) {
            return
        }

        // Show the error view only once
        if (GlobalVar.presentedEasyRunErrorView()) {
            return
        }
        // Mark as shown
        GlobalVar.setPresentedEasyRunErrorView()

        startActivity(Intent(this, SingleEasyRunErrorActivity::class.java))
    }

    private fun deleteDeprecatedLogs() {
        launch {
        }
    }

    private fun analyticLogSummaryTabPodIconTapped(isDuo: Boolean) {
        launch {
            AnalyticsUtil.logEvent(
                App.analytics,
                AnalyticsUtil.Event.SummaryTabPodIconTapped,
                listOf(AnalyticsUtil.EventProperty.IsDuo.id to isDuo)
            )
        }
    }

    internal fun canTriggerFootpathSync(): Boolean {
        // Requiring no sync already in progress keeps a second auto footpath sync from starting on
        // top of a running one.
        val notSyncing = !FootpathAutoSyncService.syncingAutoFootpath.value

        return LordezaPod.isLordezaDuoPaired()
                && LordezaPod.isFootpathAutoSyncEnabled()
                && notSyncing
                && BleManager.instance.bleIsEnabled()
    }

    private fun connectToPodsToSyncTimeHeightWeightOnceOnStartUp() {
        //Try to sync only once
        if (App.instance.triedSincingWithPodOnStart) {
            return
        }
        // The flag is set before the BLE check, so a start with Bluetooth off uses up the single
        // attempt and later resumes in the same process never retry.
        App.instance.triedSincingWithPodOnStart = true

        //Check for BLE activation
        if (!BleManager.instance.bleIsEnabled()) {
            return
        }

        //Detect first and second lordeza
        val firstLordeza = LordezaPod.getFirstLordeza()
        val secondLordeza = LordezaPod.getSecondLordeza()

        // True only when both pods are known; both sync calls receive the same value.
        val pairedDevices = firstLordeza != null && secondLordeza != null


        // Each pod syncs in its own coroutine, so neither waits for the other to finish.
        launch {
            //Sync Time/ Height/ Weight with first Lordeza
            this@MainActivity.syncFirstLordezaOnStartUp(firstLordeza, this@MainActivity, pairedDevices)
        }
        launch {
            //Sync Time/ Height/ Weight with second Lordeza
            this@MainActivity.syncSecondLordezaOnStartUp(secondLordeza, this@MainActivity, pairedDevices)
        }


    }

    override fun onResume() {
        super.onResume()
        val mainActivity = this
        // The context is only set when missing, so repeated resumes keep the existing one.
        if (BleManager.instance.contextProvider == null) {
            mainActivity.setupBleManagerContextWithLogger()
        }
        launch(Dispatchers.IO) {
            val currentDate = LocalDate.now()
            // Catches the app staying open across midnight: resuming the next day logs From as the
            // stored day and To as today, then stores today.
            if (dateChangeViewModel.currentLocalDate != currentDate) {
                val oldDate = dateChangeViewModel.currentLocalDate
                dateChangeViewModel.currentLocalDate = currentDate
                //Logging event to analytics
                AnalyticsUtil.logEvent(
                    App.analytics,
                    AnalyticsUtil.Event.DateChangedWithoutClosingApp, listOf(
                        AnalyticsUtil.EventProperty.From.id to oldDate,
                        AnalyticsUtil.EventProperty.To.id to currentDate
                    )
                )
            }
        }
        launch(Dispatchers.IO) {
            val selectedTab = lordezaViewModel.currentTab
            if (selectedTab.shouldAddLogToAnalyticsWhenResumed()) {
                // No analytics are logged if no fragment has been registered for the selected tab.
                val fragment = tabFragments[selectedTab]
                fragment?.addLogToAnalyticsWhenResumed()
            }
        }
    }

    override fun onScanStopped(wasTimeout: Boolean) {
        super.onScanStopped(wasTimeout)
        // Any end of a scan, including a timeout, stops the BLE work.
        stopBleExecution()
    }

    companion object

    private val tabFragments: HashMap<BottomTab, Fragment> = HashMap()

}
