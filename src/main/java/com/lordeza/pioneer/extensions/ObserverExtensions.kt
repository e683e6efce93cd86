/*
 * Lets a LiveData observer receive one value, after which its wrapper unregisters itself.
 */
package com.lordeza.pioneer.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(value: T) {
            observer.onChanged(value)
            // Removes the wrapper, because the caller's observer was never registered directly.
            removeObserver(this)
        }
    })
}
