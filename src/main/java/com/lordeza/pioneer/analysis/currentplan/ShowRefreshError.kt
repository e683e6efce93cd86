package com.lordeza.pioneer.analysis.currentplan

import com.lordeza.pioneer.R
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.util.AlertDialogUtil

/**
 * Shows an error dialog when refreshing the current plan fails.
 * @param errorType type of the error
 * @param errorCode error code appended to the dialog message
 */
internal fun CurrentPlanFragment.showRefreshError(errorType: ErrorType, errorCode: Int) {
    // The message is the error title, a colon and the code, e.g. code 500 gives "<title>: 500".
    AlertDialogUtil.showError(errorType, nonNullContext, "${getString(R.string.title_error)}: $errorCode")
}
