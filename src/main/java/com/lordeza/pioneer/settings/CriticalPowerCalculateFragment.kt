/*
 * A full-screen dialog where the user picks one of five test methods (5k, 10k, 6/3, 9/3 or manual)
 * by radio button, fills in that method's duration, power or pace fields, and sets elevation,
 * temperature and humidity. Checking a radio button shows only that method's input rows out of the
 * shared `containers` list. Every text change, radio toggle and seek-bar release runs checkInput,
 * which enables the calculate button only when the selected method's fields pass their format
 * checks. The host context must implement OnCPCalculatorListener, which onAttach stores in
 * mListener. The unit preference read in onCreate picks the metric or imperial labels and the
 * temperature range. Clicks on calculate go to a CalculateClickListener built with this fragment.
 */
package com.lordeza.pioneer.settings

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.extensions.isAllNumber
import com.lordeza.pioneer.extensions.isValidDurationFormat
import com.lordeza.pioneer.extensions.showKeyboard
import com.lordeza.pioneer.util.IntegerEntryTextWatcher
import com.lordeza.pioneer.util.TimeEntryTextWatcher

@Suppress("DEPRECATION")
class CriticalPowerCalculateFragment : DialogFragment() {
    /**
     * Temperature bounds for the seek bar. Progress maps linearly so that 0 gives LOW and 100
     * gives HIGH. The integer division truncates: in Celsius, progress 50 gives 50*53/100 = 26,
     * minus 10 = 16; in Fahrenheit it gives 50*120/100 = 60, minus 10 = 50.
     */
    companion object {
        const val TEMP_FAHRENHEIT_LOW = -10
        const val TEMP_FAHRENHEIT_HIGH = 110
        const val TEMP_CELSIUS_LOW = -10
        const val TEMP_CELSIUS_HIGH = 43
    }

    /**
     * Callback the host implements, so it is told when a calculation has been saved.
     */
    interface OnCPCalculatorListener {
        fun onCPCalculationDone()
    }

    /**
     * Public so that code outside the fragment can reach the host callback. It is set in onAttach,
     * and reading it before attachment throws UninitializedPropertyAccessException.
     */
    lateinit var mListener: OnCPCalculatorListener
    private lateinit var mUnit: String
    /**
     * All thirteen input rows across every method. checkedChanged hides whichever of them are not
     * in the chosen method's set.
     */
    private lateinit var containers: List<View>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The failed cast is rethrown with a message that names the offending context, so a host
        // that does not implement the interface fails at attach time.
        try {
            mListener = context as OnCPCalculatorListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnCPCalculatorListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        // When the key is absent, getString returns the "" default, so mUnit becomes "" rather
        // than "feet". Every branch in this class tests only for "meters", so "" and "feet" both
        // get imperial labels.
        mUnit = App.prefs.getString("user_unit", "") ?: "feet"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cp_calculate_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_calculate_cp)

        // The starting temperature labels, 16 for Celsius and 50 for Fahrenheit, match what the
        // seek-bar formula gives at progress 50.
        when (mUnit) {
            "meters" -> {
                requireView().findViewById<TextView>(R.id.elevationUnit).setText(R.string.unit_only_meter)
                requireView().findViewById<TextView>(R.id.valueTemperature).text = "16"
            }
            else -> {
                requireView().findViewById<TextView>(R.id.elevationUnit).setText(R.string.unit_only_feet)
                requireView().findViewById<TextView>(R.id.valueTemperature).text = "50"
            }
        }

        containers = listOf(
            requireView().findViewById(R.id.duration5kContainer),
            requireView().findViewById(R.id.duration10kContainer),
            requireView().findViewById(R.id.test6_3Container1Power),
            requireView().findViewById(R.id.test6_3Container1Duration),
            requireView().findViewById(R.id.test6_3Container2Power),
            requireView().findViewById(R.id.test6_3Container2Duration),
            requireView().findViewById(R.id.test6_3Container3Power),
            requireView().findViewById(R.id.test6_3Container3Duration),
            requireView().findViewById(R.id.test9_3Container1Power),
            requireView().findViewById(R.id.test9_3Container1Pace),
            requireView().findViewById(R.id.test9_3Container2Power),
            requireView().findViewById(R.id.test9_3Container2Pace),
            requireView().findViewById(R.id.manualContainerPower)
        )

