/*
 * Holds the date-time passed to AlarmScheduler.schedule, as a data class with value equality.
 */
package com.lordeza.pioneer.alarmscheduler

import org.threeten.bp.LocalDateTime

data class AlarmItem(
	val time: LocalDateTime
)
