/*
 * Sends each lifecycle event of an observed owner to logd under one tag.
 */
package com.lordeza.pioneer.logger

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class LoggingLifecycleObserver(private val tag: Tag): LifecycleObserver {
    /**
     * ON_ANY routes every event here; the event argument tells which.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun log(source: LifecycleOwner, event: Lifecycle.Event) {
        logd(tag, source, event.name)
    }
}
