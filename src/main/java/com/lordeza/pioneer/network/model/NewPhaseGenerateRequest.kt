/*
 * Holds a phase definition whose fields Gson maps to snake_case JSON keys, with a copy that
 * separates its mutable parts.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.trainingplan.DayStructure

data class NewPhaseGenerateRequest(
    var name: String,
    var summary: String,
    @SerializedName("scale_ratio")
    var scale: Double = 1.0,
    @SerializedName("type")
    var phaseType: String,
    @SerializedName("workout_types")
    var workoutTypes: List<String>,
    var order: Int = 0,
    @SerializedName("week_structure")
    var weekStructure: MutableList<DayStructure>,
    var volume: WeeklyTrainingVolume,
    @SerializedName("start_day")
    var startDay: Int,
    @SerializedName("end_day")
    var endDay: Int
) {
    /**
     * Plain copy() would share the week list and the volume object, so here each day and the
     * volume are copied into new objects and edits to one request leave the other alone.
     */
    fun deepCopy(): NewPhaseGenerateRequest {

        return copy(
            weekStructure = weekStructure.map { it.copy() }.toMutableList(),
            volume = volume.copy()
        )

    }
}
