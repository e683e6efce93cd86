/*
 * Ends the deletion's loading state and, if asked, finishes the host activity when one is
 * attached.
 */
package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.base.LordezaFragment

internal fun onDeleteWorkoutDone(fragment: LordezaFragment, finishActivityAfterDeletingWkt: Boolean) {
    fragment.hideLoading()
    if (finishActivityAfterDeletingWkt) {
        fragment.activity?.finish()
    }
}
