/*
 * Pairs a running state with an optional inner state; colorInt turns the state's color resource
 * into a color value.
 */
package com.lordeza.pioneer.model.user

import com.lordeza.pioneer.util.ColorUtil

data class UserRunningStatus(
    val state: UserRunningState,
    val innerState: UserRunningInnerState? = null
) {
    val colorInt get() = ColorUtil.getColor(state.colorRes)
}
