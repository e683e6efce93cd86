/*
 * Carries a week's chart BarData, its total stress and a Float share per workout type.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import com.github.mikephil.charting.data.BarData
import com.lordeza.pioneer.model.TrainingPlanWorkoutType

data class WeekDetailInfo(val weekBars: BarData,
                          val totalStress: Float,
                          val workoutTypePercentages: Map<TrainingPlanWorkoutType, Float>)
