package com.lordeza.pioneer

private suspend fun MainActivity.hideLoadingAfterUpload() {
    // Only hides loading; upload success or failure is not reported here.
    hideLoading()
}
