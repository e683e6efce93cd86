// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// animation.ChartAnimator. Written from the app's calls; the app starts no animations, so both
// phases stay at 1 (everything shown).
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
