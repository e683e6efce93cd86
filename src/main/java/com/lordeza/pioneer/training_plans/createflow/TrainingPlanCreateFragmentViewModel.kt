/*
 * Holds the shared state of the training plan creation flow and fetches phases for a chosen number
 * of weeks. The state covers the selected week-structure tab, a seven-entry weekly structure, the
 * expanded phase and the request being built. The request object is created once in init, with its
 * distance unit taken from the global measurement setting.
 */
package com.lordeza.pioneer.training_plans.createflow

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.trainingplan.DayStructure
import com.lordeza.pioneer.network.model.CreateTrainingPlanRequest
import com.lordeza.pioneer.network.model.PhasesStructureResponse
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit

class TrainingPlanCreateFragmentViewModel(application: Application) : AndroidViewModel(application) {
    var weekStructureSelectedTab: TrainingPlanWorkoutType = TrainingPlanWorkoutType.LONG
    /**
     * Starts with seven entries, each holding its own empty list, so every entry can be filled
     * separately.
     */
    var weeklyStructure = MutableLiveData(
        arrayListOf(
        DayStructure(ArrayList()),
        DayStructure(ArrayList()),
        DayStructure(ArrayList()),
        DayStructure(ArrayList()),
        DayStructure(ArrayList()),
        DayStructure(ArrayList()),
        DayStructure(ArrayList()))
    )
    var expandedPhaseType: Int? = null

    val createTrainingPlanSettings: CreateTrainingPlanRequest
    val createTrainingPlanSettingsLiveData = MutableLiveData<CreateTrainingPlanRequest>()
    var planLibraryId: String = ""

    val phaseStructureResponse = MutableLiveData<PhasesStructureResponse>()

    init {
        // Metric selects meters; any other unit value falls back to miles.
        val distanceUnit = if (MeasurementUnit.globalVarUnit == MeasurementUnit.UNIT_METRIC){
            Workout.Segment.DistanceUnit.meter
        } else {
            Workout.Segment.DistanceUnit.mile
        }
        createTrainingPlanSettings = CreateTrainingPlanRequest(
            0,
            0,
            0.0,
            distanceUnit,
        )
    }

    /**
     * Suspends, so it must be called from a coroutine; the work is delegated to FuelUtil.
     */
    suspend fun buildPhasesForWeeks(numWeeks :Int) = FuelUtil.getPhasesForWeeks(numWeeks)
}
