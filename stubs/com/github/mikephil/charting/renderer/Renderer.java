// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// renderer.Renderer, the base of all renderers. Written from the app's calls.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer {

    protected ViewPortHandler mViewPortHandler;

    public Renderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }
}
