/*
 * Bundles device-information strings, any of which may be null, and toString prints "null" for a
 * missing one.
 */
package com.lordeza.ble

class DeviceInfoEvent(
    var fwVersion: String?,
    var modelNumber: String?,
    var swRevision: String?
) {
    override fun toString(): String {
        return "model number: $modelNumber, " +
                "firmware version: $fwVersion, " +
                "software revision: $swRevision"
    }
}
