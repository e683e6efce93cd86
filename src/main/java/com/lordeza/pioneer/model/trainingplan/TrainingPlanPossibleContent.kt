/*
 * Node with optional plan, library collection and workout payloads, each defaulting to null,
 * beside the inherited id and type. The library collection is read from the library_collection
 * JSON key. Nothing here ties the type to which payload is set.
 */
package com.lordeza.pioneer.model.trainingplan

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.trainingplan.network.TrainingPlanLibraryCollectionNetwork

class TrainingPlanPossibleContent(
    id: String,
    type: TrainingPlanNodeNodeType = TrainingPlanNodeNodeType.LIBRARY,
    val plan: TrainingPlan? = null,
    @SerializedName("library_collection")
    val libraryCollection: TrainingPlanLibraryCollectionNetwork? = null,
    val workout: Workout? = null
) : TrainingPlanNode(id, type)
