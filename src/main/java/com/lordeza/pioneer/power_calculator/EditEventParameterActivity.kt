/*
 * Lets the user pick one event parameter (surface, elevation, temperature or humidity) from a
 * scrolling picker and hands the choice back to EventCoordinator. onCreate reads the mode, the
 * current value and the training environment from EventCoordinator and resolves the starting
 * values. It then calls getPickerInfo, which builds the picker entries and the starting index, and
 * also records where the training value sits in that same list. The picker is filled from those
 * entries, and setEventParameterText writes the read-only training and event rows. Save returns
 * the selected entry's data through EventCoordinator.finishEditingParameter, and reset returns
 * null.
 */
package com.lordeza.pioneer.power_calculator

import android.os.Bundle
import android.text.Spannable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivityEditEventParameterBinding
import com.lordeza.pioneer.model.PickerInfo
import com.lordeza.pioneer.model.PickerItem
import com.lordeza.pioneer.model.RaceEnvironment
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.model.TrainingEnvironment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.CustomTypefaceSpan
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import kotlin.math.roundToInt

class EditEventParameterActivity : BaseActivity() {
    /**
     * Which parameter is being edited; read from EventCoordinator.parameterSelectionMode
     * everywhere in this activity and never stored locally.
     */
    enum class Mode { Surface, Elevation, Temperature, Humidity }

    /**
     * Elevation ranges are in the display unit: metric runs 0–5000 in steps of 10 (501 entries)
     * and imperial runs 0–15000 in steps of 100 (151 entries). Picker data is always stored in
     * meters.
     */
    private val maximumElevationImperial = 15000
    private val elevationStepImperial = 100
    private val maximumElevationMetric = 5000
    private val elevationStepMetric = 10
    private val minimumElevation = 0
    private val defaultElevation = 0.0
    /**
     * Humidity is a fraction, so 0.5 is shown as 50 %. The temperature default is in Celsius,
     * because getPickerInfo converts it to Fahrenheit only for the imperial list.
     */
    private val defaultHumidity = 0.5
    private val defaultTemperature = 10.0

    private lateinit var pickerInfo: PickerInfo
    private var surface: SurfaceType? = null
    private var trainingElevation: Double? = null
    private var elevation: Double? = null
    /**
     * Positions of the training value inside pickerInfo.items. getPickerInfo writes them and
     * setEventParameterText(true) reads them, so they are only valid after getPickerInfo has run.
     */
    private var trainingElevationPickerIndex: Int = 0
    private var temperature: Double? = null
    private var trainingTemperature: Double? = null
    private var trainingTemperaturePickerIndex: Int = 0
    private var humidity: Double? = null
    private var trainingHumidity: Double? = null
    private var trainingHumidityPickerIndex: Int = 0

