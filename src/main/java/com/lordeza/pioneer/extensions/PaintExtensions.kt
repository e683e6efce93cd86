/*
 * Gives a Paint's text height: ascent is negative, so descent minus ascent spans both.
 */
package com.lordeza.pioneer.extensions

import android.graphics.Paint

fun Paint.height(): Float {
    return this.descent() - this.ascent()
}
