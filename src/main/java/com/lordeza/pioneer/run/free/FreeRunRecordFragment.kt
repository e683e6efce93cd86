/*
 * Runs the free-run recording screen on top of RunRecordBaseFragment: live power on a zone gauge,
 * a lap counter, incline buttons and running totals. inflateLayoutTo fills containerBinding first,
 * and onViewCreated then wires buttons, zones and the first UI state in a set order. The first
 * Start tap sends the BLE run command and starts recording; later taps only resume timing through
 * onStartTapped, which realigns the per-second update task. Power readings from updateUIInfo and
 * fillPausedData go through fillPowerData, which finds the zone and the gauge progress and
 * animates the gauge. The view model's zoneRanges is the shared state that the gauge, the bottom
 * markers and the range texts all read.
 */
package com.lordeza.pioneer.run.free

import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import com.squareup.otto.Subscribe
import com.lordeza.ble.BatteryLevelEvent
import com.lordeza.ble.BleManager
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.DeviceInfoEvent
import com.lordeza.ble.OnlineRunningEvent
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.TextViewWithBelowMarker
import com.lordeza.pioneer.databinding.FragmentFreeRunBinding
import com.lordeza.pioneer.extensions.disable
import com.lordeza.pioneer.extensions.enable
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.formatters.PercentageMetric
import com.lordeza.pioneer.insights.timeinzone.TrainingZoneType
import com.lordeza.pioneer.location.LocationEvent
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.TrainingZone
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.run.RunRecordBaseFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.LordezaActivity

/**
 * Free-run screen: the base fragment drives recording and timing, and this class fills in the
 * layout, zone gauge, lap and incline behaviour.
 */
class FreeRunRecordFragment : RunRecordBaseFragment(), BleManager.ScanListener {

