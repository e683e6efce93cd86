// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// data.BarEntry, a bar, or a stack of bars when given several values (its y is then their sum).
// Written from the app's calls.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private float[] mYVals;
    private float mNegativeSum;
    private float mPositiveSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public BarEntry(float x, float[] vals) {
        this(x, vals, null);
    }

    public BarEntry(float x, float[] vals, Object data) {
        super(x, 0f, data);
        mYVals = vals;
        float sum = 0f;
        for (float v : vals) {
            sum += v;
            if (v < 0) {
                mNegativeSum -= v;
            } else {
                mPositiveSum += v;
            }
        }
        setY(sum);
    }

    public float[] getYVals() {
        return mYVals;
    }

    public boolean isStacked() {
        return mYVals != null;
    }

    /** The sum of the negative stack values, as a positive number. */
    public float getNegativeSum() {
        return mNegativeSum;
    }

    public float getPositiveSum() {
        return mPositiveSum;
    }

    @Override
    public BarEntry copy() {
        return isStacked() ? new BarEntry(getX(), mYVals.clone(), getData()) : new BarEntry(getX(), getY(), getData());
    }
}
