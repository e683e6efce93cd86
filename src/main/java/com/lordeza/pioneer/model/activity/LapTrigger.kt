/*
 * Maps lap trigger kinds to integer codes 0 to 8. getLapTrigger returns null for a null code or
 * for a code that no entry has.
 */
package com.lordeza.pioneer.model.activity

enum class LapTrigger(val serviceInt: Int?) {
    MANUAL(0),
    TIME(1),
    DISTANCE(2),
    POSITION_START(3),
    POSITION_LAP(4),
    POSITION_WAYPOINT(5),
    POSITION_MARKED(6),
    SESSION_END(7),
    FITNESS_EQUIPMENT(8);

    companion object {
        fun getLapTrigger(serviceInt: Int?): LapTrigger? {
            return values().firstOrNull { it.serviceInt == serviceInt }
        }
    }
}
