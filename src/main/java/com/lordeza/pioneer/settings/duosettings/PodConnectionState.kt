/*
 * Pod connection states; isConnected holds for both connected states, not for trying or failed.
 */
package com.lordeza.pioneer.settings.duosettings

enum class PodConnectionState {
    TRYING_TO_CONNECT,
    CONNECTED,
    CONNECTED_AND_AVAILABLE_FOR_COMMANDS,
    FAILED_TO_CONNECT;

    val isConnected: Boolean
        get() = this == CONNECTED || this == CONNECTED_AND_AVAILABLE_FOR_COMMANDS
}
