// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here): utils.MPPointD,
// a double point. Written from the app's calls.
package com.github.mikephil.charting.utils;

public class MPPointD {

    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
