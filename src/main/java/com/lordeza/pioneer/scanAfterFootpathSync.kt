/*
 * Delegates entirely to scanForBatteryAsWellAsSyncHeightWeight and does no other work.
 */
package com.lordeza.pioneer

fun MainActivity.scanAfterFootpathSync() {
    scanForBatteryAsWellAsSyncHeightWeight()
}
