package com.lordeza.pioneer.model.trainingplan

/**
 * Both fields start null and must be set before use.
 */
class PlanLibraryWithTrainingPlans {
    var planLibrary: PlanLibrary? = null
    var trainingPlans: List<TrainingPlan>? = null

}
