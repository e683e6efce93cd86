package com.lordeza.pioneer.otto;

public class BatteryLevelEvent {

    /**
     * Stored as given, with no range check.
     */
    public int percentage;

    public BatteryLevelEvent(int percentage) {
        this.percentage = percentage;
    }

    @Override
    public String toString() {
        return "Battery Level ===> " + percentage + "%";
    }
}
