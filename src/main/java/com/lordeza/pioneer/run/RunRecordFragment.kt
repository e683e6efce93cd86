package com.lordeza.pioneer.run

import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Bundle
import android.text.SpannableString
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.otto.Subscribe
import com.lordeza.ble.BatteryLevelEvent
import com.lordeza.ble.BleManager
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.DeviceInfoEvent
import com.lordeza.ble.OnlineRunningEvent
import com.lordeza.pioneer.App
import com.lordeza.pioneer.IndoorConfigDialogFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.calendar.pairworkout.PairWorkoutFragment
import com.lordeza.pioneer.custom_views.LordezaCircularProgressView
import com.lordeza.pioneer.databinding.FragmentRunBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.disable
import com.lordeza.pioneer.extensions.enable
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.PercentageMetric
import com.lordeza.pioneer.location.LocationEvent
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.colorInt
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.run.calibration.CalibrationStep
import com.lordeza.pioneer.run.setting.RunTone
import com.lordeza.pioneer.run.setting.VibrationType
import com.lordeza.pioneer.run.treadmill.TreadmillWorkoutItem
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

import unnamed.LordezaActivity

class RunRecordFragment : RunRecordBaseFragment(), BleManager.ScanListener {

    /**
     * Set when the lap button is tapped during a flexible segment. A flexible segment only
     * advances in updateWorkoutInfo once this flag is true, and the flag goes back to false when
     * that advance happens. While it is false, showCountdownIfNeeded leaves the lap button enabled
     * during a flexible segment's countdown.
     */
    private var flexibleNextTapped: Boolean = false
    /**
     * Rebuilds the menu every time it opens from the current view-model flags: lock state, audio
     * cues, vibration, whether a workout is paired, whether the run is started or paused, and
     * indoor mode. The option list therefore always matches the current state. Each adapter item
     * carries its enum value in itemObject so the click listener can recover which option was
     * picked.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        val menuBottomSheetFragment = DefaultBottomSheetFragment()
        val menuItems = RunRecordFragmentMenuOption.getOptions(
            lordezaViewModel.screenIsLocked,
            lordezaViewModel.audioCuesEnabled,
            lordezaViewModel.vibrationEnabled,
            lordezaViewModel.workout != null,
            mStarted || mPaused,
            lordezaViewModel.mIndoorModeOn
        ).map { item ->
            LordezaBottomSheetOptionsAdapterItem(
                text = item.getTitle(getNonNullContext()),
                startDrawable = item.drawable,
                itemObject = item
            )
        }
        menuBottomSheetFragment.items = menuItems
        menuBottomSheetFragment.setOnOptionClickListener {
            // The safe cast yields null for any item without a RunRecordFragmentMenuOption, and
            // that case is ignored. Because the when is the receiver of exhaustive(), it is an
            // expression, so the compiler requires every enum value to be handled here.
            when (it.itemObject as? RunRecordFragmentMenuOption) {
                null -> doNothing()
                // LOCK and UNLOCK flip screenIsLocked, which feeds getOptions the next time the
                // menu opens, and they hide or show the overlay's buttonsLayout.
                RunRecordFragmentMenuOption.LOCK -> {
                    lordezaViewModel.screenIsLocked = true
                    fragmentRunBinding.workoutOverlayView.buttonsLayout.gone()
                }
                RunRecordFragmentMenuOption.UNLOCK -> {
                    lordezaViewModel.screenIsLocked = false
                    fragmentRunBinding.workoutOverlayView.buttonsLayout.visible()
                }
                RunRecordFragmentMenuOption.EDIT_INCLINATION -> {
                    // Opens the indoor configuration dialog on the parent fragment manager under
                    // the tag "indoor-config".
                    IndoorConfigDialogFragment().show(
                        parentFragmentManager,
                        "indoor-config"
                    )
                }
                RunRecordFragmentMenuOption.DISABLE_VIBRATIONS -> { lordezaViewModel.vibrationEnabled = false }
                RunRecordFragmentMenuOption.ENABLE_VIBRATIONS -> { lordezaViewModel.vibrationEnabled = true }
                RunRecordFragmentMenuOption.DISABLE_AUDIO_CUES -> { lordezaViewModel.audioCuesEnabled = false }
                RunRecordFragmentMenuOption.ENABLE_AUDIO_CUES -> { lordezaViewModel.audioCuesEnabled = true }
                // Clears the paired workout and hides the workout overlay (see unpairWorkout).
                RunRecordFragmentMenuOption.UN_PAIR_WORKOUT -> {
                    unpairWorkout()
                }
                RunRecordFragmentMenuOption.PAIR_WORKOUT -> {
                    // Shows PairWorkoutFragment with a null first argument and today's date, using
                    // the activity's fragment manager rather than the parent one.
                    Util.displayDialogFragment(requireActivity().supportFragmentManager,
                        PairWorkoutFragment.newInstance(
                            null,
                            LocalDate.now()
                        ),
                        "pair_workout_fragment")
                    doNothing()
                }
            }.exhaustive()
            // Runs after every branch, including an unrecognised item, so any tap closes the
            // sheet.
            menuBottomSheetFragment.dismiss()
        }
        menuBottomSheetFragment.show(parentFragmentManager, "menuBottomSheet")
    }

    /**
     * Assigned only in inflateLayoutTo. That call must happen before onViewCreated or any listener
     * touches a view, because reading a lateinit property early throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragmentRunBinding: FragmentRunBinding

    /**
     * Holds the most recent beep player. playBeepSound replaces it on each sound, and each player
     * releases itself when its playback completes.
     */
    var mediaPlayer: MediaPlayer? = null

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Passing true attaches the inflated layout straight into the container that the base
        // class supplies.
        fragmentRunBinding = FragmentRunBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun getSeekBar(): SeekBar {
        // Gives the base class this layout's seek bar.
        return fragmentRunBinding.seekBar
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base setup runs first, then the three FAB references are handed to the base fields
        // before any code here can start, pause or lap.
        super.onViewCreated(view, savedInstanceState)
        fabStart = fragmentRunBinding.workoutOverlayView.fabStart
        fabPause = fragmentRunBinding.workoutOverlayView.fabPause
        fabLap = fragmentRunBinding.fabLap

        // Screens shorter than 600 dp get a shorter current/next card split and smaller big-number
        // title and value text. For example, a device reporting 560 dp uses the small-screen
        // segment height and the text_headline and text_headline_huge sizes.
        if (resources.configuration.screenHeightDp < 600) {

            fragmentRunBinding.liveCurrentNextCardSplit.layoutParams =
                fragmentRunBinding.liveCurrentNextCardSplit.layoutParams.apply {
                    height = App.instance.resources.getDimensionPixelSize(R.dimen.run_record_segments_plus_paddings_small_screen)
                }

            fragmentRunBinding.bigNumberTilteTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                App.instance.resources.getDimensionPixelSize(R.dimen.text_headline)
                    .toFloat()
            )

            fragmentRunBinding.bigNumberTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                App.instance.resources.getDimensionPixelSize(R.dimen.text_headline_huge)
                    .toFloat()
            )
        }
        // Defaults for the transition window. updateWorkoutInfo starts a segment's countdown once
        // the remaining seconds or metres drop to these values, and forceStartTransition uses them
        // to jump straight into that window.
        lordezaViewModel.upcomingTransitionDuration = GlobalVar.transitionDurationDefaultInSeconds.toDouble()
        lordezaViewModel.upcomingTransitionDistanceMeters = GlobalVar.transitionDistanceDefault.toDouble()
        // A treadmill workout cannot run without a critical power value. The dialog cannot be
        // cancelled, and its OK button finishes the activity. The early return skips every
        // listener and computer setup below, so the screen stays inert until the activity closes.
        if (!GlobalVar.isCpSet() && lordezaViewModel.workout?.isTreadmillWorkout == true) {
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_need_cp_for_treadmill_workout)
                .setCancelable(false)
                .setMessage(R.string.message_treadmill_experience_needs_more_runs)
                .setNeutralButton(R.string.action_ok) { _, _ ->
                    activity?.finish()
                }.show()
            return
        }
        else {
            // Rows are generated from whatever workout the view model holds at this point. setupUI
            // loads the workout from the arguments afterwards in a coroutine and sets it on the
            // view model.
            doUIChangesOnPowerometerIfScreenIsTooSmall()
            lordezaViewModel.setCalibrationSegment()
            lordezaViewModel.segmentRows = TreadmillWorkoutItem.generateTreadmillWorkoutItems(
                lordezaViewModel.workout,
                GlobalVar.cp,
                getNonNullContext()
            )
            fragmentRunBinding.fabLap.disable()
            // Toggling soundEnabled gates every playBeepSound call, and the icon is swapped to
            // match the new state.
            fragmentRunBinding.fabMute.setOnClickListener {
                lordezaViewModel.soundEnabled = !lordezaViewModel.soundEnabled
                fragmentRunBinding.fabMute.setImageResource(
                    when (lordezaViewModel.soundEnabled) {
                        true -> R.drawable.ic_baseline_volume_up_24
                        false -> R.drawable.ic_baseline_volume_off_24
                    }
                )
            }
            // The order matters: the computers must exist before updateValuesFromBundle restores
            // saved values, and the cues load before setupUI wires buttons that can start the run.
            lordezaViewModel.setupComputers()
            updateValuesFromBundle(savedInstanceState)
            lordezaViewModel.loadCues()

            setupUI()
            doBluetoothPairingLocationChecks()
            // The stored weight is in the user's chosen unit and is converted to kilograms with
            // the global unit's name.
            val weight = App.prefs.getInt("user_weight", GlobalVar.DEFAULT_WEIGHT)
            lordezaViewModel.mWeightInKg = Util.weightInKgByUnit(weight, MeasurementUnit.getGlobalVarUnit().stringName)

            // Zoom-by-tap stays off until calibration ends, and it is switched on again in the
            // forced SPEED_UP_TO_TARGET_POWER branch. The isAdded checks stop a late tap on a
            // detached fragment from touching the overlay.
            fragmentRunBinding.liveCurrentNextCardSplit.zoomTapEnabled = false
            fragmentRunBinding.liveCurrentNextCardSplit.onCardsTapped = {
                if (isAdded) {
                    fragmentRunBinding.workoutOverlayView.transitionToStartIfNeeded()
                }
            }
            fragmentRunBinding.recyclerViewContainer.setOnClickListener {
                if (isAdded) {
                    fragmentRunBinding.workoutOverlayView.transitionToStartIfNeeded()
                }
            }

            // During calibration a card tap advances the calibration steps. The TAP_TO_START
            // branch and handleStartRunRecording set this back to null so later taps do nothing.
            fragmentRunBinding.liveCurrentNextCardSplit.actionAfterCardTapped = {
                moveToCalibrationProcessNextStep()
            }
            // The first card opens on the tap-to-start prompt. The boolean tells the card whether
            // the workout is a treadmill workout.
            fragmentRunBinding.liveCurrentNextCardSplit.changeFirstCardContent(
                CalibrationStep.TAP_TO_START,
                lordezaViewModel.workout?.isTreadmillWorkout == true
            )
            // The incline readout on the cards appears only in indoor mode.
            fragmentRunBinding.liveCurrentNextCardSplit.showIncline = lordezaViewModel.mIndoorModeOn
        }
    }

    override fun fillPausedData(e: OnlineRunningEvent) {
        // While paused, only the raw power is shown, with no segment or CP, and the gauge power
        // display is off.
        fillPowerData(currentPower = e.power, displayGagePower = false)
    }

    private fun doUIChangesOnPowerometerIfScreenIsTooSmall() {
        // post defers the measuring until the views are laid out, so the global rects hold real
        // positions. The first rect receives the touchable area's bounds and the second receives
        // the lap label's bounds.
        fragmentRunBinding.workoutOverlayView.touchableArea?.post {
                        val mainContainerOuterBounds = Rect()
                        val touchableAreaOuterBounds = Rect()
                        fragmentRunBinding.workoutOverlayView.touchableArea.getGlobalVisibleRect(mainContainerOuterBounds)

                        fragmentRunBinding.lapLabel.getGlobalVisibleRect(touchableAreaOuterBounds)

                        val width = resources.displayMetrics.widthPixels

                        //margin normal here represents the second margin in the heights before positioning earth
                        val availableSpaceToAdjustHeight =
                            Math.min(
                                ((mainContainerOuterBounds.top - touchableAreaOuterBounds.bottom) / 2.0f).toInt(),
                                width - 2 * DrawUtil.marginNormal
                            )

                        // Leaves half a margin of room. The result in px is converted to dp so the
                        // 140 dp threshold is density-independent.
                        val allowedHeightForEarth = availableSpaceToAdjustHeight - DrawUtil.marginHalf

                        val earthHeightInDps = Util.pxToDp(getNonNullContext(), allowedHeightForEarth)

                        // Under 140 dp the small-screen changes are applied and the four values
                        // are passed on, wrapped in IntRef, to the coroutine overload. Otherwise
                        // the earth view keeps its size and is only pushed down.
                        if (earthHeightInDps < 140) {
                            changesToFitSmallScreens()
                            launch {
                                doUIChangesOnPowerometerIfScreenIsTooSmall(
                                    Ref.IntRef().apply { element = availableSpaceToAdjustHeight },
                                    width,
                                    Ref.IntRef().apply { element = allowedHeightForEarth },
                                    Ref.IntRef().apply { element = earthHeightInDps }
                                )
                            }
                        } else {
                            (fragmentRunBinding.earth.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                // The top margin is the available space plus one normal margin.
                                // Reassigning layoutParams makes the view pick up the new margin.
                                topMargin = availableSpaceToAdjustHeight + DrawUtil.marginNormal
                            }.also { layoutParams ->
                                fragmentRunBinding.earth.layoutParams = layoutParams
                            }
                        }
                    }
    }

    private fun changesToFitSmallScreens() {
        // The casts require these overlay views to be FloatingActionButtons. All three buttons are
        // shrunk and the total-time text is set to the text_title_30 size.
        changeHeightToSmallViewButtons(fragmentRunBinding.workoutOverlayView.fabStart as FloatingActionButton)
        changeHeightToSmallViewButtons(fragmentRunBinding.workoutOverlayView.fabStop as FloatingActionButton)
        changeHeightToSmallViewButtons(fragmentRunBinding.workoutOverlayView.fabPause as FloatingActionButton)
        fragmentRunBinding.workoutOverlayView.findViewById<AppCompatTextView>(R.id.totalTimeTextView).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            App.instance.resources.getDimensionPixelSize(R.dimen.text_title_30)
                .toFloat()
        )
    }

    /**
     * setCustomSize changes the FAB's drawn diameter, and the layout height is set to the same 50
     * dp so the view's bounds match. CENTER_INSIDE keeps the icon from being scaled up. A null
     * button is ignored.
     */
    private fun changeHeightToSmallViewButtons(view: FloatingActionButton?) {
        if (view != null) {
            view.setCustomSize(Util.dpToPixel(50))
            view.scaleType = ImageView.ScaleType.CENTER_INSIDE
            val layoutParams = view.layoutParams
            layoutParams.height = Util.dpToPixel(50)
            view.layoutParams = layoutParams
        }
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
     * Runs once calibration completes. It clears the card tap action, plays the start beep,
     * refreshes the lap label and lets the view model initialise recording before enabling the
     * pause and lap buttons. Recording is started and the start/pause buttons are swapped only
     * while mFileHandler is null. When it is non-null, startRecording is not called again.
     */
    private fun handleStartRunRecording() {
        fragmentRunBinding.liveCurrentNextCardSplit.actionAfterCardTapped = null
        playBeepSound(R.raw.countdown_beep_start)
        setCorrectLapText()
        lordezaViewModel.initializeStartRunRecording()
        fragmentRunBinding.workoutOverlayView.fabPause.enable()
        fragmentRunBinding.fabLap.enable()

        if (mFileHandler == null) {
            fragmentRunBinding.workoutOverlayView.fabPause.visible()
            fragmentRunBinding.workoutOverlayView.fabStart.invisible()

            startRecording()
        }
    }

    private fun setupUI() {
        launch {
            // Reads WORKOUT_ID from the arguments, defaulting to -1. It prefers the workout
            // attached to the user workout info and falls back to a direct lookup by the same id.
            // No arguments at all leaves the workout null.
            val workout = this@RunRecordFragment.arguments?.let { arguments ->
                val workoutID = arguments.getLong("WORKOUT_ID", -1)
                val userWorkoutInfoWithWorkout =
                    lordezaViewModel.getUserWorkoutInfoById(workoutID)
                userWorkoutInfoWithWorkout?.workout ?: lordezaViewModel.getWorkoutById(workoutID)
            }
            // A null block list is replaced with an empty one, so later code that walks the blocks
            // gets an empty list instead of null.
            workout?.apply {
                blocks = this.blocks ?: listOf()
            }
            lordezaViewModel.workout = workout
            // The speed-up step touches views, so it is switched onto the main dispatcher whatever
            // dispatcher the load ran on.
            withContext(Dispatchers.Main) {
                showSpeedUpStep(workout)
           }
        }




        // These listeners are wired straight away, without waiting for the coroutine above, so the
        // buttons work before the workout finishes loading.
        fragmentRunBinding.workoutOverlayView.fabStart.setOnClickListener {
            handleStartFabTapped()
        }

        fragmentRunBinding.workoutOverlayView.fabStop.setOnClickListener { handleStopButtonOptions() }
        fragmentRunBinding.workoutOverlayView.fabPause.setOnClickListener { handlePauseTapped() }
        // A manual lap resets the powerometer motion layout and disables the lap button until the
        // segment changes or the countdown ends. It also marks the next segment change as a MANUAL
        // lap.
        fragmentRunBinding.fabLap.setOnClickListener {
            fragmentRunBinding.powerometerMotionLayout.progress = 0F
            fragmentRunBinding.fabLap.disable()
            shouldMarkNewLapOnSegmentChange = true

            isNewLap = true
            lapTriggerType = LordezaActivity.LapTriggerType.MANUAL

            lordezaViewModel.currentSegment?.let {
                if (it.flexible) {
                    flexibleNextTapped = true
                }
            }

            // Uses the segment's duration field for both Time and Distance segments here, and 0
            // when no segment is current.
            val segmentDuration = lordezaViewModel.currentSegment?.duration ?: 0.toDouble()
            if (flexibleNextTapped) {
                when (lordezaViewModel.currentSegment?.durationType) {
                    Workout.Segment.DurationType.Time -> {
                        // For a flexible Time segment: if the elapsed seconds already reach the
                        // countdown window, the block start is moved back by the full duration so
                        // the next update sees it as complete. Otherwise the countdown is forced
                        // to start. For example, with a 300 s segment and a 10 s window, 295 s
                        // elapsed ends it now and 250 s elapsed jumps to 10 s left.
                        if (lordezaViewModel.mDurationInSec - (lordezaViewModel.durationStartOfBlockInSec
                                ?: 0L) >= (segmentDuration - lordezaViewModel.upcomingTransitionDuration)) {
                            //Already inside the transition: make the segment end now
                            lordezaViewModel.durationStartOfBlockInSec =
                                lordezaViewModel.mDurationInSec.minus(segmentDuration.toLong())
                        } else {
                            forceStartTransition(segmentDuration)
                        }
                    }
                    Workout.Segment.DurationType.Distance -> {
                        // The same rule applies in metres. Inside the window, the start is moved
                        // back by the full length so the segment completes on the next update.
                        // Otherwise the remaining distance is set to the transition distance.
                        if (lordezaViewModel.mDistanceInMeter - lordezaViewModel.distanceStartOfBlockInMetres >= (segmentDuration - lordezaViewModel.upcomingTransitionDistanceMeters)) {
                            //Already inside the transition: make the segment end now
                            lordezaViewModel.distanceStartOfBlockInMetres =
                                lordezaViewModel.mDistanceInMeter.minus(segmentDuration.toFloat())
                        } else {
                            forceStartTransition(segmentDuration)
                        }
                    }
                    else -> doNothing()
                }
            } else {
                // A null workoutProgress becomes Int.MAX_VALUE after the conversion, so it always
                // takes the past-last-segment branch.
                val workoutProgress = lordezaViewModel.workoutProgress?.toInt() ?: Float.MAX_VALUE.toInt()

                // While a real row is current, the lap starts that row's countdown. After the last
                // row, each tap adds one to the progress, leaving a null progress null, refreshes
                // the label and re-enables the button through enableLapButtonDelayed.
                if (workoutProgress <= (lordezaViewModel.segmentRows?.lastIndex ?: 0)) {
                    forceStartTransition(segmentDuration)
                }
                else { //It's past last segment
                    lordezaViewModel.workoutProgress = lordezaViewModel.workoutProgress?.plus(1)
                    setCorrectLapText()
                    launch {
                        enableLapButtonDelayed()
                    }
                }
            }
        }

        updateUIComputeValues()
    }

    private fun setCorrectLapText() {
        // Shows "Lap n/total", where n is the row index plus one clamped to the row count, and a
        // null progress gives 0. For example, a progress of 2.4 with 5 rows reads "Lap 3/5", and a
        // progress of 5.0 still reads "Lap 5/5".
        fragmentRunBinding.lapLabel.text =
            "${getStringFromRes(R.string.title_lap)} ${
                Math.min(lordezaViewModel.workoutProgress?.toInt()?.plus(1) ?: 0, lordezaViewModel.segmentRows?.size ?: 0)
            }/${lordezaViewModel.segmentRows?.size ?: 0}"
    }

    /**
     * Moves the block start so that exactly the transition amount is left. For a Time segment with
     * duration 300, a 10 s window and 1000 s elapsed, the start becomes 1000 − (300 − 10) = 710,
     * leaving 10 s. The subtraction is done on truncated Longs, so fractional seconds are dropped.
     * Segments with type None are left unchanged.
     */
    private fun forceStartTransition(segmentDuration: Double) {
        when (lordezaViewModel.currentSegment?.durationType) {
            Workout.Segment.DurationType.Time -> {
                lordezaViewModel.durationStartOfBlockInSec =
                    lordezaViewModel.mDurationInSec - (segmentDuration.toLong().minus(lordezaViewModel.upcomingTransitionDuration.toLong()))
            }
            Workout.Segment.DurationType.Distance -> {
                lordezaViewModel.distanceStartOfBlockInMetres =
                    lordezaViewModel.mDistanceInMeter -
                        (segmentDuration - lordezaViewModel.upcomingTransitionDistanceMeters).toFloat()
            }
            else -> doNothing()
        }
    }

    private fun handleStartFabTapped() {
        // The first tap starts calibration through moveToCalibrationProcessNextStep. After that
        // flag is set, later taps such as a resume after pausing go straight to onStartTapped.
        if (lordezaViewModel.startedEstablishInclineProcess) {
            onStartTapped()
        } else {
            logd(this, "Got FIRST: Dismissed")

            lordezaViewModel.startedEstablishInclineProcess = true

            moveToCalibrationProcessNextStep()
        }
    }

    /**
     * A small state machine on calibrationStep. TAP_TO_START always advances.
     * SPEED_UP_TO_TARGET_POWER acts only when forced by doCalibrationPhaseUpdates, and otherwise
     * returns true with no change. Any other step, including null after calibration, returns
     * false.
     */
    private fun moveToCalibrationProcessNextStep(forced: Boolean = false): Boolean {
        var calibrationProcessContinues = true
        when (val calibrationStep = lordezaViewModel.calibrationStep) {
            CalibrationStep.TAP_TO_START -> {
                fragmentRunBinding.workoutOverlayView.workoutDrawable.progress = -1F
                fragmentRunBinding.workoutOverlayView.workoutDrawable.invalidate()

                // The start time is stamped here, and reachedCalibrationPowerThreshold ignores
                // power until two seconds after it.
                lordezaViewModel.startedHoldPowerTargetTime = LocalDateTime.now()
                lordezaViewModel.startedEstablishInclineProcess = true
                fragmentRunBinding.liveCurrentNextCardSplit.actionAfterCardTapped = null
                // Advances to the step's nextStep and clears the card tap action, so only the
                // power threshold can end the next step.
                lordezaViewModel.calibrationStep = calibrationStep.nextStep

                // Clears any calibration percentage left in the shared BleManager value.
                BleManager.instance.percentageCalibrated.postValue(null)


                // Starts the clock and, on the first start, the BLE command. The cards are then
                // reset and the first segment is shown as the "first lap" in the next-up card.
                onStartTapped()
                fragmentRunBinding.liveCurrentNextCardSplit.changeFirstCardContent(
                    null,
                    lordezaViewModel.workout?.isTreadmillWorkout == true
                )

                val fullSeconds = lordezaViewModel.segmentRows.getSafe(0)?.segment
                val userUnit = MeasurementUnit.getGlobalVarUnit()
                val cp = GlobalVar.cp


                updateNextUpCard(fullSeconds, userUnit, cp, true)

                fragmentRunBinding.liveCurrentNextCardSplit.changeCurrentCard()
                fragmentRunBinding.liveCurrentNextCardSplit.jumpToNextCycle()
                fragmentRunBinding.liveCurrentNextCardSplit.allowBeatTransition = true

                // Waits one second and then runs the calibration UI step on the main thread, but
                // only if the fragment is still attached.
                launch {
                    delay(1000)
                    if (isAdded) {
                        withContext(Dispatchers.Main) {
                            moveToCalibrationProcessNextStepUi()
                        }
                    }
                }

                // The same next-up content is written a second time, after the card swap and cycle
                // jump above.
                updateNextUpCard(fullSeconds, userUnit, cp, true)
            }
            CalibrationStep.SPEED_UP_TO_TARGET_POWER -> {
                // Ending calibration sets calibrationStep to null and establishInclineDone to
                // true. That switches updateWorkoutInfo from calibration updates to segment
                // tracking, and it stops any further beat transitions on the cards.
                if (forced) {
                    lordezaViewModel.calibrationStep = null
                    lordezaViewModel.establishInclineDone = true
                    fragmentRunBinding.liveCurrentNextCardSplit.allowBeatTransition = false

                    // Both card shadows get the background colour at 0.8 alpha.
                    val semiTransparentColor = ColorUtil.getColorWithAlphaFromRes(R.color.colorBackground, 0.8)

                    fragmentRunBinding.liveCurrentNextCardSplit.findViewById<MaterialCardView>(R.id.mainCardContainerShadowBox).let {
                        it.setCardBackgroundColor(semiTransparentColor)
                    }

                    fragmentRunBinding.liveCurrentNextCardSplit.findViewById<MaterialCardView>(R.id.secondCardContainerShadowBox).let {
                        it.setCardBackgroundColor(semiTransparentColor)
                    }

                    val nextSegment = lordezaViewModel.segmentRows.getSafe(0)?.segment
                    val nextSegmentSafe: Workout.Segment? = nextSegment
                    val userUnit = MeasurementUnit.getGlobalVarUnit()
                    val cp = GlobalVar.cp

                    // The calibration progress view is hidden, both cards are reset, the first
                    // segment fills the next-up card, and card zoom taps are turned back on before
                    // recording starts.
                    fragmentRunBinding.liveCurrentNextCardSplit.findViewById<View>(R.id.calibrationProgressView).gone()

                    updateNextUpCard(nextSegmentSafe, userUnit, cp, true)
                    fragmentRunBinding.liveCurrentNextCardSplit.changeSecondCardContent(
                        null, lordezaViewModel.workout?.isTreadmillWorkout == true)
                    fragmentRunBinding.liveCurrentNextCardSplit.changeFirstCardContent(
                        null, lordezaViewModel.workout?.isTreadmillWorkout == true)
                    fragmentRunBinding.liveCurrentNextCardSplit.changeCurrentCard()
                    fragmentRunBinding.liveCurrentNextCardSplit.jumpToNextCycle()
                    fragmentRunBinding.liveCurrentNextCardSplit.zoomTapEnabled = true


                    // Recording starts only after the threshold is met, and updateWorkoutInfo then
                    // renders the first segment right away.
                    handleStartRunRecording()
                    updateWorkoutInfo()
                    // With a single segment there is no next segment, so the second card shows a
                    // check icon and the workout-completed text in place of next-up values.
                    if (lordezaViewModel.segmentRows?.size == 1) { //It's only one segment and we finished calibration
                        fragmentRunBinding.liveCurrentNextCardSplit.showHideSecondCardValues(false)
                        fragmentRunBinding.liveCurrentNextCardSplit.secondCalibStepIcon?.setImageDrawable(DrawUtil.getDrawable(R.drawable.ic_circled_check))
                        fragmentRunBinding.liveCurrentNextCardSplit.secondCalibTextView?.setTextColor(
                            ColorUtil.getColor(R.color.colorText)
                        )
                        fragmentRunBinding.liveCurrentNextCardSplit.secondCalibTextView?.text =
                            App.instance.getText(R.string.title_workout_completed)
                        fragmentRunBinding.liveCurrentNextCardSplit.findViewById<View>(R.id.secondCalibrationTextContainer)
                            .visible()
                    }
                }
            }
            else -> calibrationProcessContinues = false
        }
        return calibrationProcessContinues
    }

    private fun onStartTapped() {
        // When workoutProgress is null (the first start), the correct BLE run command is sent,
        // progress becomes row 0 and the first segment is spoken. On a resume, progress is already
        // set, so none of this repeats.
        hasStart = true
        if (lordezaViewModel.workoutProgress == null) {
            sendCorrectBleRunCommand()

            lordezaViewModel.workoutProgress = 0F

            lordezaViewModel.getSegmentAudioText("Start with: ", lordezaViewModel.segmentRows.getSafe(0)?.segment, getNonNullContext())?.let {
                // Set to -1 before the spoken text is played.
                lordezaViewModel.indexSegmentDetailAlreadySaid = -1
                lordezaSpeak(it)
            }
        }

        // A resume adds the paused span to mPausedTime and delays the next tick by the rest of the
        // current second. For example, 12,400 ms of active time with mDurationInSec at 12 gives
        // 1000 − 400 = 600 ms.
        if (mStarted) {
            mPaused = false
            val t = System.currentTimeMillis()
            mPausedTime += t - mPausedAt

            mHandler.postDelayed(mUpdateTask, 1000 - (t - mPausedTime - lordezaViewModel.mInitialTime - lordezaViewModel.mDurationInSec * 1000))

            fragmentRunBinding.workoutOverlayView.fabPause.visible()
            fragmentRunBinding.workoutOverlayView.fabStart.invisible()

            fragmentRunBinding.fabLap.enable()
        } else {

            // On the first start the lap button stays disabled until handleStartRunRecording
            // enables it once calibration ends. The values are reset and the start time stamped
            // before the first tick is posted.
            fragmentRunBinding.fabLap.disable()
            fragmentRunBinding.workoutOverlayView.fabPause.visible()
            fragmentRunBinding.workoutOverlayView.fabPause.enable()
            fragmentRunBinding.workoutOverlayView.fabStart.invisible()

            mStarted = true

            resetValue()

            lordezaViewModel.mInitialTime = System.currentTimeMillis()

            mHandler.post(mUpdateTask)

            startForegroundRunNotification()
        }
    }

    internal fun showHideWorkoutOverlay() {
        // The overlay is shown only while a workout is paired.
        fragmentRunBinding.workoutOverlayView.visibleIf(lordezaViewModel.workout != null)
    }

    /**
     * Regenerates the rows for the paired workout, shows it in the overlay drawable with a CP
     * marker but no marker text, and recomputes the calibration segment. The current card is
     * filled from row 0 at 0 progress and the next-up card from row 1. Each missing value shows
     * "-". With no workout, nothing happens.
     */
    internal fun setupWorkoutInfo() {
        val cp = GlobalVar.cp

        lordezaViewModel.workout?.let { workout ->

            lordezaViewModel.segmentRows = TreadmillWorkoutItem.generateTreadmillWorkoutItems(
                workout,
                cp,
                getNonNullContext()
            )

            fragmentRunBinding.workoutOverlayView.workoutDrawable.workout = workout
            fragmentRunBinding.workoutOverlayView.workoutDrawable.drawCpMarker = true
            fragmentRunBinding.workoutOverlayView.workoutDrawable.drawCpMarkerText = false
            fragmentRunBinding.workoutOverlayView.workoutDrawable.invalidate()

            lordezaViewModel.setCalibrationSegment()

            setCorrectLapText()

            val userUnit = MeasurementUnit.getGlobalVarUnit()
            val fullSeconds = lordezaViewModel.segmentRows.getSafe(0)?.segment
            val nextSegmentSafe: Workout.Segment? = fullSeconds
            val inclineVal = nextSegmentSafe?.incline ?: 0.0
            val nextSegmentSpeedSafe: String? = nextSegmentSafe?.let {
                lordezaViewModel.getEstimatedSpeedText(inclineVal, it, userUnit)
            }

            fragmentRunBinding.liveCurrentNextCardSplit.setCurrentCounterText(
                nextSegmentSafe?.getFormattedDuration(getNonNullContext()) ?: "-",
                0.0,
                inclineVal,
                nextSegmentSpeedSafe ?: "-",
                nextSegmentSafe?.getMergedTargetText(cp, getNonNullContext(), false) ?: "-",
                nextSegmentSafe?.intensityClass.colorInt)

            // Both circular progress indicators take row 0's intensity colour.
            fragmentRunBinding.liveCurrentNextCardSplit.findViewById<LordezaCircularProgressView>(R.id.secondCircularProgressIndicator).setColor(nextSegmentSafe?.intensityClass.colorInt)
            fragmentRunBinding.liveCurrentNextCardSplit.findViewById<LordezaCircularProgressView>(R.id.circularProgressIndicator).setColor(nextSegmentSafe?.intensityClass.colorInt)

            val nextSegmentSafe1 = lordezaViewModel.segmentRows.getSafe(1)

            updateNextUpCard(nextSegmentSafe1?.segment, userUnit, cp)

            updateWorkoutInfo()
        }
    }

    /**
     * The main per-update routine. The integer part of workoutProgress picks the row, and a null
     * progress counts as the row count, meaning finished. Until establishInclineDone is set, only
     * doCalibrationPhaseUpdates runs. When updateGage is false, the gauge is left alone but
     * everything else still updates.
     */
    private fun updateWorkoutInfo(updateGage: Boolean = true) {
        val segmentRows = lordezaViewModel.segmentRows
        if (segmentRows != null) {
            val powerFromComputer = getCurrentSelectedComputerPower()
            logd(this, "CURRENT POOOOOWER FROM COMPUTER: $powerFromComputer")
            val cp = GlobalVar.cp

            val userUnit = MeasurementUnit.getGlobalVarUnit()

            val workoutProgress = (lordezaViewModel.workoutProgress ?: segmentRows.size.toFloat()).toInt()

            if (lordezaViewModel.establishInclineDone) {

                // Total elapsed time is shown only after calibration, formatted in the user's
                // unit.
                fragmentRunBinding.workoutOverlayView.findViewById<AppCompatTextView>(R.id.totalTimeTextView)?.text =
                    ActivityMetric.DURATION.metricValue(lordezaViewModel.mDurationInSec.toDouble(), userUnit)
                        .getFormattedStringWithUnit(
                            getNonNullContext()
                        )


                lordezaViewModel.workout?.let { workout ->

                    if (workoutProgress < segmentRows.size) {
                        val currentSegment = segmentRows.getSafe(workoutProgress)?.segment
                        val currentTotalDistanceInMetres = lordezaViewModel.mDistanceInMeter
                        val currentTotalDuration = lordezaViewModel.mDurationInSec

                        // This holds metres for Distance segments and seconds for Time segments.
                        // For None it is 0, which makes getPercentageSegmentCompletion report the
                        // segment as complete.
                        val currentSegmentDuration = when (currentSegment?.durationType) {
                            Workout.Segment.DurationType.Distance -> currentSegment.distanceInMetres
                            Workout.Segment.DurationType.Time -> currentSegment.duration
                            else -> 0.0
                        }

                        val distanceStartOfBlockInMetres = lordezaViewModel.distanceStartOfBlockInMetres
                        val durationStartOfBlockInSec = lordezaViewModel.durationStartOfBlockInSec

                        // The fraction of the current segment done so far. It is not clamped, so
                        // it can exceed 1 once the segment is overrun.
                        val fixedCurrentTotalDistanceToEnsureJustUsingTheWantedSegmentMetters =
                            currentSegment?.let {
                                getPercentageSegmentCompletion(
                                    currentSegmentDuration,
                                    currentTotalDistanceInMetres,
                                    distanceStartOfBlockInMetres,
                                    currentTotalDuration,
                                    durationStartOfBlockInSec,
                                    it,
                                )
                            } ?: 0F

                        if (currentSegment != null) {
                            val currentCounterText: String
                            val percentage: Double
                            val countdownValue: String?
                            when (currentSegment.durationType) {
                                Workout.Segment.DurationType.Distance -> {
                                    // The distance covered since the block started, and
                                    // durationVal is the distance left. The countdown beep is only
                                    // allowed while between 0.5 m and the transition distance
                                    // remain, and it sounds on updates where the elapsed seconds
                                    // are a multiple of 3.
                                    val currentCountdownVal =
                                        currentTotalDistanceInMetres - distanceStartOfBlockInMetres

                                    val durationVal = currentSegmentDuration - currentCountdownVal


                                    if (durationVal < 0.5) {
                                        doNothing()
                                    } else if (durationVal > lordezaViewModel.upcomingTransitionDistanceMeters) {
                                        doNothing()
                                    } else { //It is in the Transition countdown phase
                                        if (lordezaViewModel.mDurationInSec % 3 == 0L) {
                                            playBeepSound(R.raw.countdown_beep)
                                        } else {
                                            doNothing()
                                        }
                                    }

                                    // The early warning plays once per segment, because
                                    // playedTransitionWarning is reset when the segment advances.
                                    // It only plays for segments longer than twice the transition
                                    // distance. For example, with a 100 m transition, a 1000 m
                                    // segment warns once 200 m or less remain.
                                    if (!playedTransitionWarning &&
                                        currentSegmentDuration > (2 * lordezaViewModel.upcomingTransitionDistanceMeters) &&
                                        durationVal.toInt() <= (lordezaViewModel.upcomingTransitionDistanceMeters.toInt() * 2)
                                    ) {
                                        playedTransitionWarning = true
                                        playBeepSound(R.raw.first_transition_warning)

                                        fragmentRunBinding.liveCurrentNextCardSplit.beatCurrentDuration()
                                    }

                                    // Distance percentage is covered over length and is not
                                    // clamped. A zero-length segment counts as full.
                                    percentage = if (currentSegmentDuration == 0.0) {
                                        1.0
                                    } else {
                                        currentCountdownVal / currentSegmentDuration
                                    }

                                    currentCounterText =
                                        DistanceMetric(durationVal,
                                            DistanceMetric.Unit.distanceUnitToUnit(currentSegment.distanceUnit), null)
                                        .getFormattedStringWithUnit(getNonNullContext())

                                    // A non-null countdownValue marks the transition phase. For
                                    // distance it is the formatted remaining distance.
                                    countdownValue = if (durationVal <= lordezaViewModel.upcomingTransitionDistanceMeters) {
                                        currentCounterText
                                    } else null

                                    setCorrectProgressiveIncline(durationVal, lordezaViewModel.upcomingTransitionDistanceMeters)
                                }
                                Workout.Segment.DurationType.Time -> {
                                    // A null block start is treated as 0, so the elapsed time
                                    // becomes the total time.
                                    val elapsedInSegment = (currentTotalDuration - (durationStartOfBlockInSec
                                        ?: 0L)).toDouble()
                                    val durationVal = currentSegmentDuration - elapsedInSegment

                                    logd(this, "This is time: $durationVal")

                                    playUpcomingSegmentSoundIfRequired(
                                        durationVal,
                                        lordezaViewModel.upcomingTransitionDuration
                                    )

                                    // The warning fires while the truncated remaining seconds
                                    // equal exactly twice the transition length, and only for
                                    // segments longer than one transition. For example, with a 10
                                    // s transition it sounds while 20.x s remain.
                                    if (currentSegmentDuration > lordezaViewModel.upcomingTransitionDuration &&
                                            durationVal.toInt() == (lordezaViewModel.upcomingTransitionDuration.toInt() * 2)
                                    ) {
                                        playBeepSound(R.raw.first_transition_warning)
                                        fragmentRunBinding.liveCurrentNextCardSplit.beatCurrentDuration()
                                    }

                                    // Time percentage is clamped to 1.0, and a zero-length segment
                                    // counts as full.
                                    percentage = if (currentSegmentDuration == 0.0) {
                                        1.0
                                    } else {
                                        Math.min(
                                            elapsedInSegment / currentSegmentDuration,
                                            1.0
                                        )
                                    }

                                    currentCounterText = DurationMetric(durationVal, false, false, null, true)
                                        .getFormattedStringWithUnit(
                                            getNonNullContext()
                                        )

                                    // During the countdown the label shows the remaining seconds
                                    // rounded to a whole number. For example, 7.6 s left shows
                                    // "8".
                                    countdownValue = if (durationVal <= lordezaViewModel.upcomingTransitionDuration) {
                                        durationVal.roundToInt().toString()
                                    } else {
                                        null
                                    }

                                    setCorrectProgressiveIncline(
                                        durationVal,
                                        lordezaViewModel.upcomingTransitionDuration
                                    )
                                }
                                // A segment with no duration type shows "--", no progress and no
                                // countdown.
                                Workout.Segment.DurationType.None -> {
                                    currentCounterText = "--"
                                    percentage = 0.0
                                    countdownValue = null
                                }
                            }
                            // During a countdown the gauge targets the next (or last) segment so
                            // the runner can match the coming power. The gauge's power value is
                            // hidden then, except on the last row.
                            val currentCountdownSegment =
                                if (countdownValue == null) currentSegment else lordezaViewModel.nextOrLastSegment ?: currentSegment

                            if (updateGage) {
                                fillPowerData(
                                    currentCountdownSegment,
                                    cp,
                                    powerFromComputer,
                                    displayGagePower = countdownValue == null || workoutProgress == segmentRows.lastIndex
                                )
                            }

                            val inclineVal = currentSegment.incline ?: 0.0
                            val speedValueSafe =
                                    lordezaViewModel.getEstimatedSpeedText(
                                        inclineVal,
                                        currentSegment,
                                        userUnit
                                    )

                            // True only when the integer part of the progress equals the last row
                            // index.
                            val isLastSegment = lordezaViewModel.workoutProgress != null && lordezaViewModel.segmentRows != null && lordezaViewModel.workoutProgress?.toInt() == lordezaViewModel.segmentRows?.lastIndex
                            fragmentRunBinding.liveCurrentNextCardSplit.setCurrentCounterText(
                                currentCounterText,
                                percentage,
                                inclineVal,
                                speedValueSafe,
                                currentSegment.getMergedTargetText(
                                    cp,
                                    getNonNullContext(),
                                    false
                                ),
                                currentSegment.intensityClass.colorInt,
                                isLastSegment
                            )

                            PercentageMetric((currentSegment.incline ?: 0.0) / 100.0).getFormattedStringWithUnit(getNonNullContext())

                            showCountdownIfNeeded(countdownValue, currentSegment)
                        }

                        // The next-up card shows the row after the current one, and past the end
                        // it shows "-".
                        val nextSegmentSafe = segmentRows.getSafe(workoutProgress + 1)

                        updateNextUpCard(nextSegmentSafe?.segment, userUnit, cp)

                        // The index plus the fraction done. For example, row 2 with three quarters
                        // done gives 2.75, which is stored as the new progress. Reaching 3.0
                        // triggers the advance below.
                        val realProgressDouble =
                            workoutProgress.toFloat() +
                                fixedCurrentTotalDistanceToEnsureJustUsingTheWantedSegmentMetters

                        logd(this, "Progggggress: ${realProgressDouble} - OLD progress = ${workoutProgress}")

                        if (realProgressDouble >= workoutProgress + 1) { //Moving to next segment countdown block and counting from zero again

                            // A flexible segment does not advance on its own. Until the lap button
                            // sets flexibleNextTapped, neither branch stores the new progress, so
                            // the stored value stays at its last fraction below the next index.
                            if (currentSegment != null && (!currentSegment.flexible || flexibleNextTapped)) {
                                flexibleNextTapped = false

                                // Distance and Time segments advance their own start marker by
                                // exactly the segment length, so any overshoot carries into the
                                // next segment. For example, a start of 1000 m, a length of 400 m
                                // and a position of 1405 m give a new start of 1400 m, so 5 m are
                                // already done. The other marker jumps to the current total.
                                lordezaViewModel.distanceStartOfBlockInMetres =
                                    if (currentSegment.durationType == Workout.Segment.DurationType.Distance) {
                                        distanceStartOfBlockInMetres
                                            .plus(currentSegmentDuration.toFloat())
                                    } else {
                                        currentTotalDistanceInMetres
                                    }

                                lordezaViewModel.durationStartOfBlockInSec =
                                    if (currentSegment.durationType == Workout.Segment.DurationType.Time) {
                                        durationStartOfBlockInSec?.plus(currentSegmentDuration.toLong())
                                            ?: currentTotalDuration
                                    } else {
                                        currentTotalDuration
                                    }

                                // When the new current row is the last one or beyond, the next-up
                                // card shows workout completed. For example, with 5 rows, moving
                                // from row 3 to row 4 gives 3 + 1 + 1 = 5 ≥ 5.
                                if ((workoutProgress + 1) + 1 >= (lordezaViewModel.segmentRows?.size
                                        ?: 0)
                                ) {
                                    fragmentRunBinding.liveCurrentNextCardSplit.updateNextUpCardAsWorkoutCompleted()
                                }

                                isNewLap = true
                                // The lap trigger type follows the finished segment's duration
                                // type.
                                lapTriggerType = when (currentSegment.durationType) {
                                    Workout.Segment.DurationType.Distance -> LordezaActivity.LapTriggerType.DISTANCE
                                    Workout.Segment.DurationType.Time -> LordezaActivity.LapTriggerType.TIME
                                    Workout.Segment.DurationType.None -> LordezaActivity.LapTriggerType.MANUAL
                                }

                                // The progress is set to a whole number, dropping any overshoot
                                // fraction.
                                lordezaViewModel.workoutProgress = workoutProgress + 1F

                                if (shouldMarkNewLapOnSegmentChange) {
                                    shouldMarkNewLapOnSegmentChange = false
                                }

                                lordezaViewModel.lapComputers()

                                fragmentRunBinding.liveCurrentNextCardSplit.updateCalibStepTextSizingForTransition()
                                fragmentRunBinding.liveCurrentNextCardSplit.changeCurrentCard()

                                // The old index plus one is the row that has just become current,
                                // so its full duration goes into the countdown text.
                                val nextSegmentSafe =
                                    segmentRows.getSafe(workoutProgress + 1)?.segment

                                fragmentRunBinding.liveCurrentNextCardSplit.currentCountdownTextView.text = nextSegmentSafe?.getFormattedDuration(getNonNullContext()) ?: "-"
                                fragmentRunBinding.liveCurrentNextCardSplit.doNextTransition()

                                // Each cue plays only if the user enabled the segment-change
                                // option for that cue type.
                                lordezaViewModel.audioCues?.let { if (it.workoutSegmentChange) RunTone.WORKOUT_SEGMENT_CHANGE.doSound() }
                                lordezaViewModel.vibrationCues?.let { if (it.workoutSegmentChange) vibrate(VibrationType.WORKOUT_SEGMENT_CHANGE) }

                                // Once the progress reaches the row count, every segment is done,
                                // so the extra card is hidden and zoom taps are disabled.
                                if ((lordezaViewModel.workoutProgress ?: 0F) >= (lordezaViewModel.segmentRows?.size
                                        ?: 0)
                                ) {
                                    fragmentRunBinding.liveCurrentNextCardSplit.hideNonRequiredCard()
                                    fragmentRunBinding.liveCurrentNextCardSplit.zoomTapEnabled = false
                                }

                                // Entering the last row plays the last-lap sound, and any other
                                // change plays the start beep.
                                playBeepSound(if ((lordezaViewModel.workoutProgress?.toInt()
                                        ?: 0) == (lordezaViewModel.segmentRows?.size?.minus(1) ?: 0)
                                ) {
                                    R.raw.last_lap_sound //If it is in the last segment then play this sound
                                } else R.raw.countdown_beep_start)
                                setCorrectLapText()
                                // The incline ramp and the early-warning flag restart from zero
                                // for the new segment.
                                lordezaViewModel.inclineTransitionProgressiveValue = 0.0
                                playedTransitionWarning = false
                            }
                        } else {
                            lordezaViewModel.workoutProgress = realProgressDouble
                        }
                    } else {
                        // Past the last row, the gauge follows nextOrLastSegment and the lap
                        // button is re-enabled.
                        lordezaViewModel.nextOrLastSegment?.let {

                            if (updateGage) {
                                fillPowerData(it, cp, powerFromComputer,)
                            }
                        }
                        fragmentRunBinding.fabLap.enable()
                    }

                    // The progress is capped at the row count before the rows are regenerated with
                    // it and drawn, so the overlay never shows more than every segment complete.
                    val newWorkoutProgress =
                        Math.min(lordezaViewModel.workoutProgress ?: 0.0F, (lordezaViewModel.segmentRows?.size?.toFloat() ?: 0F))
                    logd(this, "PROGRESS: $newWorkoutProgress")

                    lordezaViewModel.segmentRows = TreadmillWorkoutItem.generateTreadmillWorkoutItems(
                        workout,
                        cp,
                        getNonNullContext(),
                        newWorkoutProgress
                    )
                    fragmentRunBinding.workoutOverlayView.workoutDrawable.progress = newWorkoutProgress
                    fragmentRunBinding.workoutOverlayView.workoutDrawable.invalidate()
                    fragmentRunBinding.workoutOverlayView.setWorkout(getTotals(userUnit))
                }
            } else {
               doCalibrationPhaseUpdates(cp)
            }
        }
    }

    // Moves the incline gradually towards the next segment's incline during the last two thirds of the countdown
    private fun setCorrectProgressiveIncline(duration: Double, totalDuration: Double) {
        // Example: with a 10 s transition the window is about 6.67 s. At 3.33 s left the progress
        // is 0.5, so going from a 2% to a 6% incline adds 2, which getCurrentIncline adds to 2 for
        // a total of 4. The result is 0 outside the window or when either incline is null, and the
        // progress is capped at 1 once the remaining time drops below 0.
        val transitionWindow = 2 * totalDuration / 3.0
        lordezaViewModel.inclineTransitionProgressiveValue =
            if (duration <= transitionWindow) {
                (lordezaViewModel.currentOrLastSegment?.incline
                    ?.let { currentIncline ->
                        val percentageProgress =
                            ((transitionWindow - duration) / transitionWindow)
                        val nextIncline = lordezaViewModel.nextOrLastSegment?.incline
                        val inclineDelta = nextIncline?.let { next ->
                            (next - currentIncline) * Math.min(1.0, percentageProgress)
                        }
                        logd(this, "DUUUration: $duration = $inclineDelta  = (next = ${nextIncline} - current = ${currentIncline}) * PercengageProgress ${percentageProgress} (= $transitionWindow - ($duration - $transitionWindow)) / $transitionWindow")
                        inclineDelta
                    }
                    ?: 0.0)
            } else {
                0.0
            }
    }

    /**
     * The parameter named fullSeconds is the segment to preview. Its duration text is appended to
     * the "first lap" title when isFirstLap is true, and to the "next lap" title otherwise. Only
     * that duration text is coloured with the secondary text colour. A null segment gives "-" for
     * the texts and a null speed.
     */
    private fun updateNextUpCard(
        fullSeconds: Workout.Segment?,
        userUnit: MeasurementUnit,
        cp: Float?,
        isFirstLap: Boolean = false,
    ) {
        val nextSegmentSafe: Workout.Segment? = fullSeconds
        val inclineVal = nextSegmentSafe?.incline ?: 0.0
        val speedValueSafe: String? =
            nextSegmentSafe?.let { lordezaViewModel.getEstimatedSpeedText(inclineVal, it, userUnit) }
        val lapTitle = nextSegmentSafe?.getMergedTargetText(cp, getNonNullContext(), false) ?: "-"
        val countdownValue = nextSegmentSafe?.getFormattedDuration(getNonNullContext()) ?: "-"
        val coloredTitle = DrawUtil.colorText(
            SpannableString(
                "${
                    getNonNullContext().getString(
                        if (isFirstLap) {
                            R.string.title_first_lap
                        } else {
                            R.string.next_lap_title
                        }
                    )
                } $countdownValue"
            ),
            countdownValue,
            ColorUtil.getColor(R.color.colorTextSecondary),
        )
        val colorIntValue = nextSegmentSafe?.intensityClass.colorInt
        fragmentRunBinding.liveCurrentNextCardSplit.updateNextUpCard(
            inclineVal,
            speedValueSafe,
            lapTitle,
            coloredTitle,
            colorIntValue
        )
    }

    private fun reachedCalibrationPowerThreshold(cp: Float?): Boolean {
        // This returns false until there is a current power reading and more than two seconds have
        // passed since startedHoldPowerTargetTime was stamped.
        if (lordezaViewModel.currentPower != null && lordezaViewModel.startedHoldPowerTargetTime != null &&
            lordezaViewModel.startedHoldPowerTargetTime?.isBefore((LocalDateTime.now().minusSeconds(2))) == true
        ) {
            val powerTargetValue = lordezaViewModel.calibrationSegment.let {
                when (it.intensityType) {
                    // For a fixed percentage target (min equals max), the threshold is 95% of the
                    // target value. For example, 250 W gives 237.5 W. For a percentage range it is
                    // the minimum target value.
                    Workout.Segment.IntensityType.Percentage -> if (it.intensityPercent.min == it.intensityPercent.max) {
                        val targetValue = it.getTargetValue(cp)
                        (targetValue - (0.05F * targetValue)).toDouble()
                    } else {
                        it.getMinTargetValue(cp)
                            ?.toDouble()
                    }
                    else -> {
                        // For other intensity types the threshold is the power for jogging at the
                        // segment incline, divided by GlobalVar.cp and multiplied by 100. This
                        // needs a non-null cp.
                        GlobalVar.cp?.let { cp ->
                            (lordezaViewModel.getPowerFromJoggingSpeed(
                                it.incline ?: 0.0) / cp.toDouble()) * 100.0
                        }
                    }
                }
            } ?: 65.0

            if (lordezaViewModel.currentPower!! >= powerTargetValue) {
                return true
            } else {
                return false
            }
        } else {
            return false
        }
    }

    private fun doCalibrationPhaseUpdates(
        cp: Float?,
    ) {
        // While calibrating, the overlay totals are refreshed and the gauge is driven by row 0, or
        // by the calibration segment when there are no rows. The gauge power is hidden only on the
        // tap-to-start step.
        val userUnit = MeasurementUnit.getGlobalVarUnit()
        fragmentRunBinding.workoutOverlayView.setWorkout(getTotals(userUnit))
        (lordezaViewModel.segmentRows?.getSafe(0)?.segment ?: lordezaViewModel.calibrationSegment)?.let {
            fillPowerData(
                it,
                cp,
                getCurrentSelectedComputerPower(),
                displayGagePower = lordezaViewModel.calibrationStep != CalibrationStep.TAP_TO_START
            )
        }

        when (lordezaViewModel.calibrationStep) {
            CalibrationStep.SPEED_UP_TO_TARGET_POWER -> {
                // Meeting the power threshold while speeding up forces the final calibration step,
                // which ends calibration and starts recording.
                if (reachedCalibrationPowerThreshold(cp)) {
                    moveToCalibrationProcessNextStep(forced = true)
                }
            }
            else -> doNothing()
        }
    }

    private fun showCountdownIfNeeded(
        countdownValue: String?,
        segment: Workout.Segment? = null
    ) {
        logd(this, "Countdown thing: $countdownValue")
        // The countdown label is shown exactly while there is a countdown value.
        fragmentRunBinding.liveCurrentNextCardSplit.showCurrentCountdown(countdownValue != null)

        if (countdownValue != null) {
            // allowBeatTransition makes the entry actions run once per countdown. On entry the lap
            // button is disabled, unless the segment is flexible and the lap has not been tapped
            // yet, in which case the button stays usable so it can end the segment.
            if (!fragmentRunBinding.liveCurrentNextCardSplit.allowBeatTransition) {
                if (!flexibleNextTapped && segment?.flexible == true) {
                    doNothing()
                }
                else {
                    fragmentRunBinding.fabLap.disable()
                }
                fragmentRunBinding.liveCurrentNextCardSplit.allowBeatTransition = true
                fragmentRunBinding.liveCurrentNextCardSplit.doBeatTransitionProcess()
            }

        } else {
            // Outside a countdown the lap button is enabled and the flag is cleared, so the next
            // countdown can trigger the beat again.
            fragmentRunBinding.fabLap.enable()
            fragmentRunBinding.liveCurrentNextCardSplit.allowBeatTransition = false
        }

        // The grow transition runs on every update during a countdown.
        if (countdownValue != null) {
            //Transition countdown is running
            fragmentRunBinding.liveCurrentNextCardSplit.doGrowTransition()
        }
    }

    private fun getPercentageSegmentCompletion(
        segmentDuration: Double,
        currentTotalDistanceInMetres: Float,
        distanceStartOfBlockInMetres: Float,
        currentTotalDuration: Long,
        durationStartOfBlockInSec: Long?,
        it: Workout.Segment
    ): Float {
        // A zero-length segment counts as complete. Otherwise the fraction is the metres or
        // seconds since the block start divided by the segment length. For example, 75 s into a
        // 300 s segment gives 0.25. A null block start counts as 0 seconds.
        return if (segmentDuration == 0.0) {
        1.0F
    } else {
        val byDistance = currentTotalDistanceInMetres - distanceStartOfBlockInMetres
        logd(this, "Progggggress DISTANCE: $currentTotalDistanceInMetres - $distanceStartOfBlockInMetres = $byDistance segment Dur = $segmentDuration")
        val byDuration = (currentTotalDuration - (durationStartOfBlockInSec
            ?: 0L))
        logd(this, "Progggggress DURATION: $currentTotalDuration - $durationStartOfBlockInSec = $byDuration segment Dur = $segmentDuration")
        when (it.durationType) {
            Workout.Segment.DurationType.Distance -> byDistance
            Workout.Segment.DurationType.Time -> byDuration.toFloat()
            Workout.Segment.DurationType.None -> 1.0F
        } / segmentDuration.toFloat()
    }
    }

    private fun playUpcomingSegmentSoundIfRequired(
        currentVal: Double?,
        noticeVal: Double
    ) {
        // A beep plays while between 0.5 and noticeVal remain and the truncated value is a
        // multiple of 3. With a 10 s notice this happens at 9.x, 6.x and 3.x s left, and also from
        // 0.99 down to 0.5 s.
        val resourceToPlay: Int? = if (currentVal != null && currentVal >= 0.5 && currentVal <= noticeVal) {
            if ((currentVal.toInt() % 3) == 0) {
                R.raw.countdown_beep
            } else null
        } else null

        resourceToPlay?.let { playBeepSound(it) }
    }

    private fun playBeepSound(it: Int) {
        // Nothing plays while sound is muted. Each call creates a new player on the main
        // dispatcher, and each player releases itself when it finishes.
        if (lordezaViewModel.soundEnabled) {
            launch(Dispatchers.Main) {
                mediaPlayer =
                    MediaPlayer.create(getNonNullContext(), it)
                mediaPlayer?.start()
                mediaPlayer?.setOnCompletionListener { mp ->
                    mp.release()
                }
            }
        }
    }

    private fun fillPowerData(
        segment: Workout.Segment? = null,
        cp: Float? = null,
        currentPower: Int?,
        displayGagePower: Boolean = true
    ) {
        // The work is launched as a coroutine in the fragment's scope and passes this fragment to
        // fillPowerDataAsync.
        launch {
            fillPowerDataAsync(segment, this@RunRecordFragment, currentPower, displayGagePower, cp)
        }
    }

    // Maps the power's position inside the target range to a gauge tick (7..22 of 28)
    internal fun getCenterPartCircleProgress(
        maxTargetValue: Float,
        minTargetValue: Float,
        currentPower: Int
    ): Float {
        // Example: with min 200, max 300 and 260 W the ratio is 0.6. That passes the seven
        // thresholds from 0.03 to 0.50, giving tick 14, which is 0.5. Power below min gives a
        // negative ratio and stays at tick 7. Power at max passes all fourteen thresholds, ending
        // at tick 21 (0.75).
        val currentPowerRangePercentage = (currentPower - minTargetValue) / (maxTargetValue - minTargetValue)
        var centerPartMiddleTickNumber = 7
        var percentageIndex = 0
        // Past the end of the list getSafe returns null, which becomes Float.MAX_VALUE and stops
        // the loop.
        while (currentPowerRangePercentage >= (CENTER_PERCENTAGES.getSafe(percentageIndex) ?: Float.MAX_VALUE)) {
            percentageIndex++
            centerPartMiddleTickNumber++
        }
        centerPartMiddleTickNumber =
            if (centerPartMiddleTickNumber > (7 + 15/*15 here refers to the ticks that belongs to the interval between min and max power for workout*/)) {
                7 + 15
            } else centerPartMiddleTickNumber

        return (centerPartMiddleTickNumber.toFloat() / 28.0F)
    }

    override fun updateUIInfo(updateGage: Boolean) {
        // Every UI refresh from the base class goes through the same update routine as the segment
        // logic.
        updateWorkoutInfo(updateGage)
    }

    override fun handleSpecificCues() {
        // The only cue specific to this screen is the check on the segment's power range.
        checkSegmentPowerRangesNotifications()
    }

    private fun checkSegmentPowerRangesNotifications() {
        // Requires a current power, at least one enabled cue type for power outside the range, and
        // a lap-duration value above 15. Each power computer's value is then compared with the
        // segment's target band, which needs both a max and a min target at the current cp.
        lordezaViewModel.currentPower?.let { currentPower ->
            val powerComsVals = lordezaViewModel.powerComputers.mapNotNull { it.currentVal() }

            val shouldUseVibration = lordezaViewModel.vibrationCues?.powerOutsideWorkoutSegmentRange ?: false
            val shouldUseSound = lordezaViewModel.audioCues?.powerOutsideWorkoutSegmentRange ?: false

            if (shouldUseVibration || shouldUseSound) {

                lordezaViewModel.durationLapComputer.currentVal()?.let { currentSegmentDuration ->
                    if (currentSegmentDuration > 15) {

                        lordezaViewModel.currentSegment?.apply {
                            val cp = GlobalVar.cp
                            val startedGettingOffValue = lordezaViewModel.firstPowerOffTargetTime
                            getMaxTargetValue(cp)?.let { highestValue ->
                                getMinTargetValue(cp)?.let { lowestValue ->

                                    val powersAreAbove = !powerComsVals.any { it <= highestValue }
                                    val powersAreBelow = !powerComsVals.any { it >= lowestValue }
                                    if (powersAreAbove || powersAreBelow) {

                                        if (startedGettingOffValue != null) {
                                            logd(
                                                this@RunRecordFragment,
                                                "Will notify? = ${lordezaViewModel.mDurationInSec - startedGettingOffValue} +++ current notif: ${
                                                    lordezaViewModel.powerOffRangeTimeChecksAfterFirstOffValue.getSafe(
                                                        lordezaViewModel.powerOffTargetTimes
                                                    )
                                                }"
                                            )
                                        }
                                        var shouldNotify = false

                                        // The first off-range update records the time and sets the
                                        // count to 0 without notifying. Each later notification
                                        // fires once the time since that first moment reaches the
                                        // schedule entry at the current count. For example, a
                                        // schedule of 10 and 30 notifies 10 and 30 seconds after
                                        // the power first left the range, then never again,
                                        // because a missing entry becomes Int.MAX_VALUE.
                                        when (startedGettingOffValue) {
                                            null -> {
                                                lordezaViewModel.firstPowerOffTargetTime = lordezaViewModel.mDurationInSec
                                                lordezaViewModel.powerOffTargetTimes = 0
                                                logd(this@RunRecordFragment, "Will notify? = Entered notify zone!")
                                            }
                                            else -> {
                                                if (lordezaViewModel.mDurationInSec - startedGettingOffValue >= (lordezaViewModel.powerOffRangeTimeChecksAfterFirstOffValue.getSafe(
                                                        lordezaViewModel.powerOffTargetTimes
                                                    ) ?: Int.MAX_VALUE)
                                                ) {
                                                    lordezaViewModel.powerOffTargetTimes++
                                                    shouldNotify = true
                                                } else {
                                                    shouldNotify = false
                                                }
                                            }
                                        }

                                        // Vibration and speech are each used only if that cue type
                                        // is enabled, and the message depends on the direction.
                                        if (powersAreBelow && shouldNotify) {
                                            if (shouldUseVibration) {
                                                vibrate(VibrationType.POWER_TOO_LOW)
                                            }
                                            if (shouldUseSound) {
                                                lordezaSpeak("Power too low for segment.")
                                            }
                                        }
                                        if (powersAreAbove && shouldNotify) {
                                            if (shouldUseVibration) {
                                                vibrate(VibrationType.POWER_TOO_HIGH)
                                            }
                                            if (shouldUseSound) {
                                                lordezaSpeak("Power too high for segment")
                                            }
                                        }
                                    }
                                    else {
                                        logd(this@RunRecordFragment, "Will notify? = LEFT notify zone!")
                                        // Returning to the range clears the first-off time and
                                        // sets the count to -1, so the next excursion starts a
                                        // fresh schedule.
                                        lordezaViewModel.firstPowerOffTargetTime = null
                                        lordezaViewModel.powerOffTargetTimes = -1
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getCurrentIncline(): Double {
        val currentOrLastSegment = lordezaViewModel.currentOrLastSegment
        // The incline is the segment's incline plus the ramp set by setCorrectProgressiveIncline.
        // A null incline counts as 0.
        val currentIncline: Double = (currentOrLastSegment?.incline ?: 0.0) + lordezaViewModel.inclineTransitionProgressiveValue

        logd(this, "CURRENT INCLINE = ${currentOrLastSegment?.incline} + ${lordezaViewModel.inclineTransitionProgressiveValue} =$currentIncline")

        return currentIncline
    }

    fun pairToWorkoutFromPicker(workout: UserWorkoutInfoWithWorkout?) {
        // A null pick clears the workout. The calibration segment is recomputed before the overlay
        // visibility and workout info are refreshed, and setupWorkoutInfo does nothing when no
        // workout is set.
        lordezaViewModel.workout = workout?.workout
        lordezaViewModel.setCalibrationSegment()
        showHideWorkoutOverlay()
        setupWorkoutInfo()
    }

    private fun unpairWorkout() {
        // Only the workout and calibration segment are reset here, and the overlay is hidden. The
        // segment rows and progress are left as they are.
        lordezaViewModel.workout = null
        lordezaViewModel.setCalibrationSegment()
        showHideWorkoutOverlay()
    }

    internal fun updateCirularFlowItemRadius(correctRadius: Int) {
        // Applies the same radius to each of the 27 item views in circularFlow.
        arrayListOf(
            fragmentRunBinding.item1,
            fragmentRunBinding.item2,
            fragmentRunBinding.item3,
            fragmentRunBinding.item4,
            fragmentRunBinding.item5,
            fragmentRunBinding.item6,
            fragmentRunBinding.item7,
            fragmentRunBinding.item8,
            fragmentRunBinding.item9,
            fragmentRunBinding.item10,
            fragmentRunBinding.item11,
            fragmentRunBinding.item12,
            fragmentRunBinding.item13,
            fragmentRunBinding.item14,
            fragmentRunBinding.item15,
            fragmentRunBinding.item16,
            fragmentRunBinding.item17,
            fragmentRunBinding.item18,
            fragmentRunBinding.item19,
            fragmentRunBinding.item20,
            fragmentRunBinding.item21,
            fragmentRunBinding.item22,
            fragmentRunBinding.item23,
            fragmentRunBinding.item24,
            fragmentRunBinding.item25,
            fragmentRunBinding.item26,
            fragmentRunBinding.item27
        ).forEach {
            fragmentRunBinding.circularFlow.updateRadius(
                it,
                correctRadius,
            )
        }
    }

    companion object {
        /**
         * Ascending ratio thresholds for the centre of the gauge. getCenterPartCircleProgress
         * moves up one tick for each threshold the ratio reaches.
         */
        val CENTER_PERCENTAGES =
            arrayListOf(
                0.03f, // tick 7
                0.06f, // tick 8
                0.09f, // tick 9
                0.12f, // tick 10
                0.15f, // tick 11
                0.25f, // tick 12
                0.50f, // tick 13
                0.75f, // tick 14
                0.85f, // tick 15
                0.88f, // tick 16
                0.91f, // tick 17
                0.94f, // tick 18
                0.97f, // tick 19
                1.00f,
            )

        internal const val MIN_EDGES_GAUGE_POWER_RANGE = 20F
        internal const val PADDING_TO_LET_USER_STABLISH_POWER = 15
    }

    // Maps the power below the target range to a gauge tick (1..7 of 28)
    internal fun getLowerPartCircleProgress(
        minTargetValue: Float,
        currentPower: Int,
        lowestGaugeValue: Float,
    ): Float {
        // Splits the gap between the lowest gauge value and the min target into twelve steps. The
        // first two stops are three steps apart and the rest one step apart. For example, with
        // lowest 100 and min 220 the step is 10, and the stops are 130, 160, 190, 200, 210 and
        // 220. A power of 175 gives tick 3, which is 3/28, and power at or below 130 gives tick 1.
        val currentPowerRangePercentage =
            (minTargetValue - lowestGaugeValue) / 12

        var nextPercentageStopValue = 3 * currentPowerRangePercentage
        var middleLowerPartMiddleTickNumber = 1
        while (nextPercentageStopValue + lowestGaugeValue < currentPower) {
            nextPercentageStopValue += currentPowerRangePercentage * (if (middleLowerPartMiddleTickNumber > 2) 1 else 3)
            middleLowerPartMiddleTickNumber++
        }
        middleLowerPartMiddleTickNumber = if (middleLowerPartMiddleTickNumber > 7 /*7 here refers to the ticks that belongs to the interval between bottom and center for workout*/) 7 else middleLowerPartMiddleTickNumber
        return (middleLowerPartMiddleTickNumber.toFloat() / 28.0F)
    }

    // Maps the power above the target range to a gauge tick (22..27 of 28)
    internal fun getUpperPartCircleProgress(
        highestValue: Float,
        maxTargetValue: Float,
        currentPower: Int
    ): Float {
        // Splits the gap between the max target and the highest value into twelve steps, starting
        // one step above the max. For example, with max 300 and highest 420 the step is 10 and the
        // stops are 310, 320, 330, then every 30. A power of 355 gives tick 25, which is 25/28.
        // Power at or below 310 gives tick 22, and the result is capped at tick 27.
        val currentPowerRangePercentage =
            (highestValue - maxTargetValue) / 12
        var nextPercentageStopValue = maxTargetValue + currentPowerRangePercentage
        var upperPartMiddleTickNumber = 22

        while (nextPercentageStopValue < currentPower) {
            nextPercentageStopValue += currentPowerRangePercentage * if (upperPartMiddleTickNumber > (22 + 1)) /*22 here refers to the first upper tick number id of the upper part*/ 3 else 1
            upperPartMiddleTickNumber++
        }

        upperPartMiddleTickNumber = if (upperPartMiddleTickNumber >= 28) 28 - 1 else upperPartMiddleTickNumber

        return (upperPartMiddleTickNumber.toFloat() / 28.0F)
    }
}
