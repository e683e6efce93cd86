/*
 * Marker interface that adds nothing to Painter and only gives velocimeter painters their own
 * type.
 */
package com.lordeza.pioneer.speedometer.painter.velocimeter;

import com.lordeza.pioneer.speedometer.painter.Painter;

public interface InternalVelocimeterPainter extends Painter{

}
