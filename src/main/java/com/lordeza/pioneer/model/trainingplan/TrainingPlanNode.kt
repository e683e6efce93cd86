/*
 * Base node with an id and a mutable type that defaults to LIBRARY.
 */
package com.lordeza.pioneer.model.trainingplan

open class TrainingPlanNode(
    val id: String,
    var type: TrainingPlanNodeNodeType = TrainingPlanNodeNodeType.LIBRARY
)
