/*
 * Adapts a lambda to a LiveData Observer whose onChanged calls it.
 */
package com.lordeza.pioneer.summary

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun getFunctionDelegate() = function

    override fun onChanged(p0: T) {
        function(p0)
    }

    /**
     * Two adapters are equal when their function delegates are equal, and hashCode follows the
     * same delegate.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode() = functionDelegate.hashCode()
}
