/*
 * Links each service id string to a local NotificationId and resolves an incoming id to its entry.
 * The "scheduled_workout" id can resolve to either of two entries, depending on a flag.
 */
package com.lordeza.pioneer.messaging

import com.lordeza.pioneer.util.NotificationId

enum class NotificationType(val serviceId: String, val notificationId: NotificationId) {
    RUN_UPLOADED("run_uploaded", NotificationId.RUN_UPLOADED),
    APPAREL_LIFETIME("apparel_lifetime", NotificationId.APPAREL_LIFETIME),
    CP_CHANGE("cp_change", NotificationId.CP_CHANGE),
    AUTO_CP_SWITCH_OVER("auto_cp_switch_over", NotificationId.AUTO_CP_SWITCH_OVER),
    CP_ESTIMATION_COMPLETE("cp_estimation_complete", NotificationId.CP_ESTIMATION_COMPLETE),
    SCHEDULED_WORKOUT("scheduled_workout", NotificationId.SCHEDULED_WORKOUT),
    EASY_RUN_WORKOUT("scheduled_workout_easy_run", NotificationId.EASY_RUN_WORKOUT);

    companion object {
        fun getNotificationTypeFromServiceId(
            serviceId: String?,
            easyRunWorkout: Boolean = false
        ): NotificationType? {
            // With the flag set, "scheduled_workout" becomes EASY_RUN_WORKOUT; otherwise the
            // search below returns SCHEDULED_WORKOUT.
            if (serviceId == SCHEDULED_WORKOUT.serviceId && easyRunWorkout) {
                return EASY_RUN_WORKOUT
            }
            // A null or unknown service id matches nothing and returns null.
            return values().find { serviceId == it.serviceId }
        }
    }
}
