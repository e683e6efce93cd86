/*
 * Holds one exercise parsed by Gson, mapping the recommended_timing key to recommendedTiming; the
 * constructor defaults type to PLYOMETRICS.
 */
package com.lordeza.pioneer.model.trainingplan

import com.google.gson.annotations.SerializedName

data class Exercise(
        var title: String? = null,
        var description: String? = null,
        var type: ExerciseType = ExerciseType.PLYOMETRICS,
        @SerializedName("recommended_timing") var recommendedTiming: ExerciseRecommendedTiming? = null,
        var content: String? = null
)
