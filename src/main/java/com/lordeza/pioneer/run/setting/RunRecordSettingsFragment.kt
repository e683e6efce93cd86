/*
 * Shows and edits the live-run settings: the transition duration and distance for structured
 * workouts, and a calibration factor. It also builds the rows for audio and vibration cues.
 * onViewCreated copies the stored defaults from GlobalVar into an activity-scoped view model,
 * registers the launcher for the metric picker and builds the list. Every row handler writes into
 * the view model and then calls updateAdapter, which rebuilds all the items from the view model
 * and submits them. The save action writes the view-model values back to GlobalVar and closes the
 * activity.
 */
package com.lordeza.pioneer.run.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.MinMaxValFormatter
import com.lordeza.pioneer.extensions.getBooleanExtra
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.roundToIntOrNull
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.items.CarrouselSelectorItem
import com.lordeza.pioneer.items.EditTextItem
import com.lordeza.pioneer.items.SectionItem
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.SwitchItem
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.run.setting.metricsetting.MetricToMentionActivity
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.workoutbuilder.duration.InnerPickerType
import java.text.NumberFormat
import kotlin.math.roundToInt
import org.threeten.bp.Duration

/**
 * A settings screen whose state lives in RunRecordSettingsFragmentViewModel. The view model is
 * fetched from the host activity, so other fragments of the same activity share it.
 */
class RunRecordSettingsFragment : LordezaRecyclerFragment() {

