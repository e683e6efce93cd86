/*
 * Lets the user set an event target either as a power in watts or as a duration, starting from the
 * target held in EventCoordinator and handing the chosen one back to it when Done is tapped.
 * onCreate reads the current calculation and selected target, sets the mode and toggle states,
 * then configures every picker once through updateInterfaceForMode(true). The mode is shared
 * state: touching a toggle changes it and re-runs updateInterfaceForMode, which swaps the visible
 * pickers and resets them to the calculation's suggested values. Each picker change rebuilds a
 * target in getTarget and redraws the preview item through EventCoordinator.configureTargetItem.
 */
package com.lordeza.pioneer.power_calculator

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ToggleButton
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivitySelectEventTargetBinding
import com.lordeza.pioneer.extensions.roundToIntOrNull
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.PowerCalculationTarget

/**
 * Allows the user to the set their target or accept the recommended one.
 */
class SelectEventTargetActivity : BaseActivity() {

    /**
     * Decides which pickers are shown and which kind of target getTarget builds; it is assigned in
     * onCreate before any picker setup, which reads it.
     */
    private lateinit var mode: Mode

    enum class Mode {
        Power,
        Time
    }

    private lateinit var activitySelectEventTargetBinding: ActivitySelectEventTargetBinding

    private lateinit var calculation: PowerCalculation

    private lateinit var target: PowerCalculationTarget

    /**
     * The two toggles behave as a pair in which exactly one is checked, kept that way by
     * handleToggleTouch.
     */
    private lateinit var targetSelectButtons: List<ToggleButton>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitySelectEventTargetBinding = ActivitySelectEventTargetBinding.inflate(
            layoutInflater
        )
        setContentView(activitySelectEventTargetBinding.root)
        setSupportActionBar(activitySelectEventTargetBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activitySelectEventTargetBinding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The non-null assertion throws here if this screen opens while EventCoordinator has no
        // current calculation.
        calculation = EventCoordinator.currentCalculation!!

        // Get existing selected target.
        EventCoordinator.selectedTarget.also {
            target = it
            // SuggestedPower and Power both open in power mode and only Time opens in time mode;
            // setUpPowerPicker still tells the first two apart when picking the starting power.
            when (target.type) {
                PowerCalculationTarget.Type.SuggestedPower -> {
                    // Coming from defaults
                    mode = Mode.Power
                    activitySelectEventTargetBinding.toggleButtonTime.isChecked = false
                    activitySelectEventTargetBinding.toggleButtonPower.isChecked = true
                }
                PowerCalculationTarget.Type.Power -> {
                    // Coming from a target they've already set
                    mode = Mode.Power
                    activitySelectEventTargetBinding.toggleButtonTime.isChecked = false
                    activitySelectEventTargetBinding.toggleButtonPower.isChecked = true
                }
                PowerCalculationTarget.Type.Time -> {
                    // Coming from a TIME target they've already set
                    mode = Mode.Time
                    activitySelectEventTargetBinding.toggleButtonTime.isChecked = true
                    activitySelectEventTargetBinding.toggleButtonPower.isChecked = false
                }
            }
        }

        targetSelectButtons = listOf(
            activitySelectEventTargetBinding.toggleButtonPower,
            activitySelectEventTargetBinding.toggleButtonTime,
        )
        // Returning true consumes every touch, so the ToggleButton's own handling never runs and
        // tapping a checked button cannot uncheck it; checked state changes only in
        // handleToggleTouch.
        targetSelectButtons.forEach { it.setOnTouchListener { _v, m -> handleToggleTouch(m, _v as ToggleButton); true}}

        // The initial pass sets ranges, labels and listeners and loads the pickers from the stored
        // target rather than from the suggestions.
        updateInterfaceForMode(true)

        // Tapping this text re-runs setup without the initial flag, which moves both the power
        // picker and the time pickers back to the calculation's suggested values.
        activitySelectEventTargetBinding.editTargetTextView.setOnClickListener {
            updateInterfaceForMode()
        }

    }

