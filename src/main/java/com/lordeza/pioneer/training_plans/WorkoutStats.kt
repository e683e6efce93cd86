/*
 * Holds a workout's optional duration, distance and stress, each defaulting to null.
 */
package com.lordeza.pioneer.training_plans

data class WorkoutStats
(
  val duration: Double? = null,
  val distance: Double? = null,
  val stress: Double? = null
)