  override val staticTitleRes: Int? = R.string.live_run_settings
  override fun getEndTextButtonString(): String? =
    getStringFromRes(R.string.action_save)
  /**
   * Reads viewModel, so it must only run after onViewCreated has set that lateinit field. The
   * values are written to GlobalVar before finish() closes the host activity.
   */
  override var onEndTextButtonAction: (() -> Unit)? = {
    GlobalVar.saveTransitionDurationDefault(
      viewModel.durationTransitionTrigger.toSecondsPart()
    )
    GlobalVar.saveTransitionDistanceDefault(
      viewModel.distanceTransitionTrigger.toFloat()
    )
    GlobalVar.calibrationFactor = viewModel.calibrationFactor
    activity?.finish()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Scoped to requireActivity() rather than the fragment, so the state belongs to the activity
    // and lives as long as it does.
    viewModel = ViewModelProvider(requireActivity())[RunRecordSettingsFragmentViewModel::class.java]
    // Registered while the view is created, before any row can launch it. The Metrics To Mention
    // action uses it to open MetricToMentionActivity.
    registerForNeedUpdateActivityResult =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when {
          // The list is replaced only when the result is OK and the refresh flag is true.
          // Otherwise the current metricsToMention stay as they are.
          result.resultCode == Activity.RESULT_OK
              && result.getBooleanExtra("KEY_NEEDS_TO_REFRESH", false) -> {
            // Rebuilds the list from the live-run metric keys, keeping each key whose toString()
            // extra is true. Key order follows liveRunMetrics, not the order the user picked them
            // in.
            viewModel.audioCues.metricsToMention = ActivityMetric.liveRunMetrics.keys.filter {
              result.getBooleanExtra(it.toString())
            }
          }
        }
      }
    // The stored defaults overwrite any values already in the shared view model each time the view
    // is created, so unsaved edits from an earlier view are dropped.
    viewModel.distanceTransitionTrigger = GlobalVar.transitionDistanceDefault.toDouble()
    viewModel.durationTransitionTrigger =
      Duration.ofSeconds(GlobalVar.transitionDurationDefaultInSeconds.toLong())
    viewModel.calibrationFactor = GlobalVar.calibrationFactor
    // Runs last, so the first list already shows the values just loaded.
    updateAdapter()
  }

  /**
   * In onViewCreated we should Initialize Lateinit vars.
   */
  private lateinit var registerForNeedUpdateActivityResult: ActivityResultLauncher<Intent>

  /**
   * Regenerates the adapter for displaying new dynamic values.
   */
  private fun updateAdapter() {
    // A fresh list is built on every call and no items are reused. Each handler ends with a call
    // back into this method.
    val options = mutableListOf<DefaultAdapterItem>()
    // Shows exactly one integer digit and three decimals in the device locale, for example 1.0F
    // becomes "1.000". That suits the 0.9 to 1.1 range kept by the buttons below.
    val calibrationNumberFormat = NumberFormat.getNumberInstance().apply {
      minimumFractionDigits = 3
      maximumFractionDigits = 3
      maximumIntegerDigits = 1
      minimumIntegerDigits = 1
    }
    // Order of rows: description, structured-workout section, duration carousel (7 to 30 s),
    // spacer, distance carousel (MIN_DISTANCE_METERS to MAX_DISTANCE_METERS, always in metric
    // units), distance/speed section, calibration stepper, spacer.
    options.addAll(
      arrayOf(
        SimpleTextItem(
          text = getStringFromRes(R.string.description_live_run_settings),
          textColorRes = R.color.colorTextSecondary
        ),
        SectionItem(
          text = getStringFromRes(R.string.title_structured_workout)
        ),
        CarrouselSelectorItem(
          listOf(
            MinMaxValFormatter(
              min = 7,
              max = 30,
              selectedValue = viewModel.durationTransitionTrigger.toSecondsPart(),
              type = TransitionType.DISTANCE,
              { valueForPicker ->
                "$valueForPicker ${getStringFromRes(R.string.unit_only_sec)}"
              }
            )
          ),
          title = getStringFromRes(R.string.transition_duration_time),
          showBottomDivider = false
        ) { _, valueFromPickerIndex ->
          viewModel.durationTransitionTrigger = Duration.ofSeconds(valueFromPickerIndex.toLong())
          // Rebuilding makes the carousel show the new selectedValue. toSecondsPart() covers the
          // whole value here because the picker stays within 7 to 30 seconds.
          updateAdapter()
        },
        SectionItem(
          text = "",
          hasBottomDivider = false
        ),
        CarrouselSelectorItem(
          listOf(
            MinMaxValFormatter(
              min = MIN_DISTANCE_METERS,
              max = MAX_DISTANCE_METERS,
              selectedValue = viewModel.distanceTransitionTrigger.roundToInt(),
              type = TransitionType.DISTANCE,
              { valueForPicker ->
                "$valueForPicker ${MeasurementUnit.UNIT_METRIC.getUnitShortString(getNonNullContext())}"
              }
            )
          ),
          title = getStringFromRes(R.string.transition_distance_length),
          showBottomDivider = false
        ) { _, valueFromPickerIndex ->
          viewModel.distanceTransitionTrigger = valueFromPickerIndex.toDouble()
          // The picker value is stored in metres as a Double. It is rounded back with roundToInt()
          // when the list is rebuilt.
          updateAdapter()
        },
        SectionItem(
          text = getStringFromRes(R.string.title_distance_speed_configuration),
          hasBottomDivider = false
        ),
        AddSubtractItem(
          title = getStringFromRes(R.string.calibration_factor),
          currentVal = calibrationNumberFormat.format(viewModel.calibrationFactor),
          onPlusTapped = {
            if (viewModel.calibrationFactor < 1.1F) {
              // The bound is checked before each 0.001 step. For example, 1.000 becomes 1.001
              // after one tap on plus.
              viewModel.calibrationFactor += .001F
              updateAdapter()
            }
          },
          onMinusTapped = {
            if (viewModel.calibrationFactor > .9F) {
              // The mirror of plus: a step is taken only while the factor is above 0.9.
              viewModel.calibrationFactor -= .001F
              updateAdapter()
            }
          }
        ),
        SectionItem(
          text = "",
          hasBottomDivider = false
        )
      )
    )
    // Replaces the whole list the adapter shows with the one just built.
    adapter.submitList(options)
  }


  /**
   * View model with the main info for the fragment
   */
  lateinit var viewModel: RunRecordSettingsFragmentViewModel

  /**
   * Builds the audio-cue rows from viewModel.audioCues. Rows are added or left out depending on
   * the distance and duration switches, and every handler writes to the view model and then calls
   * updateAdapter.
   */
  fun getAudioCues(): List<DefaultAdapterItem> {
    // A snapshot for reading the initial state. The handlers write through viewModel.audioCues
    // instead.
    val audioCues = viewModel.audioCues
    return mutableListOf<DefaultAdapterItem>().apply {
      // Section header
      this.add(
        SimpleTitleDescriptionIcon(
          title = "Audio cues",
          paddingBottom = DrawUtil.getDimenPixelSize(R.dimen.margin_three_half),
        )
      )
      // Distance trigger
      this.add(
        SwitchItem(
          text = "Distance Trigger",
          isChecked = audioCues.distanceEnabled,
          hasBottomDivider = !audioCues.distanceEnabled,
          onBooleanableCheckChanged = {
            viewModel.audioCues.distanceEnabled = it
            updateAdapter()
            it
          }
        )
      )
      // Formats the distance in the big unit with at most three decimals and no forced trailing
      // zeros.
      val numberFormat = NumberFormat.getInstance().apply {
        maximumFractionDigits = 3
      }
      // The distance field exists only while its switch is on. A null distance shows as 0.
      if (audioCues.distanceEnabled) {
        this.add(
          EditTextItem(
            title = getNonNullContext().getString(
              DistanceMetric.getFullBigUnitStringRes(viewModel.unit)
            ),
            text = numberFormat.format(
              viewModel.unit.fromMetresToDistanceInBigUnit(audioCues.distanceInMetres ?: 0.0)
            ),
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            any = CueType.AUDIO,
            onTextChange = { newValue, type ->
              if (type == CueType.AUDIO) {
                // Text that does not parse counts as 0. The big-unit value is converted to metres
                // and rounded to whole metres, and if rounding gives null the distance is stored
                // as 0.0.
                viewModel.audioCues.distanceInMetres = viewModel.unit.fromDistanceInBigUnitToMetres(
                  newValue.toDoubleOrNull() ?: 0.0
                ).roundToIntOrNull()?.toDouble() ?: 0.0
                updateAdapter()
              }
            }
          )
        )
      }
      // Duration trigger
      this.add(
        SwitchItem(
          text = "Duration Trigger",
          isChecked = audioCues.durationEnabled,
          hasBottomDivider = !audioCues.durationEnabled,
          onBooleanableCheckChanged = {
            viewModel.audioCues.durationEnabled = it
            updateAdapter()
            it
          }
        )
      )
      // The duration carousel is shown only while its switch is on. It starts from the stored
      // seconds, with null treated as 0.
      if (audioCues.durationEnabled) {
        this.add(
          CarrouselSelectorItem(
            MinMaxValFormatter.getDurationMinMaxValueFormatter(
              getNonNullContext(),
              Duration.ofSeconds(audioCues.duration?.toLong() ?: 0),
            ),
            identifier = CueType.AUDIO,
            showBottomDivider = false
          ) { picker, position ->
            (picker as? InnerPickerType)?.let {
              // Only InnerPickerType pickers are handled. One unit (hour, minute or second) of the
              // previous duration is replaced, and the total is stored in seconds.
              viewModel.audioCues.duration = getCurrentDurationFromPickerVals(
                audioCues.duration,
                it,
                position
              ).seconds.toDouble()
              updateAdapter()
            }
          }
        )
      }

      // Choosing metrics matters only when at least one trigger can fire, so the action is hidden
      // when both triggers are off.
      if (audioCues.distanceEnabled || audioCues.durationEnabled) {
        this.add(
          ActionItem(
            text = "Metrics To Mention",
            onActionClickedListener = {
              val intent = Intent(requireActivity(), MetricToMentionActivity::class.java).apply {
                // Each currently chosen metric goes in as a true extra keyed by its toString().
                // The result handler in onViewCreated reads the same keys back.
                viewModel.audioCues.metricsToMention.forEach {
                  putExtra(it.toString(), true)
                }
              }
              registerForNeedUpdateActivityResult.launch(intent)
            }
          )
        )
      }

      // An empty section separates the triggers from the segment-related switches.
      this.add(
        SectionItem(
          text = ""
        )
      )

      // Each switch below stores its new state and rebuilds the list, then returns that same state
      // to the item.
      this.add(
        SwitchItem(
          text = "Segment Change Ring",
          isChecked = audioCues.workoutSegmentChange,
          onBooleanableCheckChanged = {
            viewModel.audioCues.workoutSegmentChange = it
            updateAdapter()
            it
          }
        )
      )

      this.add(
        SwitchItem(
          text = "Upcoming Segment Detail",
          isChecked = audioCues.workoutSegmentDetail,
          onBooleanableCheckChanged = {
            viewModel.audioCues.workoutSegmentDetail = it
            updateAdapter()
            it
          }
        )
      )

      this.add(
        SwitchItem(
          text = "Power Outside Segment Range",
          isChecked = audioCues.powerOutsideWorkoutSegmentRange,
          onBooleanableCheckChanged = {
            viewModel.audioCues.powerOutsideWorkoutSegmentRange = it
            updateAdapter()
            it
          }
        )
      )
    }
  }


  /**
   * Builds the vibration-cue rows. The layout matches getAudioCues, except that it has no Metrics
   * To Mention action, no Upcoming Segment Detail switch and no empty spacer section.
   */
  fun getVibrationCues(): List<DefaultAdapterItem> {
    val vibrationCues = viewModel.vibrationCues
    // Used only for the distance field's unit title. The value itself is converted with
    // viewModel.unit.
    val activityMetric = MeasurementUnit.globalVarUnit
    return mutableListOf<DefaultAdapterItem>().apply {
      // Section header
      this.add(
        SimpleTitleDescriptionIcon(
          title = "Vibration cues",
          paddingBottom = DrawUtil.getDimenPixelSize(R.dimen.margin_three_half),
        )
      )
      // Distance trigger
      this.add(
        SwitchItem(
          text = "Distance Trigger",
          isChecked = vibrationCues.distanceEnabled,
          hasBottomDivider = !vibrationCues.distanceEnabled,
          onBooleanableCheckChanged = {
            viewModel.vibrationCues.distanceEnabled = it
            updateAdapter()
            it
          }
        )
      )
      val numberFormat = NumberFormat.getInstance().apply {
        maximumFractionDigits = 3
      }
      // A null distance shows as 0. Unlike the audio field, the converted metres are stored
      // without rounding.
      if (vibrationCues.distanceEnabled) {
        this.add(
          EditTextItem(
            title = getNonNullContext().getString(
              DistanceMetric.getFullBigUnitStringRes(activityMetric)
            ),
            text = numberFormat.format(
              viewModel.unit.fromMetresToDistanceInBigUnit(vibrationCues.distanceInMetres ?: 0.0)
            ),
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            any = CueType.VIBRATION,
            onTextChange = { newValue, type ->
              if (type == CueType.VIBRATION) {
                // Text that does not parse counts as 0 before it is converted to metres.
                viewModel.vibrationCues.distanceInMetres =
                  viewModel.unit.fromDistanceInBigUnitToMetres(newValue.toDoubleOrNull() ?: 0.0)
                updateAdapter()
              }
            }
          )
        )
      }
      // Duration trigger
      this.add(
        SwitchItem(
          text = "Duration Trigger",
          isChecked = vibrationCues.durationEnabled,
          hasBottomDivider = !vibrationCues.durationEnabled,
          onBooleanableCheckChanged = {
            viewModel.vibrationCues.durationEnabled = it
            updateAdapter()
            it
          }
        )
      )
      // Starts from the stored seconds, with null treated as 0, the same way as the audio duration
      // carousel.
      if (vibrationCues.durationEnabled) {
        this.add(
          CarrouselSelectorItem(
            MinMaxValFormatter.getDurationMinMaxValueFormatter(
              getNonNullContext(),
              Duration.ofSeconds(vibrationCues.duration?.toLong() ?: 0),
            ),
            identifier = CueType.VIBRATION,
            showBottomDivider = false
          ) { picker, position ->
            (picker as? InnerPickerType)?.let {
              // The previous duration is read from the snapshot taken when the list was built,
              // which matches the view model because every change rebuilds the list.
              viewModel.vibrationCues.duration = getCurrentDurationFromPickerVals(
                vibrationCues.duration,
                it,
                position
              ).seconds.toDouble()
              updateAdapter()
            }
          }
        )
      }
      this.add(
        SwitchItem(
          text = "Segment Change",
          isChecked = vibrationCues.workoutSegmentChange,
          onBooleanableCheckChanged = {
            viewModel.vibrationCues.workoutSegmentChange = it
            updateAdapter()
            it
          }
        )
      )

      this.add(
        SwitchItem(
          text = "Power Outside Segment Range",
          isChecked = vibrationCues.powerOutsideWorkoutSegmentRange,
          onBooleanableCheckChanged = {
            viewModel.vibrationCues.powerOutsideWorkoutSegmentRange = it
            updateAdapter()
            it
          }
        )
      )
    }
  }

  /**
   * Replaces one unit of a duration with the picker value. For example, with 3725 s (1 h 2 m 5 s),
   * MINUTE 10 gives 1 h 10 m 5 s = 4205 s, SECOND 30 gives 3750 s, and HOUR 0 gives 125 s.
   */
  private fun getCurrentDurationFromPickerVals(
    previousDurationInSeconds: Double?,
    type: InnerPickerType,
    itemFromPickerIndex: Int,
  ): Duration {
    // A null previous duration starts from zero, and any fraction of a second is dropped by
    // toLong().
    val duration = Duration.ofSeconds(previousDurationInSeconds?.toLong() ?: 0L)
    return when (type) {
      // toHours() is the total number of hours, so all whole hours are removed before the new
      // count is added.
      InnerPickerType.HOUR -> {
        duration.minusHours(duration.toHours())
          .plusHours(itemFromPickerIndex.toLong())
      }
      // toMinutesPart() is only the minute within the hour (0 to 59), so the hours and seconds
      // stay the same.
      InnerPickerType.MINUTE -> {
        duration.minusMinutes(duration.toMinutesPart().toLong())
          .plusMinutes(itemFromPickerIndex.toLong())
      }
      // toSecondsPart() is only the second within the minute (0 to 59), so the hours and minutes
      // stay the same.
      InnerPickerType.SECOND -> {
        duration.minusSeconds(duration.toSecondsPart().toLong())
          .plusSeconds(itemFromPickerIndex.toLong())
      }
    }
  }

  companion object {
    /**
     * The range of the transition-distance carousel, in metres.
     */
    const val MIN_DISTANCE_METERS = 50
    const val MAX_DISTANCE_METERS = 200
  }

}
