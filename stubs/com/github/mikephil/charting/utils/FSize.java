// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here): utils.FSize,
// a width and height pair. Written from the app's calls.
package com.github.mikephil.charting.utils;

public final class FSize {

    public float width;
    public float height;

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Nothing is pooled in this stand-in, so there is nothing to give back. */
    public static void recycleInstance(FSize instance) {
    }
}
