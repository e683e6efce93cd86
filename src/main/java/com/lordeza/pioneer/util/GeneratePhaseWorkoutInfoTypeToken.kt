/*
 * Captures List<WorkoutInfoIrs>? at runtime so Gson deserializes typed elements.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.network.model.WorkoutInfoIrs

class GeneratePhaseWorkoutInfoTypeToken : TypeToken<List<WorkoutInfoIrs>?>()
