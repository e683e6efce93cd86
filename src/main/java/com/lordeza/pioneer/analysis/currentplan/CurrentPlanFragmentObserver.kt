/*
 * Wraps a lambda as a LiveData Observer whose equality and hash follow the wrapped function, so
 * two wrappers around the same lambda count as one observer.
 */
package com.lordeza.pioneer.analysis.currentplan

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class CurrentPlanFragmentObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(newValue: Any?) = function(newValue)

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
