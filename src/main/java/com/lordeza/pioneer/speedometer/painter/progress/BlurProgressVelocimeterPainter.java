/*
 * Adds a strong normal blur to the progress painter by giving the inherited paint a mask filter
 * after the base setup.
 */
package com.lordeza.pioneer.speedometer.painter.progress;

import android.graphics.BlurMaskFilter;

public class BlurProgressVelocimeterPainter extends ProgressVelocimeterPainterImp{

	public BlurProgressVelocimeterPainter(int circleColor,float width,int startAt) {
		super(circleColor,width,startAt);
		paint.setMaskFilter(new BlurMaskFilter(45, BlurMaskFilter.Blur.NORMAL));
	}

}
