// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// components.Description, a text drawn in the chart's bottom-right corner. Written from the app's
// calls; it is empty until a text is set.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
