/*
 * Suspending action that forwards run to the held fragment's finishWithOkResult.
 */
package com.lordeza.pioneer.filter.create

class FinishWithOkResultAction(private val fragment: BaseCreateFilterFragment) {

    suspend fun run() {
        fragment.finishWithOkResult()
    }
}
