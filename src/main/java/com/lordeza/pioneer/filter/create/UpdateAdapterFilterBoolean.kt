/*
 * Suspending action whose run calls updateAdapter on the fragment passed in.
 */
package com.lordeza.pioneer.filter.create

class UpdateAdapterFilterBoolean(private val fragment: BaseCreateFilterFragment) {

    suspend fun run() {
        fragment.updateAdapter()
    }
}
