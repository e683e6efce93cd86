/*
 * Bundles stress, distance and duration as three floats in one value.
 */
package com.lordeza.pioneer.training_plans.planbuilder

data class StressDistanceDuration(val stress: Float,
                                  val distance: Float,
                                  val duration: Float)
