// Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served here):
// data.ScatterDataSet, points drawn as shapes of one size. Written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

import java.util.List;

public class ScatterDataSet extends LineScatterCandleRadarDataSet<Entry> implements IScatterDataSet {

    private float mShapeSize = 15f;
    private IShapeRenderer mShapeRenderer = null;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /** In pixels. */
    @Override
    public float getScatterShapeSize() {
        return mShapeSize;
    }

    public void setScatterShapeSize(float size) {
        mShapeSize = size;
    }

    @Override
    public IShapeRenderer getShapeRenderer() {
        return mShapeRenderer;
    }

    public void setShapeRenderer(IShapeRenderer shapeRenderer) {
        mShapeRenderer = shapeRenderer;
    }
}
