package com.lordeza.pioneer.model.trainingplan

/**
 * Supplemental Note used for training plans
 */
data class SupplementalNote(
    var title: String? = null,
    var description: String? = null
)
