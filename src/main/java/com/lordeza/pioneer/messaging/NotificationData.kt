/*
 * Builds a typed notification payload from a flat string map of push data. The map must contain a
 * locale. Each field is parsed from its own key, and a value that fails to parse becomes null
 * instead of rejecting the payload. The notification type is derived from the type key combined
 * with the CP-estimation and workout fields.
 */
package com.lordeza.pioneer.messaging

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App

data class NotificationData(
    val localizedTitleStringResKey: String? = null,
    val locale: String? = null,
    val localizedBodyStringResKey: String? = null,
    val bodyArguments: List<String>? = null,
    val activityId: Long? = null,
    val workoutId: Long? = null,
    val usedForCpEstimation: Boolean? = null,
    val workoutSource: String? = null,
    val workoutSourceId: String? = null,
    val notificationType: NotificationType? = null,
    var outdatedActivityIds: LongArray? = null,
    var oldCp: Double? = null
) {
    companion object {
        fun toNotificationData(map: Map<String, String>): NotificationData? {
            // A map without a locale yields no data at all, even if every other key is present.
            map["locale"] ?: return null

            // Strict parsing accepts only "true" or "false"; any other text becomes null.
            val usedForCpEstimation = map["used-for-cp-estimation"]?.toBooleanStrictOrNull()
            val workoutId = map["workout-id"]?.toLongOrNull()

            // Body arguments are split on hyphens, so "5-10" becomes ["5", "10"]. The easy-run
            // flag is true only when CP estimation is explicitly true and the workout id parsed.
            return NotificationData(
                localizedBodyStringResKey = map["body-loc-key"],
                locale = map["locale"],
                localizedTitleStringResKey = map["title-loc-key"],
                bodyArguments = map["body-loc-args"]?.split("-"),
                usedForCpEstimation = usedForCpEstimation,
                workoutId = workoutId,
                activityId = map["activity-id"]?.toLongOrNull(),
                workoutSource = map["workout-source"],
                workoutSourceId = map["workout-source-id"],
                notificationType = NotificationType.getNotificationTypeFromServiceId(
                    map["notification_type"],
                    usedForCpEstimation == true && workoutId != null
                ),
                outdatedActivityIds = map["outdated-activity-ids"]?.let {
                    // The value must be a JSON array of numbers, so "[3,7]" becomes longArrayOf(3,
                    // 7).
                    try {
                        App.getInstance().gson.fromJson<List<Long>>(it, object : TypeToken<List<Long>>() {}.type)
                            ?.toLongArray()
                    } catch (e: Exception) {
                        // Malformed JSON leaves the field null and does not abort building the
                        // rest of the data.
                        null
                    }
                },
                oldCp = map["old-cp"]?.toDoubleOrNull()
            )
        }
    }
}
