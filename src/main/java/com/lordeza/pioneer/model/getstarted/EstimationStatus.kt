/*
 * Lists the states an estimation can be in, each with its service identifier.
 */
package com.lordeza.pioneer.model.getstarted

enum class EstimationStatus(val serviceId: String) {
    STARTED("started"),
    COMPLETED("completed"),
    DISCARDED("discarded"),
    ABORTED("aborted"),
    ERROR("error"),
    NONE("")
}
