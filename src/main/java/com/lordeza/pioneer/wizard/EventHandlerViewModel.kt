/*
 * Android view model holding an event handler that must be assigned before it is first read.
 */
package com.lordeza.pioneer.wizard

import android.app.Application
import androidx.lifecycle.AndroidViewModel

open class EventHandlerViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var eventHandler: EventHandler
}
