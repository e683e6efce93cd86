/*
 * Queues filling both battery circles on circleOne's queue, returning whether posting succeeded.
 */
package com.lordeza.pioneer

fun MainActivity.fillCircleBatteryOnPost(): Boolean {
    return circleOne.post {
        fillCircleBatteryIndicator(circleOne, null)
        fillCircleBatteryIndicator(circleTwo(), null)
    }
}
