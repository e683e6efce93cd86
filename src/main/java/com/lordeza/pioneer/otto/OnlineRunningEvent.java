package com.lordeza.pioneer.otto;

import com.lordeza.pioneer.model.OnlineFeature;

/**
 * An event for online running feature vector arrival.
 */
public class OnlineRunningEvent {

    public long ts;
    public int power;
    public int heartRate;

    public OnlineFeature feature;

    public OnlineRunningEvent(long ts, int p, int hr, OnlineFeature f) {
        this.ts = ts;
        power = p;
        heartRate = hr;
        feature = f;
    }

    /**
     * Feature must be non-null, or this throws.
     */
    @Override
    public String toString() {
        return "Online event ===> power: " + power + ", heart rate: " + heartRate
                + ", feature: " + feature.toString();
    }
}
