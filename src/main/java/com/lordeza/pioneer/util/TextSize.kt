package com.lordeza.pioneer.util

import com.lordeza.pioneer.extensions.spToPx

/**
 * Utility class for obtaining (programmatically) text sizes that should be consistent across screens.
 */
object TextSize {
    /**
     * Values are converted from sp to pixels once, when the object first initializes.
     */
    val titleSuperSuperBig = 32.spToPx
    val titleBigger = 23.spToPx
    val titleBig = 20.spToPx
    val title = 17.spToPx
    val text = 15.spToPx
    val textSmall = 13.spToPx
}
