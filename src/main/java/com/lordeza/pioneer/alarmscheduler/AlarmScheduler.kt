/*
 * Contract for scheduling an AlarmItem and for cancelling with an optional reason that defaults to
 * null.
 */
package com.lordeza.pioneer.alarmscheduler

interface AlarmScheduler {
	fun schedule(item: AlarmItem)
	fun cancel(reason: String? = null)
}
