package com.lordeza.pioneer.otto;

/**
 * An event for offline data.
 */
public class OfflineDataEvent {

    /**
     * Boxed bytes, so elements may be null.
     */
    public Byte[] data;

    public OfflineDataEvent(Byte[] data) {
        this.data = data;
    }
}
