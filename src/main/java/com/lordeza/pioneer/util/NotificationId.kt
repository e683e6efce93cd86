/*
 * Gives each notification a fixed integer id, so posting again under the same id replaces the
 * earlier notification.
 */
package com.lordeza.pioneer.util

enum class NotificationId(val id: Int) {
    OFFLINE_SYNC(900),
    FOOTPATH_FULL(901),
    FOOTPATH_AUTO(902),
    POD_HEALTH(903),
    FOOTPATH_AUTO_TRIGGER_RECEIVER(904),
    NOTIFICATION_ID_LOC(100),
    NOTIFICATION_ID_CP_UPDATE(101),
    RUN_UPLOADED(102),
    APPAREL_LIFETIME(103),
    CP_CHANGE(104),
    AUTO_CP_SWITCH_OVER(105),
    CP_ESTIMATION_COMPLETE(106),
    SCHEDULED_WORKOUT(107),
    EASY_RUN_WORKOUT(108),
    /**
     * A new entry needs an id that no other entry uses.
     */
    LORDEZA_RUN(800)
}
