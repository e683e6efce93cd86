// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// model.GradientColor, the two ends of a bar's colour gradient. Written from the app's calls.
package com.github.mikephil.charting.model;

public class GradientColor {

    private final int startColor;
    private final int endColor;

    public GradientColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }
}
