/*
 * Collects a manual activity's date, distance, average power and moving time into a
 * ManualRunViewModel scoped to the host activity, then hands off to RunReportActivity once every
 * required value is positive. The text fields push parsed numbers into the view model on each
 * edit, and the date dialog and moving-time bottom sheet are opened on click; the moving-time
 * picker writes back and refreshes its text. The end text button runs the validation and launch.
 * The run summary returned as JSON is parsed and passed to ManualRunActivity.updateRun. The
 * binding must exist before onViewCreated, which builds the view model, the views and the result
 * launcher in that order.
 */
package com.lordeza.pioneer.run.manualrun

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.calendar.ChooseDayInfo
import com.lordeza.pioneer.custom_views.PickerBottomSheetDialogFragment
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.MinMaxValFormatter
import com.lordeza.pioneer.databinding.FragmentManualActivityBinding
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.secondsToHourMinuteFormat
import com.lordeza.pioneer.extensions.toNiceNameIfPossible
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.run_report.RunReportActivity
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.workoutbuilder.duration.InnerPickerType

import java.text.NumberFormat

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

/**
 * Title and end-button text come from string resources; the base LordezaFragment supplies the view
 * container and the end-button hook.
 */
class ManualRunFragment : LordezaFragment() {
    override val staticTitleRes: Int? get() = R.string.manual_activity
    private lateinit var fragmentManualActivityBinding: FragmentManualActivityBinding
    /**
     * Obtained with the activity as owner in onViewCreated, so it holds the same instance the host
     * activity and its other fragments get.
     */
    lateinit var viewModel: ManualRunViewModel
    /**
     * Each field is checked on its own so that every invalid field shows its error at once, not
     * only the first. The intent is launched only when distance, power and duration are all above
     * zero.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        if (viewModel.distance <= 0.0f) {
            fragmentManualActivityBinding.distanceInputLayout.error = getStringFromRes(R.string.needs_to_be_greater_than_zero)
        }
        if (viewModel.avgPower <= 0.0f) {
            fragmentManualActivityBinding.avgPowerTimeLayout.error = getStringFromRes(R.string.needs_to_be_greater_than_zero)
        }
        if (viewModel.runDuration <= Duration.ZERO) {
            fragmentManualActivityBinding.movingTimeLayout.error = getStringFromRes(R.string.needs_to_be_greater_than_zero)
        }

        if (viewModel.distance <= 0.0f || viewModel.avgPower <= 0.0f || viewModel.runDuration <= Duration.ZERO) {
            doNothing()
        } else {
            val intent = Intent(requireActivity(), RunReportActivity::class.java)
            // Only this boolean flag travels in the intent; no run values are put into it here.
            intent.putExtra("MANUAL_ACTIVITY_DATA", true)
            registerRunReportResult.launch(intent)
        }
    }

    override fun getEndTextButtonString(): String? =
        getStringFromRes(R.string.action_next)

    /**
     * Assigned in onViewCreated, so the end-button action depends on the view having been created
     * first.
     */
    private lateinit var registerRunReportResult: ActivityResultLauncher<Intent>
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Passing true attaches the inflated root straight into viewContainer.
        fragmentManualActivityBinding = FragmentManualActivityBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(ManualRunViewModel::class.java)
        setupViews()
        // The result is used only when it is RESULT_OK, carries data and has a RUN_REPORT_DATA
        // string. Otherwise it is ignored without any message.
        registerRunReportResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val intent: Intent? = it.data
                if (intent != null) {
                    val runSummaryJson = intent.getStringExtra("RUN_REPORT_DATA")
                    if (runSummaryJson != null) {
                        // Gson turns the JSON string back into a RunSummary.
                        val updatedRunSummary: RunSummary = App.instance.gson.fromJson<RunSummary>(runSummaryJson, RunSummary::class.java)
                        // Copied to a local value so the is-check below can smart-cast it.
                        val activity = activity
                        // If the host is some other activity, the parsed summary is dropped.
                        if (activity is ManualRunActivity) {
                            activity.updateRun(updatedRunSummary)
                        }
                    }
                }
            }
        }
    }

    private fun setupViews() {
        fragmentManualActivityBinding.bottomNote.let {
            it.text = "*" + getStringFromRes(R.string.required_fields)
        }

        // The trailing asterisk marks required fields and matches the bottom note set just above.
        val dateTitle = "${getStringFromRes(R.string.event_date)}*"
        val movingTimeTitle = "${getStringFromRes(R.string.title_moving_time)}*"

        fragmentManualActivityBinding.dateInputLayout.let {
            it.hint = dateTitle
            updateDateText()
        }
        fragmentManualActivityBinding.dateInputLayoutStringInput.setOnClickListener { onDateClicked() }
        fragmentManualActivityBinding.dateInputLayout.setOnClickListener { onDateClicked() }

        setupDistanceUI()
        setupAvgPowerUI()

        // Focus is moved to a dummy layout so that no text field grabs focus and the keyboard when
        // the screen opens. On API 26 and above it is also made the default focus.
        view?.clearFocus()
        fragmentManualActivityBinding.dummyFrameLayout.requestFocus()

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            fragmentManualActivityBinding.dummyFrameLayout.isFocusedByDefault = true
        }

        fragmentManualActivityBinding.movingTimeLayout.let {
            it.hint = movingTimeTitle
            updateMovingTimeText()
        }
        fragmentManualActivityBinding.movingTimeLayout.setOnClickListener { onMovingTimeClicked() }
        fragmentManualActivityBinding.movingTimeLayoutStringInput.setOnClickListener { onMovingTimeClicked() }
    }

    private fun setupDistanceUI() {
        // The format follows the device locale, so 5.5 can appear as "5,5"; the watcher below
        // accepts that comma.
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance()
        val distanceTitle: String = getStringFromRes(R.string.title_distance) + " " + "(${MeasurementUnit.globalVarUnit.getUnitDistanceString(getNonNullContext())})*"
        fragmentManualActivityBinding.distanceInputLayout.hint = distanceTitle
        // The text is set before the watcher is attached, so this initial fill does not write back
        // into the view model.
        fragmentManualActivityBinding.distanceInputLayoutStringInput.setText(numberFormat.format(viewModel.distance))
        fragmentManualActivityBinding.distanceInputLayoutStringInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Accept a comma as decimal separator
                viewModel.distance = editable.toString().replace(",", ".").toFloatOrNull() ?: 0.0f
                // Any edit clears the error, even if the new value is still zero.
                fragmentManualActivityBinding.distanceInputLayout.error = null
            }
        }
        fragmentManualActivityBinding.distanceInputLayoutStringInput.addTextChangedListener(textWatcher)
        fragmentManualActivityBinding.distanceInputLayoutStringInput.clearFocus()
        fragmentManualActivityBinding.distanceInputLayoutStringInput.clearComposingText()
        fragmentManualActivityBinding.distanceInputLayoutStringInput.isSelected = false
    }

    private fun setupAvgPowerUI() {
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance()
        val avgPowerTitle: String = getStringFromRes(R.string.title_average_power) + " " + "(${getStringFromRes(R.string.title_power_unit)})*"
        fragmentManualActivityBinding.avgPowerTimeLayout.hint = avgPowerTitle

        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Accept a comma as decimal separator
                viewModel.avgPower = editable.toString().replace(",", ".").toFloatOrNull() ?: 0.0f
                fragmentManualActivityBinding.avgPowerTimeLayout.error = null
            }
        }
        // Here the watcher is attached before setText, so the setText on the last lines runs it.
        // For example, 250.0 is formatted as "250" and written back into viewModel.avgPower as
        // 250.0f.
        fragmentManualActivityBinding.avgPowerTimeLayout.error = null
        fragmentManualActivityBinding.avgPowerLayoutStringInput.addTextChangedListener(textWatcher)
        fragmentManualActivityBinding.avgPowerLayoutStringInput.clearFocus()
        fragmentManualActivityBinding.avgPowerLayoutStringInput.clearComposingText()
        fragmentManualActivityBinding.avgPowerLayoutStringInput.isSelected = false
        fragmentManualActivityBinding.avgPowerLayoutStringInput.setText(numberFormat.format(viewModel.avgPower))
        fragmentManualActivityBinding.avgPowerLayoutStringInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    /**
     * Rewrites the date field from viewModel.date, so it reflects whatever date the view model
     * holds at call time.
     */
    fun updateDateText() {
        fragmentManualActivityBinding.dateInputLayoutStringInput.setText(viewModel.date.toNiceNameIfPossible(getNonNullContext()))
    }

    private fun updateMovingTimeText() {
        // The duration is cut to whole seconds as an Int before formatting. Setting the text also
        // clears any moving-time error.
        fragmentManualActivityBinding.movingTimeLayoutStringInput.setText(viewModel.runDuration.seconds.toInt().secondsToHourMinuteFormat(getNonNullContext(), true, true))
        fragmentManualActivityBinding.movingTimeLayout.error = null
    }

    private fun onMovingTimeClicked() {
        view?.clearFocus()
        val pickerBottomSheetDialogFragment = PickerBottomSheetDialogFragment()
        pickerBottomSheetDialogFragment.titleString = getStringFromRes(R.string.title_moving_time)
        // The current duration seeds the picker. For example, 3725 s opens at 1 h, 2 min, 5 s.
        val totalSec: Int = viewModel.runDuration.seconds.toInt()
        pickerBottomSheetDialogFragment.defaultItemsSelected = totalSec
        // The hour column runs 0 to 4, while the minute and second columns run 0 to 59.
        val hours: MinMaxValFormatter = MinMaxValFormatter(0, 4, Duration.ofSeconds(totalSec.toLong()).toHoursPart(), InnerPickerType.HOUR, { it: Int ->  "$it ${getNonNullContext().getString(R.string.unit_only_hour)}" })
        val minutes: MinMaxValFormatter = MinMaxValFormatter(0, 59, Duration.ofSeconds(totalSec.toLong()).toMinutesPart(), InnerPickerType.MINUTE, { it: Int ->  "$it ${getNonNullContext().getString(R.string.unit_only_min)}" })
        val seconds: MinMaxValFormatter = MinMaxValFormatter(0, 59, Duration.ofSeconds(totalSec.toLong()).toSecondsPart(), InnerPickerType.SECOND, { it: Int ->  "$it ${getNonNullContext().getString(R.string.unit_only_sec)}" })

        pickerBottomSheetDialogFragment.itemsToSetUp = arrayListOf(hours, minutes, seconds)
        // Each change replaces only the column that moved and keeps the other two parts. For
        // example, at 1:02:05 setting minutes to 30 gives ofMinutes(30) + 1 h + 5 s = 1:30:05. The
        // text is refreshed after every change.
        pickerBottomSheetDialogFragment.onPickerValueChanged = {
            when (it.first) {
                InnerPickerType.HOUR -> {
                    val currentMinutesPart = viewModel.runDuration.toMinutesPart()
                    val currentSecondsPart = viewModel.runDuration.toSecondsPart()
                    viewModel.runDuration = Duration.ofHours(it.second.toLong()).plusMinutes(currentMinutesPart.toLong()).plusSeconds(currentSecondsPart.toLong())
                }
                InnerPickerType.MINUTE -> {
                    val currentHoursPart = viewModel.runDuration.toHoursPart()
                    val currentSecondsPart = viewModel.runDuration.toSecondsPart()
                    viewModel.runDuration = Duration.ofMinutes(it.second.toLong()).plusHours(currentHoursPart.toLong()).plusSeconds(currentSecondsPart.toLong())
                }
                InnerPickerType.SECOND -> {
                    val currentHoursPart = viewModel.runDuration.toHoursPart()
                    val currentMinutesPart = viewModel.runDuration.toMinutesPart()
                    viewModel.runDuration = Duration.ofSeconds(it.second.toLong()).plusHours(currentHoursPart.toLong()).plusMinutes(currentMinutesPart.toLong())
                }
            }
            updateMovingTimeText()
        }
        // Shown on the parent fragment manager, whereas the date dialog uses the activity's
        // supportFragmentManager.
        pickerBottomSheetDialogFragment.show(parentFragmentManager, "BestEffortFragment")
    }

    /**
     * Clearing focus first keeps the text fields from holding focus behind the dialog.
     */
    private fun onDateClicked() {
        view?.clearFocus()
        // The dates passed are the first of this month one year back, tomorrow, and today. For
        // example, if today is the 15th, the first date is the 1st of the same month a year
        // earlier.
        Util.displayDialogFragment(requireActivity().supportFragmentManager,
                ChooseDayFragment.newInstance(ChooseDayInfo(
                        LocalDate.now().minusYears(1).withDayOfMonth(1),
                        LocalDate.now().plusDays(1),
                        LocalDate.now()))
                , "choose_day_fragment")
    }
}
