package com.lordeza.pioneer.model.trainingplan

import com.google.gson.annotations.SerializedName

data class PlanPhase(
    /* name of the phase */
    @SerializedName("name")
    var name: String,
    /* summary or description of the phase */
    @SerializedName("summary")
    val summary: String,
    /* first day of this phase within the plan */
    @SerializedName("start_day")
    var startDay: Int,
    /* last day of this phase within the plan */
    @SerializedName("end_day")
    var endDay: Int,
    /* day structures that make up a week of this phase */
    @SerializedName("week_structure")
    var weekStructure: MutableList<DayStructure> = ArrayList(),
    /* order within the list of phases */
    @SerializedName("order")
    var sortOrder: Int = 0,
    var type: String? = null
)
