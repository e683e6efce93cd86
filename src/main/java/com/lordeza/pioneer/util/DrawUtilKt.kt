/*
 * Returns a mutated, optionally tinted copy, so the tint affects only the copy. It returns null
 * when the receiver or its constant state is null.
 */
package com.lordeza.pioneer.util

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

fun Drawable?.getNewCopy(newColor: Int? = null): Drawable? {
    return this?.constantState?.newDrawable()
        ?.mutate()
        ?.apply {
            if (newColor != null) DrawableCompat.setTint(this, newColor)
        }
}
