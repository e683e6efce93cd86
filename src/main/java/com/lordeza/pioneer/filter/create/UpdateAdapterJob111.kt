/*
 * Wraps the fragment's updateAdapter call as a suspending block that coroutine builders such as
 * launch accept.
 */
package com.lordeza.pioneer.filter.create

import kotlinx.coroutines.CoroutineScope

internal class UpdateAdapterJob111(private val fragment: BaseCreateFilterFragment) : suspend CoroutineScope.() -> Unit {
    /**
     * The scope argument is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.updateAdapter()
    }
}
