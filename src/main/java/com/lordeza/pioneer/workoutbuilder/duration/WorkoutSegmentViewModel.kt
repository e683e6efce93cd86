/*
 * Holds per-screen state for editing one segment. The segment starts as null in its LiveData and
 * is edited in place by the fragment. cp stays null until fillCp copies it from GlobalVar.
 */
package com.lordeza.pioneer.workoutbuilder.duration

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workoutbuilder.target.TargetSpan

class WorkoutSegmentViewModel(application: Application) : AndroidViewModel(application) {
    var targetSpan: TargetSpan? = null
    val workoutSegmentLiveData = MutableLiveData<Workout.Segment>(null)
    var cp: Float? = null

    fun fillCp() {
        cp = GlobalVar.cp
    }
}
