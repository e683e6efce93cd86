/*
 * Each run of the update task just records data through recordData.
 */
package com.lordeza.pioneer.run

internal fun RunRecordBaseFragment.runUpdateTask() {
    recordData()
}
