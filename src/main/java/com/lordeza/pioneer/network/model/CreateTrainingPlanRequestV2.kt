/*
 * Describes a plan creation request in the newer form: race type, weekly volume, a per-day week
 * structure and a list of phases. None of these has a default.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.trainingplan.DayStructure
import com.lordeza.pioneer.training_plans.RaceChoice

data class CreateTrainingPlanRequestV2(
    @SerializedName("race_type") val raceType: RaceChoice,
    val volume: WeeklyTrainingVolume,
    @SerializedName("week_structure") val weekStructure: List<DayStructure>,
    val phases: List<PhaseRequest>
)
