// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// components.Legend. Written from the app's calls. One row of entries below the content; the
// LegendRenderer fills the entries and the size they need.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {

    private List<LegendEntry> mEntries = new ArrayList<>();
    private final float mFormSize = Utils.convertDpToPixel(8f);
    private final float mFormToTextSpace = Utils.convertDpToPixel(5f);
    private final float mXEntrySpace = Utils.convertDpToPixel(6f);

    public float mNeededWidth = 0f;
    public float mNeededHeight = 0f;

    public Legend() {
        mYOffset = Utils.convertDpToPixel(3f);
    }

    public List<LegendEntry> getEntries() {
        return mEntries;
    }

    public void setEntries(List<LegendEntry> entries) {
        mEntries = entries;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public float getFormToTextSpace() {
        return mFormToTextSpace;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }
}
