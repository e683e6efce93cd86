/*
 * Carries optional workout totals plus one count per Intensity value, and folds a list of them
 * into a single summed total.
 */
package com.lordeza.pioneer.workoutbuilder

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.model.activity.Intensity

data class WorkoutStats(
        var duration: Double? = null,
        var distance: Double? = null,
        var stress: Double? = null,
        @SerializedName("intensity_zones") var intensityZones: List<Int>? = Intensity.values().map { 0 })

fun List<WorkoutStats>.combine(): WorkoutStats {
    var duration = 0.0
    var distance = 0.0
    var stress = 0.0
    val intensityZones = Intensity.values().map { 0 }.toMutableList()

    forEach {
        duration += it.duration ?: 0.0
        distance += it.distance ?: 0.0
        stress += it.stress ?: 0.0

        // A null zone list, or a null from getSafe at an index, adds 0, so the result always keeps
        // one slot per Intensity value.
        intensityZones.indices.forEach { i ->
            intensityZones[i] +=  it.intensityZones?.getSafe(i) ?: 0
        }
    }

    // Totals that are not above zero become null, so combining an empty list gives a WorkoutStats
    // with every field null.
    return WorkoutStats(duration.takeIf { it > 0 },
            distance.takeIf { it > 0 },
            stress.takeIf { it > 0 },
            intensityZones.takeIf { it.any { it > 0 } })
}
