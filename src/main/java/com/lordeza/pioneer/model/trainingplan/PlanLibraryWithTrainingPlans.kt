/*
 * Room loads a PlanLibrary with every TrainingPlan whose libraryId equals its id.
 */
package com.lordeza.pioneer.model.trainingplan

import androidx.room.Embedded
import androidx.room.Relation

class PlanLibraryWithTrainingPlans {
    @Embedded
    var planLibrary: PlanLibrary? = null
    @Relation(parentColumn = "id", entityColumn = "libraryId")
    var trainingPlans: List<TrainingPlan>? = null

}
