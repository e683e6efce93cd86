/*
 * Loads the test workouts and attaches an estimate to each one. It also holds the chosen workout
 * and start date that scheduleTestWorkout sends.
 */
package com.lordeza.pioneer.getstarted.singlerunstart

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.util.FuelUtil
import org.threeten.bp.LocalDate

class GetStartedSingleRunViewModel(application: Application): AndroidViewModel(application) {

    suspend fun getNineThreeTestWorkouts(): Pair<List<Workout>, FuelError?> = FuelUtil.getNineThreeWorkouts().let { response ->
        ArrayList<Workout>().apply {
            response.first.forEach {
                // One estimation request per workout, run one after another. A failed estimate
                // leaves the three fields null.
                val estimation = FuelUtil.getWorkoutEstimation(it).first
                it.estimateDuration = estimation?.duration
                it.estimateStress = estimation?.stress
                it.estimateDistance = estimation?.distance
                add(it)
            }
        } to response.second
    }

    /**
     * Returns null when no workout was chosen. Otherwise it sets id to -1 on the stored workout
     * object itself before creating the user workout.
     */
    suspend fun scheduleTestWorkout(): Pair<UserWorkoutInfoWithWorkout?, FuelError?>? = workoutToSchedule?.apply {
        id = -1
    }?.let {
        FuelUtil.createUserWorkout(it, startDate)
    }
    var workoutToSchedule: Workout? = null
    /**
     * Defaults to the date on which the view model was created.
     */
    var startDate: LocalDate = LocalDate.now()
}