        // TYPE_CLASS_NUMBER with no signed or decimal flags gives a digits-only keyboard for the
        // power fields.
        listOf(
            requireView().findViewById<View>(R.id.test6_3Container1Power),
            requireView().findViewById<View>(R.id.test6_3Container2Power),
            requireView().findViewById<View>(R.id.test6_3Container3Power),
            requireView().findViewById<View>(R.id.test9_3Container1Power),
            requireView().findViewById<View>(R.id.test9_3Container2Power),
            requireView().findViewById<View>(R.id.manualContainerPower)
        ).forEach {
            it.findViewById<EditText>(R.id.itemInput).inputType = InputType.TYPE_CLASS_NUMBER
        }


        // Every row reuses one item layout, so each row's title, hint and unit are filled in here
        // through the shared itemTitle, itemInput and itemUnit ids.
        requireView().findViewById<View>(R.id.duration5kContainer).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.title_duration)
        requireView().findViewById<View>(R.id.duration10kContainer).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.title_duration)
        requireView().findViewById<View>(R.id.test6_3Container1Power).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.msg_2_lap_power)
        requireView().findViewById<View>(R.id.test6_3Container2Power).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.msg_6_lap_power)
        requireView().findViewById<View>(R.id.test6_3Container3Power).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.msg_3_lap_power)
        requireView().findViewById<View>(R.id.test6_3Container1Duration).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.msg_2_lap_time)
        requireView().findViewById<View>(R.id.test6_3Container2Duration).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.msg_6_lap_time)
        requireView().findViewById<View>(R.id.test6_3Container3Duration).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.msg_3_lap_time)
        requireView().findViewById<View>(R.id.test9_3Container1Power).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.msg_9_minutes_power)
        requireView().findViewById<View>(R.id.test9_3Container2Power).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.msg_3_minutes_power)
        requireView().findViewById<View>(R.id.test9_3Container1Pace).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.msg_9_minutes_pace)
        requireView().findViewById<View>(R.id.test9_3Container2Pace).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.msg_3_minutes_pace)
        requireView().findViewById<View>(R.id.manualContainerPower).findViewById<TextView>(R.id.itemTitle).text = getString(R.string.msg_manual_power)

        listOf(
            requireView().findViewById<View>(R.id.duration5kContainer),
            requireView().findViewById<View>(R.id.duration10kContainer),
            requireView().findViewById<View>(R.id.test6_3Container1Duration),
            requireView().findViewById<View>(R.id.test6_3Container2Duration),
            requireView().findViewById<View>(R.id.test6_3Container3Duration)
        ).forEach {
            it.findViewById<EditText>(R.id.itemInput).hint = getString(R.string.input_hint_duration)
            it.findViewById<TextView>(R.id.itemUnit).text = getString(R.string.unit_duration)
        }

        listOf(
            requireView().findViewById<View>(R.id.test6_3Container1Power),
            requireView().findViewById<View>(R.id.test6_3Container2Power),
            requireView().findViewById<View>(R.id.test6_3Container3Power),
            requireView().findViewById<View>(R.id.test9_3Container1Power),
            requireView().findViewById<View>(R.id.test9_3Container2Power),
            requireView().findViewById<View>(R.id.manualContainerPower)
        ).forEach {
            it.findViewById<EditText>(R.id.itemInput).hint = getString(R.string.input_hint_power)
            it.findViewById<TextView>(R.id.itemUnit).text = getString(R.string.unit_power)
        }

        // Pace is entered as a time per distance. Any unit other than "meters", including "", gets
        // the imperial pace label.
        listOf(
            requireView().findViewById<View>(R.id.test9_3Container1Pace),
            requireView().findViewById<View>(R.id.test9_3Container2Pace)
        ).forEach {
            it.findViewById<EditText>(R.id.itemInput).hint = getString(R.string.input_hint_pace)
            it.findViewById<TextView>(R.id.itemUnit).text =
                getString(if (mUnit != "meters") R.string.unit_pace_imperial else R.string.unit_pace_metric)
        }

        // Each radio button gets a callback when it becomes checked and again when it becomes
        // unchecked. checkedChanged only changes visibility on the checked call, but it
        // revalidates on both.
        requireView().findViewById<RadioButton>(R.id.radio5k).setOnCheckedChangeListener { _, isChecked ->
            checkedChanged(isChecked, listOf(requireView().findViewById<View>(R.id.duration5kContainer)))
        }

        requireView().findViewById<RadioButton>(R.id.radio10k).setOnCheckedChangeListener { _, isChecked ->
            checkedChanged(isChecked, listOf(requireView().findViewById<View>(R.id.duration10kContainer)))
        }

        requireView().findViewById<RadioButton>(R.id.radio6_3).setOnCheckedChangeListener { _, isChecked ->
            checkedChanged(
                isChecked,
                listOf(
                    requireView().findViewById(R.id.test6_3Container1Power),
                    requireView().findViewById(R.id.test6_3Container1Duration),
                    requireView().findViewById(R.id.test6_3Container2Power),
                    requireView().findViewById(R.id.test6_3Container2Duration),
                    requireView().findViewById(R.id.test6_3Container3Power),
                    requireView().findViewById(R.id.test6_3Container3Duration)
                )
            )
        }

        requireView().findViewById<RadioButton>(R.id.radio9_3).setOnCheckedChangeListener { _, isChecked ->
            checkedChanged(
                isChecked,
                listOf(
                    requireView().findViewById(R.id.test9_3Container1Power),
                    requireView().findViewById(R.id.test9_3Container1Pace),
                    requireView().findViewById(R.id.test9_3Container2Power),
                    requireView().findViewById(R.id.test9_3Container2Pace)
                )
            )
        }

        requireView().findViewById<RadioButton>(R.id.radioManual).setOnCheckedChangeListener { _, isChecked ->
            checkedChanged(isChecked, listOf(requireView().findViewById<View>(R.id.manualContainerPower)))
        }

        // Duration and pace fields get a TimeEntryTextWatcher. Each watcher calls checkInput after
        // every edit, so the button state follows the text.
        listOf(
            requireView().findViewById<View>(R.id.duration5kContainer),
            requireView().findViewById<View>(R.id.duration10kContainer),
            requireView().findViewById<View>(R.id.test6_3Container1Duration),
            requireView().findViewById<View>(R.id.test6_3Container2Duration),
            requireView().findViewById<View>(R.id.test6_3Container3Duration),
            requireView().findViewById<View>(R.id.test9_3Container1Pace),
            requireView().findViewById<View>(R.id.test9_3Container2Pace)
        ).forEach {
            it.findViewById<EditText>(R.id.itemInput).addTextChangedListener(
                TimeEntryTextWatcher {
                    checkInput()
                }
            )
        }

        // Power fields use IntegerEntryTextWatcher with the argument 3, and elevation below uses
        // 5. Both revalidate after each edit.
        listOf(
            requireView().findViewById<View>(R.id.test6_3Container1Power),
            requireView().findViewById<View>(R.id.test6_3Container2Power),
            requireView().findViewById<View>(R.id.test6_3Container3Power),
            requireView().findViewById<View>(R.id.test9_3Container1Power),
            requireView().findViewById<View>(R.id.test9_3Container2Power),
            requireView().findViewById<View>(R.id.manualContainerPower)
        ).forEach {
            it.findViewById<EditText>(R.id.itemInput).addTextChangedListener(
                IntegerEntryTextWatcher(3) {
                    checkInput()
                }
            )
        }

        requireView().findViewById<EditText>(R.id.inputElevation).addTextChangedListener(
            IntegerEntryTextWatcher(5) {
                checkInput()
            }
        )

        requireView().findViewById<TextView>(R.id.valueHumidity).text = "50"

        // The displayed value is recomputed on every progress change, with the range chosen by
        // mUnit at that moment. Validation runs only when the drag ends.
        requireView().findViewById<SeekBar>(R.id.seekTemperature).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                when (mUnit) {
                    "meters" -> {
                        requireView().findViewById<TextView>(R.id.valueTemperature).text = ((progress * (TEMP_CELSIUS_HIGH - TEMP_CELSIUS_LOW) / 100) + TEMP_CELSIUS_LOW).toString()
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.valueTemperature).text = ((progress * (TEMP_FAHRENHEIT_HIGH - TEMP_FAHRENHEIT_LOW) / 100) + TEMP_FAHRENHEIT_LOW).toString()
                    }
                }
            }

            // Hides the soft keyboard as soon as a drag begins.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                activity?.let {
                    it.dismissKeyboard()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                checkInput()
            }
        })

        requireView().findViewById<SeekBar>(R.id.seekHumidity).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Humidity shows the raw progress value with no scaling.
                requireView().findViewById<TextView>(R.id.valueHumidity).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                activity?.let {
                    it.dismissKeyboard()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                checkInput()
            }
        })

        // The click listener receives this fragment, and the response handler later reaches the
        // fragment through it to dismiss it and call mListener.
        requireView().findViewById<MaterialButton>(R.id.btnCalculate).setOnClickListener(CalculateClickListener(this))
    }

    /**
     * Validation runs first, even on an uncheck. On a check, every row is hidden unless it is in
     * containersToShow; contains uses View equality. The first row in the list then gets focus and
     * the keyboard. first() throws on an empty list, and every caller passes at least one row.
     */
    private fun checkedChanged(checked: Boolean, containersToShow: List<View>) {
        checkInput()

        if (checked) {
            containers.forEach {
                it.visibility = if (containersToShow.contains(it)) View.VISIBLE else View.GONE
            }
            containersToShow.first().findViewById<EditText>(R.id.itemInput).requestFocus()
            activity?.let {
                it.showKeyboard(containersToShow.first().findViewById<EditText>(R.id.itemInput))
            }
        }
    }

    /**
     * Only the first checked radio in this chain is examined. valid starts true, so when no radio
     * is checked the button is enabled. Elevation, temperature and humidity are not checked here.
     */
    private fun checkInput() {
        var valid = true

        if (requireView().findViewById<RadioButton>(R.id.radio5k).isChecked) {
            valid = requireView().findViewById<View>(R.id.duration5kContainer).findViewById<EditText>(R.id.itemInput).text.toString().isValidDurationFormat()
        } else if (requireView().findViewById<RadioButton>(R.id.radio10k).isChecked) {
            valid = requireView().findViewById<View>(R.id.duration10kContainer).findViewById<EditText>(R.id.itemInput).text.toString().isValidDurationFormat()
        } else if (requireView().findViewById<RadioButton>(R.id.radio6_3).isChecked) {
            // Each loop visits every field without stopping early, and any single failure leaves
            // valid false. For example, under 6/3, two good durations, one malformed duration and
            // three numeric powers still give false.
            listOf(
                requireView().findViewById<View>(R.id.test6_3Container1Duration),
                requireView().findViewById<View>(R.id.test6_3Container2Duration),
                requireView().findViewById<View>(R.id.test6_3Container3Duration)
            ).forEach {
                if (!it.findViewById<EditText>(R.id.itemInput).text.toString().isValidDurationFormat()) {
                    valid = false
                }
            }
            listOf(
                requireView().findViewById<View>(R.id.test6_3Container1Power),
                requireView().findViewById<View>(R.id.test6_3Container2Power),
                requireView().findViewById<View>(R.id.test6_3Container3Power)
            ).forEach {
                if (!it.findViewById<EditText>(R.id.itemInput).text.toString().isAllNumber()) {
                    valid = false
                }
            }
        } else if (requireView().findViewById<RadioButton>(R.id.radio9_3).isChecked) {
            // Pace fields are checked with the duration format, because pace is typed as a time.
            listOf(
                requireView().findViewById<View>(R.id.test9_3Container1Pace),
                requireView().findViewById<View>(R.id.test9_3Container2Pace)
            ).forEach {
                if (!it.findViewById<EditText>(R.id.itemInput).text.toString().isValidDurationFormat()) {
                    valid = false
                }
            }
            listOf(
                requireView().findViewById<View>(R.id.test9_3Container1Power),
                requireView().findViewById<View>(R.id.test9_3Container2Power)
            ).forEach {
                if (!it.findViewById<EditText>(R.id.itemInput).text.toString().isAllNumber()) {
                    valid = false
                }
            }
        } else if (requireView().findViewById<RadioButton>(R.id.radioManual).isChecked) {
            valid = requireView().findViewById<View>(R.id.manualContainerPower).findViewById<EditText>(R.id.itemInput).text.toString().isAllNumber()
        }

        // This is the only place the calculate button's enabled state is set. It is recomputed
        // from scratch on each call, so a later valid entry re-enables the button.
        requireView().findViewById<MaterialButton>(R.id.btnCalculate).isEnabled = valid
    }
}
