/*
 * Captures List<NetworkWorkoutLibraryContent?>? at runtime so Gson keeps each element's declared
 * class.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.network.model.workout_library.NetworkWorkoutLibraryContent

class WorkoutLibraryContentTypeToken :
    TypeToken<List<NetworkWorkoutLibraryContent?>?>()
