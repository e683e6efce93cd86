/*
 * Names the three states a BLE link can be reported in.
 */
package com.lordeza.ble

enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
}
