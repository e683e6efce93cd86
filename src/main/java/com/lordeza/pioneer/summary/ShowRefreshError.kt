/*
 * Shows an error dialog of the given type, titled with the error title and code.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.R
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.util.AlertDialogUtil

internal fun SummaryFragment.showRunsDownloadResult(
    errorType: ErrorType,
    code: Int
) {
    // For example, code 404 gives the error title followed by ": 404".
    AlertDialogUtil.showError(
        errorType,
        getNonNullContext(),
        "${getString(R.string.title_error)}: $code"
    )
}
