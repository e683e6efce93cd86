package com.lordeza.pioneer.otto;

import android.location.Location;

/**
 * An event for location update.
 */
public class LocationEvent {

    /**
     * May be any Location the sender passes.
     */
    public Location location;

    public LocationEvent(Location loc) {
        location = loc;
    }
}
