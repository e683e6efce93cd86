/*
 * Holds the activity type picked in the workout type picker. Null means no type is selected.
 */
package com.lordeza.pioneer.workoutbuilder.workouttype

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.model.ActivityType

class WorkoutTypePickerViewModel(application: Application) : AndroidViewModel(application) {

  var selectedActivity: ActivityType? = null
}
