package com.lordeza.pioneer

import com.lordeza.pioneer.power_calculator.EventCoordinator
import com.lordeza.pioneer.room.UserEventDetail

private suspend fun MainActivity.editWidgetEvent(userEvent: UserEventDetail) {
    // Editing is delegated to EventCoordinator with this activity as context.
    EventCoordinator.editEvent(this, userEvent)
}