    lateinit var activityEditEventParameterBinding: ActivityEditEventParameterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityEditEventParameterBinding = ActivityEditEventParameterBinding.inflate(layoutInflater).also { setContentView(it.root) }
        setSupportActionBar(activityEditEventParameterBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activityEditEventParameterBinding.toolbar.setNavigationOnClickListener { onBackPressed() }

        activityEditEventParameterBinding.resetRow.run {
            title.text = getString(R.string.action_reset)
            title.setTextColor(ColorUtil.getColor(R.color.colorBlue))
            // Reset finishes with a null value for the current mode instead of a picker entry.
            root.setOnClickListener { EventCoordinator.finishEditingParameter(this@EditEventParameterActivity, EventCoordinator.parameterSelectionMode, null) }
        }

        activityEditEventParameterBinding.trainingParameterInputItem.run {
            // Both rows only display text; the value changes only through the picker.
            editText.isFocusable = false
            editText.isFocusableInTouchMode = false
            editText.setTextIsSelectable(false)
            editText.isClickable = false

            bottomDivider.visibility = View.GONE
            bottomInsetDivider.visibility = View.VISIBLE
        }

        activityEditEventParameterBinding.eventParameterInputItem.run {
            editText.isFocusable = false
            editText.isFocusableInTouchMode = false
            editText.setTextIsSelectable(false)
            editText.isClickable = false

            bottomDivider.visibility = View.GONE
            bottomInsetDivider.visibility = View.VISIBLE
        }

        // The training row appears only when training data exists and the mode is not Surface. The
        // event row then drops its top divider because the training row sits directly above it.
        if (EventCoordinator.trainingEnvironment != TrainingEnvironment.empty && EventCoordinator.parameterSelectionMode != Mode.Surface) {
            activityEditEventParameterBinding.last90DaysDescription.visibility = View.VISIBLE
            activityEditEventParameterBinding.trainingParameterInputItem.root.visibility = View.VISIBLE
            activityEditEventParameterBinding.eventParameterInputItem.topDivider.visibility = View.GONE
        } else {
            activityEditEventParameterBinding.last90DaysDescription.visibility = View.GONE
            activityEditEventParameterBinding.trainingParameterInputItem.root.visibility = View.GONE
            activityEditEventParameterBinding.eventParameterInputItem.topDivider.visibility = View.VISIBLE
        }

        when (EventCoordinator.parameterSelectionMode) {
            Mode.Surface -> {
                // Matches the passed string against SurfaceType.value and falls back to ROAD when
                // nothing matches or the parameter is not a String.
                surface = SurfaceType.values().firstOrNull { it.value == (EventCoordinator.selectedParameter as? String) } ?: SurfaceType.ROAD
                title = getString(R.string.event_surface)
                activityEditEventParameterBinding.eventParameterInputItem.title.setText(R.string.event_event_surface)
            }
            Mode.Elevation -> {
                elevation = EventCoordinator.selectedParameter as? Double
                trainingElevation = EventCoordinator.trainingEnvironment.elevation?.takeIf { it != RaceEnvironment.emptyElevation }

                // A missing or "empty" event elevation takes the training elevation, and failing
                // that the default. For example, a null selection with a training elevation of
                // 250.0 starts the picker at 250.0.
                if (elevation == null || elevation == RaceEnvironment.emptyElevation) {
                    elevation = when {
                        trainingElevation == null || trainingElevation == RaceEnvironment.emptyElevation -> defaultElevation
                        else -> trainingElevation
                    }
                }

                title = getString(R.string.event_average_elevation)
                activityEditEventParameterBinding.trainingParameterInputItem.title.setText(R.string.event_training_average_elevation)
                activityEditEventParameterBinding.eventParameterInputItem.title.setText(R.string.event_event_average_elevation)
            }
            Mode.Temperature -> {
                temperature = EventCoordinator.selectedParameter as? Double
                trainingTemperature = EventCoordinator.trainingEnvironment.temperature?.takeIf { it != RaceEnvironment.emptyTemperature }

                if (temperature == null || temperature == RaceEnvironment.emptyTemperature) {
                    temperature = when {
                        trainingTemperature == null || trainingTemperature == RaceEnvironment.emptyTemperature -> defaultTemperature
                        else -> trainingTemperature
                    }
                }

                title = getString(R.string.title_temperature)
                activityEditEventParameterBinding.trainingParameterInputItem.title.setText(R.string.event_training_temperature)
                activityEditEventParameterBinding.eventParameterInputItem.title.setText(R.string.event_event_temperature)
            }
            Mode.Humidity -> {
                humidity = EventCoordinator.selectedParameter as? Double
                trainingHumidity = EventCoordinator.trainingEnvironment.humidity?.takeIf { it != RaceEnvironment.emptyHumidity }

                if (humidity == null || humidity == RaceEnvironment.emptyHumidity) {
                    humidity = when {
                        trainingHumidity == null || trainingHumidity == RaceEnvironment.emptyHumidity -> defaultHumidity
                        else -> trainingHumidity
                    }
                }

                title = getString(R.string.msg_humidity)
                activityEditEventParameterBinding.trainingParameterInputItem.title.setText(R.string.event_training_humidity)
                activityEditEventParameterBinding.eventParameterInputItem.title.setText(R.string.event_event_humidity)
            }
        }

        // Must run after the when block, because getPickerInfo reads the resolved values and sets
        // the training picker indexes.
        pickerInfo = getPickerInfo()

        activityEditEventParameterBinding.parameterPickerView.run {
            picker.wrapSelectorWheel = false
            // Blocks focus from reaching the picker's children, so its value can't be typed in and
            // changes only by scrolling.
            picker.descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS
            // Collapsing the range to a single entry before swapping displayedValues keeps the
            // range from ever exceeding the new array's length. The real maximum is set only
            // afterwards.
            picker.minValue = 0
            picker.value = 0
            picker.maxValue = 0
            picker.displayedValues = pickerInfo.items.map { it.displayText }.toTypedArray()
            picker.maxValue = pickerInfo.items.lastIndex
            picker.value = pickerInfo.currentIndex
            // Only the event row follows the picker; the training row stays fixed.
            picker.setOnValueChangedListener { _, _, _ ->
                setEventParameterText()
            }
        }

        // The training row is filled first from its stored index, then the event row from the
        // picker's current value.
        setEventParameterText(true)
        setEventParameterText()
    }

