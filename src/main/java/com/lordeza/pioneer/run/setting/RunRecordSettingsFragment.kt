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

class RunRecordSettingsFragment : LordezaRecyclerFragment() {

  override val staticTitleRes: Int? = R.string.live_run_settings
  override fun getEndTextButtonString(): String? =
    getStringFromRes(R.string.action_save)
  /**
   * Only the seconds part (0–59) of the duration is saved. This is enough because the duration
   * picker only offers 7–30 s. The activity closes only after all three values are stored.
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
    // Scoped to the activity, so other fragments of the same activity share these values.
    viewModel = ViewModelProvider(requireActivity())[RunRecordSettingsFragmentViewModel::class.java]
    // The launcher is registered here, before the fragment starts, because registering a result
    // callback any later is not allowed.
    registerForNeedUpdateActivityResult =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when {
          result.resultCode == Activity.RESULT_OK
              && result.getBooleanExtra("KEY_NEEDS_TO_REFRESH", false) -> {
            // The chosen metrics are rebuilt from the live-run metric keys whose boolean extra is
            // set, so they follow key order rather than the order the user picked them. This reads
            // the same keys that the launch intent writes.
            viewModel.audioCues.metricsToMention = ActivityMetric.liveRunMetrics.keys.filter {
              result.getBooleanExtra(it.toString())
            }
          }
        }
      }
    // Each new view reloads the stored defaults into the view model, and a single rebuild then
    // shows them.
    viewModel.distanceTransitionTrigger = GlobalVar.transitionDistanceDefault
    viewModel.durationTransitionTrigger =
      Duration.ofSeconds(GlobalVar.transitionDurationDefaultInSeconds)
    viewModel.calibrationFactor = GlobalVar.calibrationFactor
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
    val options = mutableListOf<DefaultAdapterItem>()
    // Always shows exactly one integer digit and three decimals, so 1.0 displays as "1.000". The
    // decimal separator follows the default locale.
    val calibrationNumberFormat = NumberFormat.getNumberInstance().apply {
      minimumFractionDigits = 3
      maximumFractionDigits = 3
      maximumIntegerDigits = 1
      minimumIntegerDigits = 1
    }
    options.addAll(
      arrayOf(
        SimpleTextItem(
          rText = getStringFromRes(R.string.description_live_run_settings),
          boldText = true,
          textColorRes = R.color.colorTextSecondary
        ),
        SectionItem(
          leadingItemText = getStringFromRes(R.string.title_structured_workout)
        ),
        CarrouselSelectorItem(
          listOf(
            MinMaxValFormatter(
              min = 7,
              max = 30,
              currentValue = viewModel.durationTransitionTrigger.toSecondsPart(),
              transitionType = TransitionType.DISTANCE,
              { valueForPicker ->
                "$valueForPicker ${getStringFromRes(R.string.unit_only_sec)}"
              }
            )
          ),
          rTitle = getStringFromRes(R.string.transition_duration_time),
          separator = false
        ) { _, valueFromPickerIndex ->
          viewModel.durationTransitionTrigger = Duration.ofSeconds(valueFromPickerIndex.toLong())
          // Every change rebuilds the whole list, so the displayed values always come from the
          // view model.
          updateAdapter()
        },
        SectionItem(
          leadingItemText = "",
          separator = false,
          topMargin = 0
        ),
        CarrouselSelectorItem(
          listOf(
            MinMaxValFormatter(
              min = MIN_DISTANCE_METERS,
              max = MAX_DISTANCE_METERS,
              currentValue = viewModel.distanceTransitionTrigger.roundToInt(),
              transitionType = TransitionType.DISTANCE,
              { valueForPicker ->
                "$valueForPicker ${MeasurementUnit.UNIT_METRIC.getUnitShortString(getNonNullContext())}"
              }
            )
          ),
          rTitle = getStringFromRes(R.string.transition_distance_length),
          separator = false
        ) { _, valueFromPickerIndex ->
          viewModel.distanceTransitionTrigger = valueFromPickerIndex.toDouble()
          updateAdapter()
        },
        SectionItem(
          leadingItemText = getStringFromRes(R.string.title_distance_speed_configuration),
          separator = false
        ),
        AddSubtractItem(
          rTitle = getStringFromRes(R.string.calibration_factor),
          valueText = calibrationNumberFormat.format(viewModel.calibrationFactor),
          onPlusAction = {
            if (viewModel.calibrationFactor < 1.1F) {
              // The limit is checked before each 0.001 step, so the value can end up to one step
              // past 1.1, or below 0.9 on the minus side. Float steps also add small rounding
              // drift.
              viewModel.calibrationFactor += .001F
              updateAdapter()
            }
          },
          onMinusAction = {
            if (viewModel.calibrationFactor > .9F) {
              viewModel.calibrationFactor -= .001F
              updateAdapter()
            }
          }
        ),
        SectionItem(
          leadingItemText = "",
          separator = false,
          topMargin = 0
        )
      )
    )
    // A new list is submitted on each call, so the adapter compares it against the previous one.
    adapter.submitList(options)
  }


  /**
   * View model with the main info for the fragment
   */
  lateinit var viewModel: RunRecordSettingsFragmentViewModel

