/*
 * Adapts a nullable-value callback into a lifecycle Observer that forwards each change to it.
 */
package com.lordeza.pioneer.post_run

import androidx.lifecycle.Observer

class PostRunFragmentObserver<T>(private val function: (T?) -> Unit) :
    Observer<T> {
    /**
     * Two wrappers are equal when they hold the same function object.
     */
    override fun equals(other: Any?): Boolean {
        return (other is PostRunFragmentObserver<*>) &&
            function == other.function
    }

    override fun hashCode(): Int = function.hashCode()

    override fun onChanged(value: T) {
        function(value)
    }
}
