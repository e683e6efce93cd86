/*
 * Captures List<WorkoutStats?>? at runtime so Gson deserializes WorkoutStats elements.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.workoutbuilder.WorkoutStats

class WorkoutEstimationTypeToken : TypeToken<List<WorkoutStats?>?>()
