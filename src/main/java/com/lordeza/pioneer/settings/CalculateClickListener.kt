package com.lordeza.pioneer.settings

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.widget.dialog.SpinnerDialogFragment
import org.json.JSONArray
import org.json.JSONObject

/**
 * Calculate button of the critical power calculator: sends the selected test's results with the
 * conditions of the run (POST V1/training, as the best-effort estimate does) while a spinner shows.
 * CalculateResponseHandler stores the returned training baseline.
 */
internal class CalculateClickListener(val frag: CriticalPowerCalculateFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        frag.activity?.dismissKeyboard()
        val view = frag.requireView()
        val metric = App.prefs.getString("user_unit", "") == "meters"

        val elevation = view.findViewById<EditText>(R.id.inputElevation).text.toString().toDoubleOrNull() ?: 0.0
        // The slider maps 0..100 onto the unit's range, as the fragment shows it.
        val temperatureProgress = view.findViewById<SeekBar>(R.id.seekTemperature).progress
        val temperature = if (metric) {
            (temperatureProgress * (CriticalPowerCalculateFragment.TEMP_CELSIUS_HIGH - CriticalPowerCalculateFragment.TEMP_CELSIUS_LOW) / 100 + CriticalPowerCalculateFragment.TEMP_CELSIUS_LOW).toDouble()
        } else {
            Util.fahrenheitToCelsius((temperatureProgress * (CriticalPowerCalculateFragment.TEMP_FAHRENHEIT_HIGH - CriticalPowerCalculateFragment.TEMP_FAHRENHEIT_LOW) / 100 + CriticalPowerCalculateFragment.TEMP_FAHRENHEIT_LOW).toDouble())
        }

        val params = JSONObject()
        params.put("cptest_result", JSONArray(getTestResults(view, metric)))
        params.put("env_info", JSONObject().apply {
            put("elevation", if (metric) elevation else Util.feetToMeters(elevation))
            put("temperature", temperature)
            put("humidity", view.findViewById<SeekBar>(R.id.seekHumidity).progress)
        })

        val spinner = SpinnerDialogFragment()
        spinner.show(frag.parentFragmentManager, null)
        Fuel.post("${FuelUtil.getPathApiV1()}/training")
            .jsonBody(params.toString())
            .responseJson(CalculateResponseHandler(this, spinner))
    }

    /**
     * One result per effort of the checked test: its label, the power when the test asks for it,
     * and the speed and duration of the effort.
     */
    private fun getTestResults(view: View, metric: Boolean): List<JSONObject> {
        fun input(containerId: Int) = view.findViewById<View>(containerId).findViewById<EditText>(R.id.itemInput).text.toString()
        fun seconds(containerId: Int) = input(containerId).split(":").fold(0) { total, part -> total * 60 + part.toInt() }
        fun result(label: String, power: Int?, speed: Double, durationSeconds: Int) = JSONObject().apply {
            put("label", label)
            power?.let { put("power", it) }
            put("speed", speed)
            put("duration", durationSeconds)
        }
        // A distance run in the entered time: metres per second.
        fun race(label: String, metres: Double, containerId: Int) = seconds(containerId).let { result(label, null, metres / it, it) }
        fun laps(label: String, metres: Double, powerId: Int, durationId: Int) = seconds(durationId).let { result(label, input(powerId).toInt(), metres / it, it) }
        // Pace is entered per kilometre or per mile.
        val paceMetres = if (metric) 1000.0 else Util.milesToMeters(1.0)
        fun minutes(label: String, minutes: Int, powerId: Int, paceId: Int) = result(label, input(powerId).toInt(), paceMetres / seconds(paceId), minutes * 60)

        return when {
            view.findViewById<RadioButton>(R.id.radio5k).isChecked -> listOf(race(RaceChoice.FiveK.serverValue, 5000.0, R.id.duration5kContainer))
            view.findViewById<RadioButton>(R.id.radio10k).isChecked -> listOf(race(RaceChoice.TenK.serverValue, 10000.0, R.id.duration10kContainer))
            // Efforts of 2, 6 and 3 laps of a 400 m track.
            view.findViewById<RadioButton>(R.id.radio6_3).isChecked -> listOf(
                laps("2_laps", 800.0, R.id.test6_3Container1Power, R.id.test6_3Container1Duration),
                laps("6_laps", 2400.0, R.id.test6_3Container2Power, R.id.test6_3Container2Duration),
                laps("3_laps", 1200.0, R.id.test6_3Container3Power, R.id.test6_3Container3Duration)
            )
            view.findViewById<RadioButton>(R.id.radio9_3).isChecked -> listOf(
                minutes("9_minutes", 9, R.id.test9_3Container1Power, R.id.test9_3Container1Pace),
                minutes("3_minutes", 3, R.id.test9_3Container2Power, R.id.test9_3Container2Pace)
            )
            else -> listOf(JSONObject().apply {
                put("label", "manual")
                put("power", input(R.id.manualContainerPower).toInt())
            })
        }
    }
}
