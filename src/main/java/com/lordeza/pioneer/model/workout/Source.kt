package com.lordeza.pioneer.model.workout

/**
 * Where a scheduled workout comes from: a Lordeza training plan, the Lordeza workout library or
 * another platform. serviceIdentifier is the backend's name for it.
 */
enum class Source(val serviceIdentifier: String) {
    Lordeza("lordeza"),
    LordezaWorkout("lordeza_workout"),
    Other("other");

    fun isLordezaWorkout(): Boolean = this == Lordeza || this == LordezaWorkout

    companion object {
        /**
         * Unknown or missing identifiers give Other.
         */
        fun getSourceByServiceIdentifier(serviceIdentifier: String?): Source {
            return entries.firstOrNull { it.serviceIdentifier == serviceIdentifier } ?: Other
        }
    }
}
