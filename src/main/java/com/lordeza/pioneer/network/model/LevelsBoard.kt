/*
 * Pairs a race goal and a plan source string with the list of levels that Gson decodes from
 * levels_data.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.training_plans.RaceChoice

data class LevelsBoard(
        @SerializedName("goal_type")
        val goalType: RaceChoice,

        @SerializedName("plan_source")
        val planSource: String,

        @SerializedName("levels_data")
        val levels: List<LevelData>
)
