/*
 * Holds one training plan library collection in the shape Gson reads from JSON, with
 * SerializedName mapping snake_case keys onto the fields.
 */
package com.lordeza.pioneer.model.trainingplan.network

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.trainingplan.TrainingPlanPossibleContent

/**
 * Fields without SerializedName match JSON keys of the same name, and the four nullable fields may
 * be missing from a payload.
 */
data class TrainingPlanLibraryCollectionNetwork (
    val id: String,
    val title: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("parent_id") val parentId: String,
    val order: Int,
    val system: Boolean,
    val description: String? = null,
    val tags: List<String>? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    val content: List<TrainingPlanPossibleContent>? = null
)
