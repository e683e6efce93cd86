// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// listener.OnChartValueSelectedListener. Written from the app's calls.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
