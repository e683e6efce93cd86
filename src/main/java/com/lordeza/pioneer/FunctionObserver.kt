package com.lordeza.pioneer

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a function to a LiveData [Observer]; two adapters are equal when they wrap the same function.
 */
class FunctionObserver(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * For FunctionAdapter
     */
    override fun getFunctionDelegate() = function

    /**
     * Instances wrapping the same function compare equal, so a new wrapper matches a registered
     * one.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            // Anything that is not both an Observer and a FunctionAdapter, including null, is
            // unequal.
            false
        }
    }

    /**
     * Recommended to override hashCode if equals is overridden.
     */
    override fun hashCode() = getFunctionDelegate().hashCode()
}
