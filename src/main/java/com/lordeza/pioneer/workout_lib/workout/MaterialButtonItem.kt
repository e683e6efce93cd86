/*
 * Holds one button's text, icon resource and an optional value returned on click.
 */
package com.lordeza.pioneer.workout_lib.workout

data class MaterialButtonItem(
    val textString: CharSequence,
    val iconRes: Int,
    val any: Any? = null
)
