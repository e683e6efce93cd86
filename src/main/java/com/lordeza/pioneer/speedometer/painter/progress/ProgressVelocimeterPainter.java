/*
 * Adds setValue to the painter contract, supplying the progress value to draw.
 */
package com.lordeza.pioneer.speedometer.painter.progress;

import com.lordeza.pioneer.speedometer.painter.Painter;

public interface ProgressVelocimeterPainter extends Painter{
	
	public void setValue(float value);
	
}
