package com.lordeza.pioneer

import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.util.AlertDialogUtil

private suspend fun MainActivity.showDownloadError(errorType: ErrorType, code: Int) {
    // The title is title_error plus the code, e.g. code 404 appends ": 404".
    AlertDialogUtil.showError(
        errorType,
        this,
        getString(R.string.title_error) + ": $code"
    )
}