  /**
   * Builds the audio cue rows from viewModel.audioCues. Each toggle writes back to the view model
   * and then rebuilds the adapter.
   */
  fun getAudioCues(): List<DefaultAdapterItem> {
    val audioCues = viewModel.audioCues
    return mutableListOf<DefaultAdapterItem>().apply {
      // Section header
      this.add(
        SimpleTitleDescriptionIcon(
          rTitle = "Audio cues",
          bottomMargin = DrawUtil.getDimenPixelSize(R.dimen.margin_three_half),
        )
      )
      // Distance trigger
      this.add(
        SwitchItem(
          title = "Distance Trigger",
          checked = audioCues.distanceEnabled,
          separator = !audioCues.distanceEnabled,
          toggleListener = {
            viewModel.audioCues.distanceEnabled = it
            updateAdapter()
          }
        )
      )
      // Shows at most three decimals in the default locale's format.
      val numberFormat = NumberFormat.getInstance().apply {
        maximumFractionDigits = 3
      }
      // The distance field appears only while the trigger is on. A null distance is shown as 0.
      if (audioCues.distanceEnabled) {
        this.add(
          EditTextItem(
            rTitle = getNonNullContext().getString(
              DistanceMetric.getFullBigUnitStringRes(viewModel.unit)
            ),
            initialText = numberFormat.format(
              viewModel.unit.fromMetresToDistanceInBigUnit(audioCues.distanceInMetres ?: 0.0)
            ),
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            cueType = CueType.AUDIO,
            editOnClick = true,
            onValueChanged = { newValue, type ->
              if (type == CueType.AUDIO) {
                // The entered value is converted to metres and rounded to whole metres, so 1234.6
                // m is stored as 1235.0. Input that cannot be parsed, or a result that cannot be
                // rounded, becomes 0.0.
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
          title = "Duration Trigger",
          checked = audioCues.durationEnabled,
          separator = !audioCues.durationEnabled,
          toggleListener = {
            viewModel.audioCues.durationEnabled = it
            updateAdapter()
          }
        )
      )
      if (audioCues.durationEnabled) {
        this.add(
          CarrouselSelectorItem(
            MinMaxValFormatter.getDurationMinMaxValueFormatter(
              getNonNullContext(),
              Duration.ofSeconds(audioCues.duration?.toLong() ?: 0),
            ),
            cueType = CueType.AUDIO,
            separator = false
          ) { picker, position ->
            (picker as? InnerPickerType)?.let {
              // Only the picker column that changed is applied to the stored duration, which is
              // stored as whole seconds.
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

      // Choosing metrics is offered only while at least one trigger is on.
      if (audioCues.distanceEnabled || audioCues.durationEnabled) {
        this.add(
          ActionItem(
            rTitle = "Metrics To Mention",
            onButtonClick = {
              val intent = Intent(requireActivity(), MetricToMentionActivity::class.java).apply {
                // Each selected metric is passed as a true boolean extra under its toString() key.
                // This is the same key the result handler reads back.
                viewModel.audioCues.metricsToMention.forEach {
                  putExtra(it.toString(), true)
                }
              }
              registerForNeedUpdateActivityResult.launch(intent)
            }
          )
        )
      }

      this.add(
        SectionItem(
          leadingItemText = "",
          topMargin = 0
        )
      )

      this.add(
        SwitchItem(
          title = "Segment Change Ring",
          checked = audioCues.workoutSegmentChange,
          toggleListener = {
            viewModel.audioCues.workoutSegmentChange = it
            updateAdapter()
          }
        )
      )

      this.add(
        SwitchItem(
          title = "Upcoming Segment Detail",
          checked = audioCues.workoutSegmentDetail,
          toggleListener = {
            viewModel.audioCues.workoutSegmentDetail = it
            updateAdapter()
          }
        )
      )

      this.add(
        SwitchItem(
          title = "Power Outside Segment Range",
          checked = audioCues.powerOutsideWorkoutSegmentRange,
          toggleListener = {
            viewModel.audioCues.powerOutsideWorkoutSegmentRange = it
            updateAdapter()
          }
        )
      )
    }
  }


  fun getVibrationCues(): List<DefaultAdapterItem> {
    val vibrationCues = viewModel.vibrationCues
    val activityMetric = MeasurementUnit.globalVarUnit
    return mutableListOf<DefaultAdapterItem>().apply {
      // Section header
      this.add(
        SimpleTitleDescriptionIcon(
          rTitle = "Vibration cues",
          bottomMargin = DrawUtil.getDimenPixelSize(R.dimen.margin_three_half),
        )
      )
      // Distance trigger
      this.add(
        SwitchItem(
          title = "Distance Trigger",
          checked = vibrationCues.distanceEnabled,
          separator = !vibrationCues.distanceEnabled,
          toggleListener = {
            viewModel.vibrationCues.distanceEnabled = it
            updateAdapter()
          }
        )
      )
      val numberFormat = NumberFormat.getInstance().apply {
        maximumFractionDigits = 3
      }
      if (vibrationCues.distanceEnabled) {
        this.add(
          EditTextItem(
            rTitle = getNonNullContext().getString(
              DistanceMetric.getFullBigUnitStringRes(activityMetric)
            ),
            initialText = numberFormat.format(
              viewModel.unit.fromMetresToDistanceInBigUnit(vibrationCues.distanceInMetres ?: 0.0)
            ),
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            cueType = CueType.VIBRATION,
            editOnClick = true,
            onValueChanged = { newValue, type ->
              if (type == CueType.VIBRATION) {
                // Unlike the audio cue, the converted metres are stored without rounding.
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
          title = "Duration Trigger",
          checked = vibrationCues.durationEnabled,
          separator = !vibrationCues.durationEnabled,
          toggleListener = {
            viewModel.vibrationCues.durationEnabled = it
            updateAdapter()
          }
        )
      )
      if (vibrationCues.durationEnabled) {
        this.add(
          CarrouselSelectorItem(
            MinMaxValFormatter.getDurationMinMaxValueFormatter(
              getNonNullContext(),
              Duration.ofSeconds(vibrationCues.duration?.toLong() ?: 0),
            ),
            cueType = CueType.VIBRATION,
            separator = false
          ) { picker, position ->
            (picker as? InnerPickerType)?.let {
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
          title = "Segment Change",
          checked = vibrationCues.workoutSegmentChange,
          toggleListener = {
            viewModel.vibrationCues.workoutSegmentChange = it
            updateAdapter()
          }
        )
      )

      this.add(
        SwitchItem(
          title = "Power Outside Segment Range",
          checked = vibrationCues.powerOutsideWorkoutSegmentRange,
          toggleListener = {
            viewModel.vibrationCues.powerOutsideWorkoutSegmentRange = it
            updateAdapter()
          }
        )
      )
    }
  }

  /**
   * Replaces one component of the previous duration with the picked value and keeps the others. A
   * null previous value counts as zero and fractional seconds are dropped. For example, 3725 s (1
   * h 2 m 5 s) with MINUTE = 10 gives 1 h 10 m 5 s = 4205 s, and with SECOND = 30 it gives 3750 s.
   */
  private fun getCurrentDurationFromPickerVals(
    previousDurationInSeconds: Double?,
    type: InnerPickerType,
    itemFromPickerIndex: Int,
  ): Duration {
    // A null previous duration starts from zero, and the seconds are truncated to a whole number.
    val duration = Duration.ofSeconds(previousDurationInSeconds?.toLong() ?: 0L)
    return when (type) {
      InnerPickerType.HOUR -> {
        // toHours() is the total number of whole hours, so all hours are removed before the picked
        // hour count is added.
        duration.minusHours(duration.toHours())
          .plusHours(itemFromPickerIndex.toLong())
      }
      InnerPickerType.MINUTE -> {
        // Only the minutes-within-the-hour part (0–59) is swapped, so the hours and seconds stay
        // unchanged.
        duration.minusMinutes(duration.toMinutesPart().toLong())
          .plusMinutes(itemFromPickerIndex.toLong())
      }
      InnerPickerType.SECOND -> {
        duration.minusSeconds(duration.toSecondsPart().toLong())
          .plusSeconds(itemFromPickerIndex.toLong())
      }
    }
  }

  companion object {
    /**
     * The range of the transition distance picker, in metres.
     */
    const val MIN_DISTANCE_METERS = 50
    const val MAX_DISTANCE_METERS = 200
  }

}
