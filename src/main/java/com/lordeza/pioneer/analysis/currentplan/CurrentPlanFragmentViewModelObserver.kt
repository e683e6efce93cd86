/*
 * Wraps a one-argument function as a LiveData Observer that hands each new value to it, with
 * equality and hashing taken from that function.
 */
package com.lordeza.pioneer.analysis.currentplan

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that forwards each change to a function
 */
class CurrentPlanFragmentViewModelObserver(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {

    /**
     * Equals
     */
    override fun equals(other: Any?): Boolean {
        // Another FunctionAdapter observer matches when it wraps an equal function, whatever its
        // class.
        if (other is Observer<*> && other is FunctionAdapter) {
            return this.getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    /**
     * Function delegate
     */
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Hash code
     */
    override fun hashCode(): Int {
        // Follows equals by hashing only the delegate.
        return getFunctionDelegate().hashCode()
    }

    /**
     * On changed
     */
    override fun onChanged(t: Any?) {
        this.function.invoke(t)
    }
}
