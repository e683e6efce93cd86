/*
 * Finishing a run after saving just calls disconnectAndFinish on the fragment.
 */
package com.lordeza.pioneer.run

internal fun RunRecordBaseFragment.finishRunAfterSaving() {
    disconnectAndFinish()
}