    private fun setEventParameterText(training: Boolean = false) {
        // Surface uses index 0 for training, since the training row is hidden in that mode.
        val selectedIndex = when {
            training -> when (EventCoordinator.parameterSelectionMode) {
                Mode.Surface -> 0
                Mode.Elevation -> trainingElevationPickerIndex
                Mode.Temperature -> trainingTemperaturePickerIndex
                Mode.Humidity -> trainingHumidityPickerIndex
            }
            else -> activityEditEventParameterBinding.parameterPickerView.picker.value
        }

        val displayText = when (EventCoordinator.parameterSelectionMode) {
            // Puts a space after the º sign, or before the %, so the unit suffix starts at the
            // last space and can be styled separately below.
            Mode.Temperature -> pickerInfo.items[selectedIndex].displayText.replace("\u00ba", "\u00ba ")
            Mode.Humidity -> pickerInfo.items[selectedIndex].displayText.replace("%", " %")
            else -> pickerInfo.items[selectedIndex].displayText
        }

        when {
            training -> activityEditEventParameterBinding.trainingParameterInputItem.editText.setText(displayText)
            else -> activityEditEventParameterBinding.eventParameterInputItem.editText.setText(displayText)
        }

        // Everything from the last space to the end is treated as the unit suffix. Text without a
        // space is left unstyled.
        val superscriptIndex = displayText.lastIndexOf(" ")

        if (superscriptIndex == -1) {
            return
        }

        (when {
            training -> activityEditEventParameterBinding.trainingParameterInputItem.editText.text
            else -> activityEditEventParameterBinding.eventParameterInputItem.editText.text
        } as Spannable).run {
            // The suffix gets the secondary text color, the trimRegular typeface and a size of 24
            // × scaleFactor pixels. The casted text is the Spannable content that setText just
            // placed in the field.
            setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorTextSecondary)), superscriptIndex, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(CustomTypefaceSpan(DrawUtil.trimRegular), superscriptIndex, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan((24f * DrawUtil.scaleFactor).roundToInt()), superscriptIndex, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    private fun getPickerInfo(): PickerInfo {
        val index: Int
        val items: List<PickerItem>

        when (EventCoordinator.parameterSelectionMode) {
            Mode.Surface -> {
                items = SurfaceType.values().map { PickerItem(it.value, it.getDisplayText(this)) }
                // Yields -1 if surface is null, which the return at the end turns into 0.
                index = items.indexOfFirst { (it.data) == surface?.value }
            }
            Mode.Elevation -> {
                // Any stored unit other than "meters" selects the imperial list.
                val units = App.prefs.getString("user_unit", "meters") ?: "meters"
                val displayedElevations: MutableList<Double> = when {
                    units == "meters" -> (minimumElevation..maximumElevationMetric step elevationStepMetric).map { it.toDouble() }
                    else -> (minimumElevation..maximumElevationImperial step elevationStepImperial).map { Util.feetToMeters(it.toDouble()) }
                }.toMutableList()

                // Lookups compare rounded meters, so a stored value matches a step when it rounds
                // to that step.
                val displayedIntegerElevations = displayedElevations.map { it.roundToInt() }.toMutableList()
                val elevationInt = elevation?.roundToInt() ?: 0
                val trainingElevationInt = trainingElevation?.roundToInt() ?: 0
                // This is the gap between neighbouring entries in meters, used to find which gap
                // an off-step value falls into.
                val elevationStep = when {
                    units == "meters" -> 10.0
                    else -> Util.feetToMeters(100.0)
                }

                // Values that fall between the fixed steps are inserted so they can still be selected
                if (!displayedIntegerElevations.contains(elevationInt)) {
                    // Example in metric: 1234.0 rounds to 1234 and lies between 1230 (index 123)
                    // and 1240, so it is inserted at index 124. The exact Double is inserted
                    // alongside, so saving it returns the original value unchanged.
                    val insertIndex = displayedIntegerElevations.indexOfFirst { elevationInt > it && elevationInt < it + elevationStep } + 1
                    displayedElevations.add(insertIndex, elevation ?: 0.0)
                    displayedIntegerElevations.add(insertIndex, elevationInt)
                }

                // The training value is inserted into the same list, so the training row and the
                // picker share one set of indexes.
                if (!displayedIntegerElevations.contains(trainingElevationInt)) {
                    val insertIndex = displayedIntegerElevations.indexOfFirst { trainingElevationInt > it && trainingElevationInt < it + elevationStep } + 1
                    displayedElevations.add(insertIndex, trainingElevation ?: 0.0)
                    displayedIntegerElevations.add(insertIndex, trainingElevationInt)
                }

                // Indexes are looked up only after both insertions, because the second insertion
                // can shift the first value's position.
                index = displayedIntegerElevations.indexOf(elevationInt)
                trainingElevationPickerIndex = displayedIntegerElevations.indexOf(trainingElevationInt)
                items = displayedElevations.map { PickerItem(it, Util.raceElevationToDisplayString(it)) }
            }
            Mode.Temperature -> {
                // Metric lists -50..50 °C. Imperial lists -50..120 °F converted to Celsius, so
                // entry data is always Celsius.
                val displayedTemperatures: List<Double> = when {
                    (App.prefs.getString("user_unit", "meters") ?: "meters") == "meters" -> (-50..50).map { it.toDouble() }
                    else -> (-50..120).map { Util.fahrenheitToCelsius(it.toDouble()) }
                }

                // Integer matching happens in the shown unit, so in imperial a stored Celsius
                // value is converted back to Fahrenheit before rounding.
                val displayedIntegerTemperatures = when {
                    (App.prefs.getString("user_unit", "meters") ?: "meters") == "meters" -> displayedTemperatures.map { it.roundToInt() }
                    else -> displayedTemperatures.map { Util.celsiusToFahrenheit(it).roundToInt() }
                }

                val temperatureInt = when {
                    (App.prefs.getString("user_unit", "meters") ?: "meters") == "meters" -> (temperature ?: defaultTemperature).roundToInt()
                    else -> Util.celsiusToFahrenheit(temperature ?: defaultTemperature).roundToInt()
                }

                val trainingTemperatureInt = when {
                    (App.prefs.getString("user_unit", "meters") ?: "meters") == "meters" -> (trainingTemperature ?: defaultTemperature).roundToInt()
                    else -> Util.celsiusToFahrenheit(trainingTemperature ?: defaultTemperature).roundToInt()
                }

                // In metric, 10.0 °C rounds to 10, which is index 60 (10 − (−50)). A value outside
                // the list gives -1: the picker falls back to 0 at the return, and the training
                // index is clamped to 0.
                index = displayedIntegerTemperatures.indexOf(temperatureInt)
                trainingTemperaturePickerIndex = displayedIntegerTemperatures.indexOf(trainingTemperatureInt).coerceAtLeast(0)
                items = displayedTemperatures.map { PickerItem(it, Util.raceTemperatureToDisplayString(it)) }
            }
            Mode.Humidity -> {
                // 101 entries from 0.0 to 1.0, so an entry's index equals its percentage.
                val displayedHumidities: List<Double> = (0..100).map { it.toDouble() / 100.0 }
                // 0.5 becomes 50, which is index 50. A null humidity counts as 0 %.
                val humidityInt = ((humidity ?: 0.0) * 100.0).roundToInt()
                val trainingHumidityInt = ((trainingHumidity ?: 0.0) * 100.0).roundToInt()
                trainingHumidityPickerIndex = (0..100).indexOf(trainingHumidityInt).coerceAtLeast(0)
                val displayedIntegerHumidities: List<Int> = (0..100).toList()
                index = displayedIntegerHumidities.indexOf(humidityInt)
                items = displayedHumidities.map { PickerItem(it, Util.raceHumidityToDisplayString(it)) }
            }
        }

        // Any value not found in the list opens the picker at its first entry.
        return PickerInfo(items, if (index != -1) index else 0)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clears the menu before inflating so the save action is not added twice.
        menu.clear()
        menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        run {
            when (item.itemId) {
                R.id.action_save -> {
                    // Returns the selected entry's data in EventCoordinator's units: the
                    // SurfaceType value string for surface, meters, Celsius or a 0–1 fraction
                    // otherwise.
                    EventCoordinator.finishEditingParameter(this, EventCoordinator.parameterSelectionMode, pickerInfo.items[activityEditEventParameterBinding.parameterPickerView.picker.value].data)
                }
            }
            // super is called for every item, including save, so the base class still handles
            // items such as home.
            super.onOptionsItemSelected(item)
        }

    override fun onBackPressed() {
        // finish() follows the default back handling, which also serves the toolbar's navigation
        // button.
        super.onBackPressed()
        finish()
    }
}
