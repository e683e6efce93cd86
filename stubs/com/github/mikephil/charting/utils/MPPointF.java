// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here): utils.MPPointF,
// a float point. Written from the app's calls.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Nothing is pooled in this stand-in, so there is nothing to give back. */
    public static void recycleInstance(MPPointF instance) {
    }
}