    /**
     * Back, and the toolbar arrow through the listener set in onCreate, leave without passing any
     * target to EventCoordinator.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Clearing first keeps a repeated call from adding a second Done item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Done passes the target built from the current picker values; every item, Done included, then
     * still goes on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_done -> {
                EventCoordinator.finishSelectingTarget(this, getTarget())
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Only ACTION_DOWN is acted on. The touched button is checked and the other unchecked; the
     * pickers are reset to the suggestions only when the mode really changes, so touching the
     * already selected button leaves the values alone. A button outside the pair would fall back
     * to power mode.
     */
    private fun handleToggleTouch(m: MotionEvent, tb: ToggleButton) {
        when(m.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                tb.isChecked = true
                targetSelectButtons.filter { it != tb } .forEach { it.isChecked = false }
                val oldMode = mode
                mode = when(tb) {
                    activitySelectEventTargetBinding.toggleButtonPower -> Mode.Power
                    activitySelectEventTargetBinding.toggleButtonTime -> Mode.Time
                    else -> Mode.Power
                }
                if(mode != oldMode) {
                    // mode has actually changed.
                    updateInterfaceForMode()
                }
            }
        }
        return
    }

    /**
     * Updates the UI based on the current mode
     */
    private fun updateInterfaceForMode(initial: Boolean = false) {
        when (mode) {
            Mode.Power -> {
                activitySelectEventTargetBinding.powerPickerView.root.visibility = View.VISIBLE
                activitySelectEventTargetBinding.hoursPickerView.root.visibility = View.GONE
                activitySelectEventTargetBinding.minutesPickerView.root.visibility = View.GONE
                activitySelectEventTargetBinding.secondsPickerView.root.visibility = View.GONE

                activitySelectEventTargetBinding.editTargetTextView.text=  getString(
                    R.string.event_use_recommended_power)
                activitySelectEventTargetBinding.recommendedPowerDescription.visibility = View.VISIBLE
            }

            Mode.Time -> {
                activitySelectEventTargetBinding.powerPickerView.root.visibility = View.GONE
                activitySelectEventTargetBinding.hoursPickerView.root.visibility = View.VISIBLE
                activitySelectEventTargetBinding.minutesPickerView.root.visibility = View.VISIBLE
                activitySelectEventTargetBinding.secondsPickerView.root.visibility = View.VISIBLE

                activitySelectEventTargetBinding.editTargetTextView.text=  getString(
                    R.string.event_use_recommended_time)

                activitySelectEventTargetBinding.recommendedPowerDescription.visibility = View.GONE
            }
        }

        // Both picker groups are set up whatever the mode, because getTarget reads all four
        // pickers and the hidden group must hold valid values.
        setUpPowerPicker(initial)
        setUpTimePickers(initial)
    }

    /**
     * With initial set, it builds the hour, minute and second pickers from a stored Time target,
     * or from 0 otherwise; without it, only the values are moved to the suggested time.
     */
    private fun setUpTimePickers(initial: Boolean = false) {
        DebugLogger.LOGD("set up time, initial: $initial")
        if(initial) {
            val initialTime: Int = if (target.type == PowerCalculationTarget.Type.Time) {
                target.value?.toInt() ?: 0
            } else {
                0
            }
            with(IntRange(0, 24)) {
                // A stored 3725 seconds splits into 3725 / 3600 = 1 hr, (3725 / 60) % 60 = 62 % 60
                // = 2 min and 3725 % 60 = 5 sec.
                val initialHours = initialTime / 3600
                with(activitySelectEventTargetBinding.hoursPickerView) {
                    picker.wrapSelectorWheel = false
                    picker.descendantFocusability = android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS
                    picker.minValue = 0
                    // The range is shrunk to the single value 0 before the labels are replaced, so
                    // the old range never indexes past the new label array; it is widened to match
                    // the labels only once they are in place.
                    picker.value = 0 // prevents bogus null displayed values
                    picker.maxValue = first
                    picker.displayedValues = map { "$it hr" }.toTypedArray()
                    picker.maxValue = last
                    picker.value = initialHours
                    picker.setOnValueChangedListener { _, _, _ ->
                        updateTargetItem()
                    }
                }
            }
            with(IntRange(0, 59)) {
                val initialMinutes = (initialTime / 60) % 60
                with(activitySelectEventTargetBinding.minutesPickerView) {
                    picker.wrapSelectorWheel = false
                    picker.descendantFocusability = android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS
                    picker.minValue = 0
                    picker.value = 0 // prevents bogus null displayed values
                    picker.maxValue = first
                    picker.displayedValues = map { "$it min" }.toTypedArray()
                    picker.maxValue = last
                    picker.value = initialMinutes
                    picker.setOnValueChangedListener { _, _, _ ->
                        updateTargetItem()
                    }
                }
            }
            with(IntRange(0, 59)) {
                val initialSeconds = initialTime % 60
                with(activitySelectEventTargetBinding.secondsPickerView) {
                    picker.wrapSelectorWheel = false
                    picker.descendantFocusability = android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS
                    picker.minValue = 0
                    picker.value = 0 // prevents bogus null displayed values
                    picker.maxValue = first
                    picker.displayedValues = map { "$it sec" }.toTypedArray()
                    picker.maxValue = last
                    picker.value = initialSeconds
                    picker.setOnValueChangedListener { _, _, _ ->
                        updateTargetItem()
                    }
                }
            }
        } else {
            // The suggested time is truncated by toInt before splitting, so 5400.9 seconds becomes
            // 1 hr, 30 min and 0 sec.
            val time = calculation.suggestedTimeRange.target.toInt()
            activitySelectEventTargetBinding.hoursPickerView.picker.value = (time / 3600)
            activitySelectEventTargetBinding.minutesPickerView.picker.value = ((time / 60) % 60 )
            activitySelectEventTargetBinding.secondsPickerView.picker.value = (time % 60 )
        }

        // Refreshes the preview with whatever the pickers now hold.
        updateTargetItem()
    }

    private fun setUpPowerPicker(initial: Boolean = false) {
        DebugLogger.LOGD("set up power, initial: $initial")
        if(initial) {
            // A suggested target starts from the rounded suggested power, or 0 when rounding gives
            // null; a Power target starts from its stored value, or 0 when that is null; a Time
            // target starts the power picker at 0 W.
            val initialPower: Int = when (target.type) {
                PowerCalculationTarget.Type.SuggestedPower -> {
                    calculation.suggestedPowerRange.target.roundToIntOrNull() ?: 0
                }
                PowerCalculationTarget.Type.Power -> {
                    target.value?.toInt() ?: 0
                }
                PowerCalculationTarget.Type.Time -> {
                    0
                }
            }
            DebugLogger.LOGD("initial power: $initialPower, target: $target")
            // The range is labelled so that the labels can be mapped from the IntRange and not
            // from the picker that the inner with block makes the receiver.
            with(IntRange(0, 1000)) range@{
                with(activitySelectEventTargetBinding.powerPickerView.picker) {
                    wrapSelectorWheel = false
                    descendantFocusability = android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS
                    minValue = 0
                    value = 0 // prevents bogus null displayed values
                    maxValue = first
                    displayedValues = this@range.map { "$it W" }.toTypedArray()
                    maxValue = last
                    value = initialPower

                    setOnValueChangedListener { picker, oldVal, newVal ->
                        updateTargetItem()
                    }
                }
            }
        } else {
            // Resets to the rounded suggested power, or 0 when rounding gives null.
            activitySelectEventTargetBinding.powerPickerView.picker.value = calculation.suggestedPowerRange.target.roundToIntOrNull() ?: 0
        }

        updateTargetItem()
    }


    /**
     * The local target shadows the field, so building a preview never changes the target loaded in
     * onCreate.
     */
    private fun updateTargetItem() {
        val target = getTarget()
        EventCoordinator.configureTargetItem(
            target, calculation, target.type.titleStringRes,
            activitySelectEventTargetBinding.targetItem.root, this
        )
    }

    private fun getTarget() : PowerCalculationTarget {
        val power = with(activitySelectEventTargetBinding.powerPickerView.picker.value) { this }
        val hours = activitySelectEventTargetBinding.hoursPickerView.picker.value
        val minutes = activitySelectEventTargetBinding.minutesPickerView.picker.value
        val seconds = activitySelectEventTargetBinding.secondsPickerView.picker.value
        // For example, 1 hr, 2 min and 5 sec gives 3600 + 120 + 5 = 3725 seconds.
        val time = (hours * 3600) + (minutes * 60) + seconds

        return when (mode) {
            Mode.Power -> {
                // A power equal to the rounded suggestion is reported as SuggestedPower with no
                // value: a suggestion of 249.6 rounds to 250, so picking 250 yields SuggestedPower
                // and picking 251 yields Power 251.0. When rounding gives null, every pick yields
                // Power.
                if (calculation.suggestedPowerRange.target.roundToIntOrNull() != power) {
                    PowerCalculationTarget(
                        value = power.toDouble(),
                        type = PowerCalculationTarget.Type.Power
                    )
                } else {
                    PowerCalculationTarget(
                        type = PowerCalculationTarget.Type.SuggestedPower
                    )
                }
            }
            Mode.Time -> {
                // Time mode always yields a Time target, even when the pickers match the suggested
                // time.
                PowerCalculationTarget(
                    value = time.toDouble(),
                    type = PowerCalculationTarget.Type.Time
                )
            }
        }
    }
}
