/*
 * Room type converters that store an Exercise column as JSON text using the app-wide Gson instance
 * and rebuild it from that text; null passes through as null in both directions.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.trainingplan.Exercise

class ExerciseConverter {

    @TypeConverter
    fun fromExerciseToString(exercise: Exercise?): String? = if (exercise == null) {
        null
    } else {
        App.getInstance().gson.toJson(exercise)
    }

    @TypeConverter
    fun fromStringToExercise(value: String?): Exercise? = if (value == null) {
        null
    } else {
        App.getInstance().gson.fromJson(value, Exercise::class.java)
    }

}
