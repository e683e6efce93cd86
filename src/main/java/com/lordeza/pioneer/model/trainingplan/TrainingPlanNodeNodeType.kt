/*
 * Maps each kind of training plan node to the string identifier a service uses for it.
 */
package com.lordeza.pioneer.model.trainingplan

enum class TrainingPlanNodeNodeType(val serviceId: String) {
    PLAN("plan"),
    LIBRARY("library"),
    WORKOUT("workout");

    companion object {
        /**
         * Scans all constants in order and needs an exact, case-sensitive match. A null or unknown
         * id returns null instead of throwing.
         */
        fun getTrainingPlanNodeNodeTypeByServiceIdentifier(serviceId: String?): TrainingPlanNodeNodeType? {
            for (nodeType in TrainingPlanNodeNodeType.values()) {
                if (serviceId == nodeType.serviceId) {
                    return nodeType
                }
            }
            return null
        }
    }
}
