/*
 * Counts pending tasks under a lock; any leave or notify that finds the count at zero or below
 * runs the stored callback, which stays stored and can run again.
 */
package com.lordeza.pioneer.util

class DispatchGroup {
    private var count: Int = 0
    private var runnable: (() -> Unit)? = null

    @Synchronized
    fun enter() {
        count++
    }

    @Synchronized
    fun leave() {
        count--
        notifyGroup()
    }

    @Synchronized
    fun notify(r: () -> Unit) {
        runnable = r
        notifyGroup()
    }

    private fun notifyGroup() {
        if (count <= 0) {
            runnable?.invoke()
        }
    }
}
