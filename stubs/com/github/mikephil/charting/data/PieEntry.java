// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// data.PieEntry, one slice: its value is the entry's y. Written from the app's calls.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
