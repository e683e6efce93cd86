/*
 * Adapts a one-argument function into a LiveData Observer that passes each value it receives to
 * that function. equals and hashCode both go through the wrapped function, so two separate
 * instances that wrap the same function compare equal and hash alike.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
