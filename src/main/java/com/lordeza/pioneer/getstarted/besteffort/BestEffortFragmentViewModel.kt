/*
 * Holds the best-effort form values and, in doManualCPCalculation, turns them into a CP test
 * payload for the server. The method posts the payload, then reports the chosen get-started flow.
 * Only if the test post succeeds does it switch off automatic CP, first on the server and then in
 * local prefs. raceChoice is lateinit, so it must be assigned before the calculation runs.
 */
package com.lordeza.pioneer.getstarted.besteffort

import android.app.Application

import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.getstarted.GetStartedFlowOption
import com.lordeza.pioneer.model.UserPrefs
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit

import kotlin.math.roundToInt

import org.json.JSONObject
import org.threeten.bp.Duration

/**
 * Stores the user's best effort input for later posting to the server
 */
class BestEffortFragmentViewModel(application: Application) : AndroidViewModel(application) {
    lateinit var raceChoice: RaceChoice
    var startingElevation = 0
    var bestEffortDuration: Duration = Duration.ZERO
    /**
     * 68 °F and 20 °C are the same temperature, so the default is equal whichever unit is
     * preferred.
     */
    var temperature: Double = when (TemperatureUnitType.getUserPreferredTemperatureUnit()) {
        TemperatureUnitType.FAHRENHEIT -> 68.0
        TemperatureUnitType.CELSIUS -> 20.0
    }
    var humidity: Int = 60

    suspend fun doManualCPCalculation(): FuelError? {
        val bestEffortDurationSeconds = bestEffortDuration.seconds
        // Any race other than 5K or 10K throws instead of returning a FuelError.
        val bestEffortDistanceMetres = when (raceChoice) {
            RaceChoice.FiveK -> 5000.0
            RaceChoice.TenK -> 10000.0
            else -> throw NotImplementedError("Only 5k and 10k allowed")
        }

        // Speed is distance over whole seconds, e.g. 5000 m in 1500 s gives about 3.33 m/s.
        // Elevation is converted to metres and rounded, and temperature is sent in Celsius.
        val cpTestJson = JSONObject(mapOf<String, Any>(
            "cptest_result" to arrayOf(
                mapOf<String, Any>(
                    "label" to raceChoice.serverValue,
                    "speed" to (bestEffortDistanceMetres / bestEffortDurationSeconds),
                    "duration" to (bestEffortDurationSeconds)
                )
            ),
            "env_info" to mapOf(
                "elevation" to MeasurementUnit.fromShortUnitToMetres(startingElevation.toDouble(), MeasurementUnit.getGlobalVarUnit()).roundToInt(),
                "temperature" to TemperatureUnitType.fromPreferredUnitToCelsius(temperature),
                "humidity" to humidity
            )
        )).toString()

        val error = FuelUtil.postCpTestTraining(cpTestJson)

        // The chosen flow is reported regardless; its own error is not surfaced
        val chosenFlowOption = GetStartedFlowOption.HISTORICAL_BEST_EFFORT
        FuelUtil.postGetStartedChosenFlow(chosenFlowOption)

        // A failed CP test post returns here, so neither preference is changed.
        error?.let {
            return@doManualCPCalculation it
        }

        val userPrefsResult = FuelUtil.saveUserPreferences(UserPrefs(false))
        // The local flag is written only when the server save reports no error. Either way the
        // method returns null, because error is null at this point.
        if (userPrefsResult.second == null) {
            App.prefs.edit {
                putBoolean("user_cp_auto", false)
            }
        }

        return error
    }
}
