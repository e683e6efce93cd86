package com.lordeza.pioneer.otto;

public class DeviceInfoEvent {

    public String modelNumber;
    public String fwVersion;
    public String swRevision;

    /**
     * Arguments come in a different order from the fields: the firmware version is first.
     */
    public DeviceInfoEvent(String fwVersion, String modelNumber, String swRevision) {
        this.modelNumber = modelNumber;
        this.fwVersion = fwVersion;
        this.swRevision = swRevision;
    }

    @Override
    public String toString() {
        return "model number: " + modelNumber + ", firmware version: " + fwVersion
                + ", software revision: " + swRevision;
    }
}
