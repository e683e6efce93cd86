package com.lordeza.pioneer.workoutbuilder

import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.model.activity.Intensity

/**
 * Combines stats by folding into a fresh WorkoutStats, so items are only read; an empty list
 * yields a WorkoutStats with its defaults.
 */
fun List<WorkoutStats>.joinWorkoutStats(): WorkoutStats {
    val reduceOp = { acc: WorkoutStats, item: WorkoutStats ->
        acc.apply {
            distance = distance?.let { item.distance?.plus(it) ?: it } ?: item.distance
            stress = stress?.let { item.stress?.plus(it) ?: it } ?: item.stress
            if (intensityZones.isNullOrEmpty()) {
                intensityZones = item.intensityZones
            } else {
                // Adds zone values index by index over Intensity entries; a zone the item lacks
                // counts as 0.
                intensityZones = intensityZones.orEmpty().toMutableList().also { list ->
                    Intensity.entries.forEachIndexed { index, _ ->
                        list[index] = list[index] + (item.intensityZones.getSafe(index) ?: 0)
                    }
                }
            }
            duration = duration?.let { item.duration?.plus(it) ?: it } ?: item.duration
        }
    }
    return fold(WorkoutStats(), reduceOp)
}
