package com.lordeza.pioneer

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.squareup.otto.Bus
import com.lordeza.ble.BleManager
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.pioneer.ble.SimpleBleLogger
import com.lordeza.pioneer.ble.SimpleContextProvider
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.databinding.ActivityMainBinding
import com.lordeza.pioneer.extensions.bluetoothPermissionsAreOk
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.user.UserRunningState
import com.lordeza.pioneer.model.user.UserRunningStatus
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.UpdateStateData
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncProgressDialogFragment
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.summary.CircleWithStroke
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import kotlin.math.min

class MainActivity : BaseActivity(),
    CalendarFragment.OnFragmentInteractionListener,
    ChooseDayFragment.OnFragmentInteractionListener,
    OnWorkoutCreatedRedirectsToCalendar,
    BleManager.ScanListener {

    private val tabFragments = hashMapOf<BottomTab, Fragment>()

    private lateinit var activityMainBinding: ActivityMainBinding

    private var firstLordeza: SingleIndependentBleConnector? = null
    private var secondLordeza: SingleIndependentBleConnector? = null

    private lateinit var lordezaViewModel : LordezaViewModel

    private lateinit var mBus: Bus

    suspend fun openPostRunActivityIfRequiredForLatestRun() {
        val runId = lordezaViewModel.getLastRunSummary()

        runId?.let { lastRunSummary ->
            logd(this, "DownloadedRuns! downloadingFullInfoDoneOnAppOpen Got here last run: " + lastRunSummary.id)

            val openPostRunRequired =
                GlobalVar.shouldAutomaticallyOpenPostRun(lastRunSummary.id) && DateUtil.timestampToLocalDate(lastRunSummary.timestamp) == LocalDate.now()

            if (openPostRunRequired) {
                withContext(Dispatchers.Main) {
                    openPostRunActivity(lastRunSummary, this@MainActivity)
                }
            }
        }
    }


    private fun updateRunningStatusUI(it: UserRunningStatus?) {

        // A null status is shown as HEALTHY. Its colorInt, if present, overrides the state's
        // colour.
        val state = it?.state ?: UserRunningState.HEALTHY
        val stateText = state.getString(this)
        activityMainBinding.miniSubTitle.text = stateText

        val correctCircle = activityMainBinding.circleThree

        // The status circle is always drawn fully filled.
        fillCircleBatteryIndicator(correctCircle, 1f, it?.colorInt ?: ColorUtil.getColor(state.colorRes))
    }

    private fun handleFootpathProgressTapped(){
        // The dialog opens only while an automatic sync is running. Otherwise a tap does nothing.
        if(FootpathAutoSyncService.syncingAutoFootpath.value){
            //Show dialog so user can see the info
            val autoFootPathSyncDialogFragment = FootpathAutoSyncProgressDialogFragment()
            autoFootPathSyncDialogFragment.show(supportFragmentManager, "FootpathAutoSyncProgressDialogFragment")
        }
    }

    private fun getCurrentTabFragment() : Fragment?{
        return tabFragments[lordezaViewModel.currentTab]
    }

    private fun shootFootpathSyncIfRequired(){
        launch(Dispatchers.IO) {
            delay(1000)

            // If the activity left STARTED during the one-second delay, return without clearing
            // the flag, so the sync can still fire on a later start.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return@launch
            }

            if(lordezaViewModel.triggerFootpathSyncOnStartLifecycle && canTriggerFootpathSync()){
                logd(this, "Executed Lifecycle.State.STARTED -> Start scan for sync")
                withContext(Dispatchers.Main) {
                    shootFootpathSyncOnMain(this@MainActivity)
                }
            }
            // The flag is cleared whenever the STARTED check passes, even if
            // canTriggerFootpathSync() refused the sync.
            lordezaViewModel.triggerFootpathSyncOnStartLifecycle = false
        }
    }

    private fun handleFootpathProgress(progress: UpdateStateData?) {

        // rawProgress is a fraction scaled to percent and capped at 100, so 0.42 gives 42 and 1.2
        // gives 100. Null progress gives 0.
        val justProgressNumber = progress?.rawProgress?.let { min(it * 100, 100f) } ?: 0f

        val state = progress?.state

        // The bar is determinate during GETTING_DATA_FROM_POD, or in other states while
        // rawProgress is 0.5 or less. For example, CONVERTING_DATA at 0.3 shows the bar, but at
        // 0.7 or with null progress it switches to the spinner.
        val isIndeterminate = state != BaseSyncState.GETTING_DATA_FROM_POD && (progress?.rawProgress == null || (progress?.rawProgress ?: 0f) > 0.5)

        activityMainBinding.footpathSyncProgress.visibleHiddenIf(!isIndeterminate)

        // With a null or end state the spinner is hidden too, so neither indicator shows once sync
        // finishes.
        val showIndeterminateProgress = isIndeterminate && state != null && !state.isEndState()

        activityMainBinding.footpathSyncProgressIndeterminate.visibleHiddenIf(showIndeterminateProgress)

        logd(
            this,
            "Progress in app: ${justProgressNumber}. showIndeterminateProgress = ${showIndeterminateProgress} is progress null? = ${progress?.rawProgress == null}. isIndeterminate:$isIndeterminate State: $state"
        )

        activityMainBinding.footpathSyncProgress.setProgress(
            justProgressNumber
        )

        val iconRes = when (state) {
            BaseSyncState.GETTING_DATA_FROM_POD,
            BaseSyncState.CONVERTING_DATA,
            BaseSyncState.GETTING_SYNC_KEY,
            BaseSyncState.UPLOADING_DATA -> android.R.drawable.stat_sys_upload
            else -> R.drawable.ic_footpath_filled
        }
        activityMainBinding.footpathSyncIcon.setImageResource(iconRes)
    }

    private fun connectToPod(
        lordezaPodModel: LordezaPod,
        podNumber: Int,
        podAssociationCheck: PodAssociationCheck? = null,
    ): SingleIndependentBleConnector {
        val createdLordeza = SingleIndependentBleConnector(lordezaPodModel.deviceId, podNumber)
        createdLordeza.initialize(SimpleContextProvider(podNumber), SimpleBleLogger(lordezaPodModel.deviceId), false)
        // Each watcher runs in its own coroutine in this activity's scope, so one suspending does
        // not hold up the others or connect().
        launch {
            monitorPodConnection(createdLordeza, podNumber)
        }
        launch {
            associatePodIfNeeded(createdLordeza, lordezaPodModel, podAssociationCheck, this@MainActivity, podNumber)
        }
        launch {
            logPodConnection(createdLordeza, lordezaPodModel)
        }
        createdLordeza.connect()
        return createdLordeza
    }

    private fun reAssociatePod(podNumber: Int, shouldBeAssociatedPodId: String) {
        logd(this, "AssociationCheckMainActivity: Sending Pod $podNumber to associate with $shouldBeAssociatedPodId!")
        // Pod number 0 selects the first connector and any other number the second. A null
        // connector sends nothing.
        val podConnector = if (podNumber == 0) firstLordeza else secondLordeza
        // This throws if no first paired device address is stored.
        podConnector?.sendAssociatedPodMacAddress(shouldBeAssociatedPodId, LordezaPod.firstPairedDeviceAddress!!)
    }

    private fun scanForBatteryAsWellAsSyncHeightWeight() {
        val bleManager = BleManager.instance
        // The scan is skipped unless Bluetooth is on, the first pod is paired and permissions are
        // granted.
        if (!bleManager.bleIsEnabled() ||
            !LordezaPod.isFirstLordezaPaired() ||
            !bluetoothPermissionsAreOk(this)
        ) {
            return
        }
        bleManager.desiredPodNumberToUse = 0
        // Any exception from registering on the bus is logged, and the scan still starts.
        try {
            mBus.register(this)
        } catch (e: Exception) {
            logd(this, "Exepction on bus registration: ${e.stackTraceToString()}")
        }
        bleManager.addListener(this)
        bleManager.startScan()
    }

    private fun fillCircleBatteryIndicator(
        correctCircle: CircleWithStroke,
        batteryPercentage: Float?,
        forcedBatteryColorInt: Int? = null
    ) {
        correctCircle.setStrokeWidth(dpToPx(1f))
        correctCircle.innerStrokeWidth = dpToPx(0.5f)
        correctCircle.filledPercent = batteryPercentage ?: 0f
        correctCircle.backgroundFillColorInt = ColorUtil.getColor(R.color.colorBackground)

        // A forced colour wins. Otherwise the fraction maps to a level, so 0.73 becomes 73.
        val batteryColorInt = forcedBatteryColorInt ?: batteryPercentage?.let {
            LordezaPod.getBatteryLevelColor(
                (batteryPercentage * 100).toInt()
            )
        }

        correctCircle.fillColorInt = batteryColorInt ?: ColorUtil.getColor(R.color.colorBackground)

        correctCircle.strokeColorInt = ColorUtil.getColor(R.color.colorBackground)

        // With no battery value the inner stroke turns grey, even when a forced fill colour is
        // used.
        correctCircle.innerStrokeColorInt =
            if (batteryPercentage == null) ColorUtil.getColor(R.color.colorGreyNoBattery) else batteryColorInt


        correctCircle.notifyDataChanged()
    }
}
