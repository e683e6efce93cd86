// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// components.LegendEntry, one data set's label and colour in the legend. Written from the app's
// calls.
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;

    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}