    /**
     * The five zone label views under the gauge; entry i shows the marker for zoneRanges[i].
     * Assigned in onViewCreated, before the first updateBottomMarker call.
     */
    lateinit var powerViews: List<TextViewWithBelowMarker>
    /**
     * Assigned only in inflateLayoutTo, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var containerBinding: FragmentFreeRunBinding

    /**
     * Inflates with attachToParent = true, so the free-run layout becomes a child of the container
     * the base fragment supplies.
     */
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        containerBinding = FragmentFreeRunBinding.inflate(layoutInflater, viewContainer, true)
    }

    /**
     * Hands the base fragment this layout's seek bar.
     */
    override fun getSeekBar(): SeekBar = containerBinding.freeRunSeekBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Base-class button fields are pointed at this layout's views before any handler or state
        // change can touch them.
        fabStart = containerBinding.freeRunOverlayView.motionLayoutBinding.fabStart
        fabPause = containerBinding.freeRunOverlayView.motionLayoutBinding.fabPause
        fabLap = containerBinding.fabLap
        // The order here matches zone indices 0 to 4 used by updateBottomMarker.
        powerViews = arrayListOf(
            containerBinding.firstTextView,
            containerBinding.secondTextView,
            containerBinding.thirdTextView,
            containerBinding.fourthTextView,
            containerBinding.fifthTextView
        )
        // Shows the initial totals in the overlay; updateUIInfo refreshes them on every update.
        containerBinding.freeRunOverlayView.setWorkout(getTotals(MeasurementUnit.globalVarUnit))
        setupInclineControlActions()
        updateInclinePercentageUI()
        doUIChangesOnPowerometerIfScreenIsTooSmall()
        // Zones must be set before updateBottomMarker and setupUI, since both read zoneRanges
        // through fillPowerData. A runner without CP has no zones (an empty list): the default ones.
        lordezaViewModel.zoneRanges = User.trainingBaseline?.zones?.ifEmpty { null } ?: this.getDefaultTrainingZones()
        updateBottomMarker(-1)
        // Laps make no sense before a run starts; handleStartRunRecording and onStartTapped enable
        // the button.
        fabLap.disable()
        lordezaViewModel.setupComputers()
        updateValuesFromBundle(savedInstanceState)
        lordezaViewModel.loadCues()
        setupUI()
        doBluetoothPairingLocationChecks()

        // Tapping the content area collapses the overlay. isAdded guards against clicks that
        // arrive after the fragment is detached.
        containerBinding.recyclerViewContainer.setOnClickListener {
            if (isAdded) {
                containerBinding.freeRunOverlayView.transitionToStartIfNeeded()
            }
        }
    }

    /**
     * While paused, the power number is still updated, but fillPowerData with false clears the
     * gauge highlight and resets its progress to 0.
     */
    override fun fillPausedData(e: OnlineRunningEvent) {
        fillPowerData(e.power, false)
    }

    /**
     * Incline is a whole percent set by the plus and minus buttons, from 0 to MAX_INCLINE_PERCENT.
     */
    override fun getCurrentIncline(): Double {
        return lordezaViewModel.inclineFreeRun
    }

    /**
     * Builds one zone per TrainingZoneType value from a substitute critical power of 2.5 W per kg
     * of body weight.
     */
    private fun getDefaultTrainingZones(): List<TrainingZone> {
        // falls back to 220 W when the weight is unknown
        val powerZone = ((User.weightInKg?.toDouble() ?: 88.0) * 2.5)
        // Turns percent bounds into watts, e.g. with powerZone 220 a bound of 80 gives 80 × 2.2 =
        // 176 W.
        val minMax: (Int, Int) -> Pair<Float, Float> = { min: Int, max: Int ->
            Pair((min * (powerZone / 100)).toFloat(), (max * (powerZone / 100)).toFloat())
        }

        return TrainingZoneType.values().mapIndexed { index, _ ->
            val intensity = Workout.Segment.IntensityPercent.intensityPercentForZone(
                index,
                trainingZones = null,
                criticalPower = powerZone
            )
            // A missing bound becomes 0, which yields 0 W for that edge.
            val minMaxValue = minMax(intensity.min ?: 0, intensity.max ?: 0)

            TrainingZone(
                powerLow = minMaxValue.first,
                powerHigh = minMaxValue.second,
                name = "Zone ${index + 1}"
            )
        }
    }

    /**
     * Used only for the first Start of a run: it prepares the view model, enables Pause and Lap,
     * and then shares the timing setup in onStartTapped.
     */
    private fun handleStartRunRecording() {
        lordezaViewModel.initializeStartRunRecording()

        setCorrectLapText()
        containerBinding.freeRunOverlayView.motionLayoutBinding.fabPause.enable()
        containerBinding.fabLap.enable()

        // Recording is started only when no file handler exists yet, so it cannot be started
        // twice.
        if (mFileHandler == null) {
            containerBinding.freeRunOverlayView.motionLayoutBinding.fabPause.visible()
            containerBinding.freeRunOverlayView.motionLayoutBinding.fabStart.invisible()
            startRecording()
        }
        onStartTapped()
    }

    /**
     * Sets the one-time UI state and click handlers. It runs after zoneRanges is set, because
     * fillPowerData at the end reads it.
     */
    private fun setupUI() {
        containerBinding.modeTitle.text = getStringFromRes(
            if (lordezaViewModel.mIndoorModeOn) {
                R.string.workout_title_indoor_run
            } else {
                R.string.workout_title_outdoor_run
            }
        )

        // Shows "0" until the run starts; setCorrectLapText replaces it afterwards.
        containerBinding.lapLabel.text = getStringFromRes(R.string.title_lap) + " 0"

        containerBinding.powerometerMotionLayout.progress = 0f

        // With no file handler, this tap is the first start: it sends the BLE run command and
        // begins recording. Otherwise it only resumes after a pause.
        containerBinding.freeRunOverlayView.motionLayoutBinding.fabStart.setOnClickListener {
            if (mFileHandler == null) {
                sendCorrectBleRunCommand()
                handleStartRunRecording()
            } else {
                onStartTapped()
            }
        }

        containerBinding.freeRunOverlayView.motionLayoutBinding.fabStop.setOnClickListener {
            handleStopButtonOptions()
        }

        containerBinding.freeRunOverlayView.motionLayoutBinding.fabPause.setOnClickListener {
            handlePauseTapped()
        }

        // Manual lap: bumps the lap counter, flags the new lap for the base fragment and blocks
        // the button for 2 seconds so one press can't be counted twice.
        containerBinding.fabLap.setOnClickListener {
            // A null progress counts as 0, so the first tap then gives 1.
            lordezaViewModel.workoutProgress = (lordezaViewModel.workoutProgress ?: 0f) + 1
            containerBinding.fabLap.disable()
            shouldMarkNewLapOnSegmentChange = true
            isNewLap = true
            lapTriggerType = LordezaActivity.LapTriggerType.MANUAL
            setCorrectLapText()
            // Re-enables Lap after 2 s on the main thread, and only if the fragment is still
            // attached.
            launch {
                delay(2_000)

                withContext(Dispatchers.Main) {
                    if (isAdded) {
                        containerBinding.fabLap.enable()
                    }
                }
            }
        }

        // Fills the computed metrics once with both flags false before any data arrives.
        updateUIComputeValues(false, false)

        if (!lordezaViewModel.mIndoorModeOn) {
            containerBinding.freeRunOverlayView.loadSceneWithNoIncline()
        }

        // Starts the big number at 0 with no zone selected and the gauge at progress 0.
        fillPowerData(0, false)
    }

    /**
     * The label shows workoutProgress + 1, truncated: 0f gives "Lap 1" and 1f gives "Lap 2". A
     * null progress shows "Lap 0".
     */
    private fun setCorrectLapText() {
        containerBinding.lapLabel.text =
            "${getStringFromRes(R.string.title_lap)} ${
                (lordezaViewModel.workoutProgress?.let { it.toInt() + 1 } ?: 0)
            }"
    }

    @Subscribe
    override fun onOnlineRunningEvent(e: OnlineRunningEvent) {
        super.onOnlineRunningEvent(e)
    }

    @Subscribe
    override fun onDeviceInfoRead(e: DeviceInfoEvent?) {
        super.onDeviceInfoRead(e)
    }

    @Subscribe
    override fun onBatteryLevelEvent(e: BatteryLevelEvent) {
        super.onBatteryLevelEvent(e)
    }

    @Subscribe
    override fun onLocation(e: LocationEvent) {
        super.onLocation(e)
    }

    @Subscribe
    override fun acknowledgement(e: CmdAckEvent) {
        super.acknowledgement(e)
    }

    /**
     * Starts or resumes the timing loop. mStarted tells the first start apart from a resume after
     * pause.
     */
    private fun onStartTapped() {
        hasStart = true
        // Resume path: the time spent paused is added to mPausedTime so elapsed time leaves it
        // out.
        if (mStarted) {
            mPaused = false

            val time = System.currentTimeMillis()
            mPausedTime += time - mPausedAt

            // Waits until the next whole second of active time so ticks stay aligned. E.g. initial
            // 0, now 65_400, paused 5_000 gives 60_400 ms active; with mDurationInSec 60 that is
            // 400 ms into the second, so the delay is 600 ms.
            mHandler.postDelayed(
                mUpdateTask,
                SECOND_IN_MILLIS - ((time - mPausedTime - lordezaViewModel.mInitialTime) - lordezaViewModel.mDurationInSec * SECOND_IN_MILLIS)
            )

            containerBinding.freeRunOverlayView.motionLayoutBinding.fabPause.visible()
            containerBinding.freeRunOverlayView.motionLayoutBinding.fabStart.invisible()
            containerBinding.fabLap.enable()
        } else {
            containerBinding.fabLap.enable()
            containerBinding.freeRunOverlayView.motionLayoutBinding.fabPause.visible()
            containerBinding.freeRunOverlayView.motionLayoutBinding.fabPause.enable()
            containerBinding.freeRunOverlayView.motionLayoutBinding.fabStart.invisible()

            mStarted = true
            resetValue()
            lordezaViewModel.mInitialTime = System.currentTimeMillis()
            // Uses post rather than postDelayed, so the first tick happens right away.
            mHandler.post(mUpdateTask)

            startForegroundRunNotification()
        }

    }

    /**
     * Updates the power number, zone highlight and range texts, then animates the gauge toward the
     * new progress. Runs in the fragment's coroutine scope, and every view access switches to
     * Dispatchers.Main.
     */
    private fun fillPowerData(currentPower: Int?, displayGagePower: Boolean = true) {
        launch {
            // Target gauge progress as a fraction of 28 steps, from getCurrentPowerometerProgress.
            val colorRange = getCurrentPowerometerProgress(currentPower)

            val currentProgress = withContext(Dispatchers.Main) {
                containerBinding.powerometerMotionLayout.progress
            }

            val zoneRanges = lordezaViewModel.zoneRanges

            // Bounds are inclusive; a null power counts as 0 W. The result is -1 when no zone
            // holds the power.
            val zoneSelectedIndex =
                zoneRanges.indexOfFirst { (currentPower?.toFloat() ?: 0f) in it.powerLow..it.powerHigh }

            withContext(Dispatchers.Main) {
                containerBinding.bigNumberTextView.text = (currentPower ?: 0).toString()
                // Both branches update the markers and range texts; they differ only in the gauge
                // highlight and progress.
                if (displayGagePower) {
                    containerBinding.powerometerCircle.rangeSelected = zoneSelectedIndex
                    updateBottomMarker(zoneSelectedIndex)
                    updatePowerometerRangesText(zoneSelectedIndex)
                } else {
                    containerBinding.powerometerCircle.rangeSelected = -1
                    updateBottomMarker(zoneSelectedIndex)
                    updatePowerometerRangesText(zoneSelectedIndex)
                    containerBinding.powerometerMotionLayout.progress = 0f
                }
            }

            // No animation when the gauge is hidden or the target equals the current progress.
            if (!displayGagePower || currentProgress == colorRange) return@launch

            logd("Old progress = $currentProgress - New Progress = $colorRange")

            // animate the gauge towards the new progress in equal steps
            val delta = (colorRange - currentProgress) / PROGRESS_ANIMATION_STEPS
            var iterationProgress = currentProgress
            // E.g. from 0.25 to 0.5 each step adds 0.03125, so the eighth step lands on 0.5.
            repeat(PROGRESS_ANIMATION_STEPS) {
                iterationProgress += delta
                logd("Old progress!! IterProg = $iterationProgress")
                withContext(Dispatchers.Main) {
                    containerBinding.powerometerMotionLayout.progress = iterationProgress
                }
                // Waits 80 ms between steps so the motion can be seen.
                if (it != PROGRESS_ANIMATION_STEPS) delay(80)
            }
        }
    }

    /**
     * Colours the marker of the selected zone with its zone colour and makes the other markers
     * transparent with dimmed text. With -1 no index matches, so every marker is cleared.
     */
    fun updateBottomMarker(zoneSelectedIndex: Int) {
        val selectedZones = lordezaViewModel.zoneRanges
        selectedZones.forEachIndexed { index, _ ->
            val isSelected = zoneSelectedIndex == index
            logd("Zone is selected: $index - ZoneSelected: $zoneSelectedIndex = isSelected: $isSelected")
            // getSafe is used with ?., so a zone index with no matching label view is skipped.
            powerViews.getSafe(index)?.bottomMarkerColor =
                ColorUtil.getColor(
                    if (isSelected) {
                        TrainingZoneType.getColorResForZone(index)
                    } else {
                        R.color.colorTransparent
                    }
                )
            powerViews.getSafe(index)
                ?.textColorRes = if (isSelected) R.color.colorText else R.color.colorTextTertiary
        }
    }

    /**
     * Shows the selected zone's power bounds rounded to whole watts, e.g. 176.0 to 220.0 gives
     * "176" and "220".
     */
    fun updatePowerometerRangesText(zoneSelectedIndex: Int) {
        lordezaViewModel.zoneRanges.getSafe(zoneSelectedIndex)?.also { selectedZone: TrainingZone ->
            containerBinding.endBigNumberText.text = selectedZone.powerHigh.roundToIntOrZero().toString()
            containerBinding.startBigNumberText.text = selectedZone.powerLow.roundToIntOrZero().toString()
        } ?: run {
            containerBinding.endBigNumberText.text = "---"
            containerBinding.startBigNumberText.text = "---"
        }
    }

    // Maps the power to a step of the gauge, returned as a fraction of 28 steps
    private fun getCurrentPowerometerProgress(currentPower: Int?): Float {
        // The gauge spans from the first zone's low bound to the last zone's high bound, so
        // zoneRanges is expected to be in ascending order.
        val zoneRanges = lordezaViewModel.zoneRanges
        // With no zones, both ends default to 100 W.
        val min = zoneRanges.firstOrNull()?.powerLow ?: 100f
        val max = zoneRanges.lastOrNull()?.powerHigh ?: 100f

        val currentPowerFloat = currentPower?.toFloat() ?: 0f

        val position = when {
            // Step 1 is below every zone and step 27 is above all of them. With five zones, the
            // zones cover steps 2 to 26.
            currentPowerFloat < min -> 1.0f
            currentPowerFloat > max -> 27f
            else -> {
                val zoneSelectedIndex = zoneRanges.indexOfFirst {
                    currentPowerFloat in it.powerLow..it.powerHigh
                }

                val zoneSelected = zoneRanges[zoneSelectedIndex]
                // Zone i starts at step 5i + 2, e.g. zone 2 starts at step 12.
                val stepIndicator = (zoneSelectedIndex * NUMBER_OF_RECTANGLES_PER_ZONE) + 1 + 1

                val differenceInRange = (zoneSelected.powerHigh - zoneSelected.powerLow)

                // Where the power sits inside its zone, from 0 to 1. E.g. range 200–250 and power
                // 230 give 0.6.
                val percentageInPowerRange =
                    (currentPowerFloat - zoneSelected.powerLow) / differenceInRange

                var centerRanges = 0

                // Counts how many CENTER_PERCENTAGES the power has reached; past the list, getSafe
                // gives no value and Float.MAX_VALUE ends the loop. For 0.6 that is 0.05 and 0.25,
                // so the count is 2.
                while (percentageInPowerRange >= (CENTER_PERCENTAGES.getSafe(centerRanges)
                        ?: Float.MAX_VALUE)
                ) {
                    centerRanges++
                }

                // The step stays within the zone's five steps, from start to start + 4. E.g. 12 +
                // 2 = 14.
                val output =
                    (stepIndicator + centerRanges.toFloat()).let {
                        if (it > (stepIndicator + NUMBER_OF_RECTANGLES_PER_ZONE - 1)) {
                            (stepIndicator + NUMBER_OF_RECTANGLES_PER_ZONE - 1).toFloat()
                        } else {
                            it
                        }
                    }

                output
            }
        }

        // Converts the step to the motion-layout progress, e.g. 14 / 28 = 0.5.
        return position / 28f
    }

    /**
     * Called by the base fragment on updates. It redraws the gauge only when asked, and always
     * refreshes the duration text and the overlay totals.
     */
    override fun updateUIInfo(updateGage: Boolean) {
        if (updateGage) {
            fillPowerData(getCurrentSelectedComputerPower())
        }

        // Formats mDurationInSec in the global measurement unit as the total-time text.
        containerBinding.freeRunOverlayView.motionLayoutBinding.totalTimeTextView.text =
            ActivityMetric.DURATION
                .metricValue(lordezaViewModel.mDurationInSec.toDouble(), MeasurementUnit.globalVarUnit)
                .getFormattedStringWithUnit(nonNullContext)

        containerBinding.freeRunOverlayView.setWorkout(getTotals(MeasurementUnit.globalVarUnit))
    }

    /**
     * Incline changes by one percent per tap, kept between 0 and MAX_INCLINE_PERCENT inclusive.
     */
    private fun setupInclineControlActions() {
        containerBinding.freeRunOverlayView.motionLayoutBinding.plusInclineButton.setOnClickListener {
            // The strict check lets the value reach 60 but never go past it, and the label
            // refreshes only when the value changed.
            if (lordezaViewModel.inclineFreeRun < MAX_INCLINE_PERCENT) {
                lordezaViewModel.inclineFreeRun++
                updateInclinePercentageUI()
            }
        }
        containerBinding.freeRunOverlayView.motionLayoutBinding.minusInclineButton.setOnClickListener {
            if (lordezaViewModel.inclineFreeRun > 0) {
                lordezaViewModel.inclineFreeRun--
            }
            // Minus refreshes the label even when the value is already 0.
            updateInclinePercentageUI()
        }
    }

    private fun updateInclinePercentageUI() {
        // The stored incline is a whole percent, so it is divided by 100 for PercentageMetric,
        // e.g. 5 becomes 0.05.
        containerBinding.freeRunOverlayView.motionLayoutBinding.inclinePercentage.text =
            PercentageMetric(lordezaViewModel.inclineFreeRun / 100f)
                .getFormattedStringWithUnit(nonNullContext)
    }

    /**
     * Applies one radius, in dp as passed by the small-screen layout, to all 27 items of the
     * circular flow.
     */
    private fun updateCirularFlowItemRadius(correctRadius: Int) {
        val itemsToUpdate = arrayListOf(
            containerBinding.item1,
            containerBinding.item2,
            containerBinding.item3,
            containerBinding.item4,
            containerBinding.item5,
            containerBinding.item6,
            containerBinding.item7,
            containerBinding.item8,
            containerBinding.item9,
            containerBinding.item10,
            containerBinding.item11,
            containerBinding.item12,
            containerBinding.item13,
            containerBinding.item14,
            containerBinding.item15,
            containerBinding.item16,
            containerBinding.item17,
            containerBinding.item18,
            containerBinding.item19,
            containerBinding.item20,
            containerBinding.item21,
            containerBinding.item22,
            containerBinding.item23,
            containerBinding.item24,
            containerBinding.item25,
            containerBinding.item26,
            containerBinding.item27
        )
        itemsToUpdate.forEach {
            containerBinding.circularFlow.updateRadius(it, correctRadius)
        }
    }

    /**
     * Shrinks the gauge and the text when the space between the lap label and the overlay is too
     * short for the usual layout.
     */
    private fun doUIChangesOnPowerometerIfScreenIsTooSmall() {
        // post runs after layout, so the views have real sizes and screen positions. The work is
        // skipped if the fragment is detached or its scope is no longer active.
        containerBinding.freeRunOverlayView.motionLayoutBinding.workoutOverlayTouchableArea.post {
            if (!isAdded || !isActive) return@post

            val workoutOverlayTakenArea = Rect()
            val fixHeaderRect = Rect()

            containerBinding.freeRunOverlayView.motionLayoutBinding.workoutOverlayTouchableArea?.getGlobalVisibleRect(
                workoutOverlayTakenArea
            )

            containerBinding.lapLabel.getGlobalVisibleRect(fixHeaderRect)

            // Vertical space in pixels between the lap label's bottom and the overlay's top, less
            // two normal margins.
            val availableHeightBetweenFixedHeaderAndOverlay =
                workoutOverlayTakenArea.top - fixHeaderRect.bottom - (DrawUtil.marginNormal * 2)
            val screenWidth = resources.displayMetrics.widthPixels

            // Height the normal layout needs, capped at the screen width minus margins.
            val biggestPowerNumberTextSize = Math.min(
                containerBinding.powerZoneDescrption.height +
                        Util.dpToPixel(16) +
                        containerBinding.zonesTextViewContainer.height +
                        containerBinding.circularFlow.radius[0] * 2 +
                        Util.dpToPixel(32),
                screenWidth - (DrawUtil.marginNormal * 2)
            )

            // Shrinks only when the need meets or exceeds the space: the title goes first, then a
            // second post measures again after that change has been laid out.
            if (biggestPowerNumberTextSize >= availableHeightBetweenFixedHeaderAndOverlay) {
                containerBinding.modeTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    App.getInstance().getResources().getDimensionPixelSize(R.dimen.text_headline_huge)
                        .toFloat()
                )

                containerBinding.modeTitle.post {
                    if (isAdded && isActive) {
                        val workoutDescription = Rect()
                        val fixHeaderRect = Rect()

                        containerBinding.freeRunOverlayView.motionLayoutBinding.workoutOverlayTouchableArea?.getGlobalVisibleRect(
                            workoutDescription
                        )
                        containerBinding.lapLabel.getGlobalVisibleRect(fixHeaderRect)

                        val powerZoneTitleHeight = containerBinding.powerZoneDescrption.height
                        val zonesHeight = containerBinding.zonesTextViewContainer.height

                        // Half of what is left for the gauge after the title and zone rows. E.g.
                        // overlay top 1400, label bottom 400, title 60, zones 140 gives (1000 −
                        // 200) / 2 = 400.
                        val heightMinusGage =
                            (workoutDescription.top - fixHeaderRect.bottom - powerZoneTitleHeight - zonesHeight) / 2f
                        // Continuing the example: with marginHalf 16, screen 1080 and marginNormal
                        // 32 this is min(384, 476) = 384 px.
                        val biggestPowerNumberTextHeight = minOf(
                            heightMinusGage.toInt() - DrawUtil.marginHalf,
                            (screenWidth / 2) -  (DrawUtil.marginNormal * 2)
                        )

                        // The flow radius is set in dp, while the padding below uses the pixel
                        // value.
                        val biggestPowerNumberTextHeightInDp =
                            Util.pxToDp(nonNullContext, biggestPowerNumberTextHeight)

                        containerBinding.bigNumberTilteTextView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            App.getInstance().getResources().getDimensionPixelSize(R.dimen.text_headline)
                                .toFloat()
                        )

                        containerBinding.bigNumberTextView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            App.getInstance().getResources().getDimensionPixelSize(R.dimen.text_headline_huge)
                                .toFloat()
                        )

                        // The start and end range numbers are hidden to save room on small
                        // screens.
                        containerBinding.startBigNumberText.gone()
                        containerBinding.endBigNumberText.gone()

                        updateCirularFlowItemRadius(biggestPowerNumberTextHeightInDp)
                        // The gauge padding is reduced by the new radius, measured from 140 dp,
                        // and notifyDataChanged redraws the circle.
                        containerBinding.powerometerCircle.paddingDifference =
                            Util.dpToPixel(140) - biggestPowerNumberTextHeight
                        containerBinding.powerometerCircle.notifyDataChanged()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Number of frames in the gauge animation in fillPowerData.
         */
        private const val PROGRESS_ANIMATION_STEPS = 8

        private const val SECOND_IN_MILLIS = 1000L

        /**
         * Steps per zone on the gauge; getCurrentPowerometerProgress uses it to find each zone's
         * first step and to cap steps within a zone.
         */
        private const val NUMBER_OF_RECTANGLES_PER_ZONE = 5

        // Fractions of a zone's power range; each one reached moves the gauge one step further
        val CENTER_PERCENTAGES: ArrayList<Float> = arrayListOf(
            5f / 100,
            25f / 100,
            75f / 100,
            95f / 100
        )

        /**
         * Upper bound for inclineFreeRun, in whole percent.
         */
        private const val MAX_INCLINE_PERCENT = 60
    }
}
