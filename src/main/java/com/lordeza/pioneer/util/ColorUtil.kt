/*
 * Resolves colour resources through the application instance into ARGB ints, Compose colours and
 * Glance providers, and does channel arithmetic on them. The resource-id methods resolve ids with
 * getColor and pass the ints to their Int-based counterparts, which read channels with the Int
 * extensions.
 */
package com.lordeza.pioneer.util

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.glance.unit.ColorProvider
import com.lordeza.pioneer.App
import kotlin.math.roundToInt

object ColorUtil {
    fun getColor(@ColorRes resID: Int): Int {
        return ContextCompat.getColor(App.instance, resID)
    }

    fun getComposeColor(@ColorRes resID: Int): Color {
        return Color(getColor(resID))
    }

    fun getComposeColorProvider(@ColorRes resID: Int): ColorProvider {
        return ColorProvider(Color(getColor(resID)))
    }

    /**
     * The first argument is a colour resource id, not a colour int.
     */
    fun getColorWithAlphaFromRes(color: Int, alpha: Double): Int {
        return colorWithAlpha(getColor(color), alpha)
    }

    fun colorWithAlpha(color: Int, alpha: Double): Int {
        // The alpha is clamped to 0..1 first. For example, 0.5 gives round(127.5) = 128 (0x80).
        // With an opaque input this yields 0x80RRGGBB. A colour whose alpha is already lower keeps
        // its lower alpha.
        val alphaChannel = (255 * alpha.coerceIn(0.0, 1.0)).roundToInt()
        // Keeps the lower of the existing and requested alpha, and the RGB channels
        return (color and 0x00FFFFFF) or (minOf(color ushr 24, alphaChannel) shl 24)
    }

    /**
     * Takes resource ids; mixColorInts takes resolved colour ints.
     */
    fun mixColors(color1: Int, color2: Int, mixPoint: Double = 0.5): Int {
        return mixColorInts(getColor(color1), getColor(color2), mixPoint)
    }


    /**
     * mixPoint is color1's weight, so 1.0 returns color1 and 0.0 returns color2. For example, red
     * channels 200 and 100 at 0.75 give 200*0.75 + 100*0.25 = 175.
     */
    fun mixColorInts(color1: Int, color2: Int, mixPoint: Double = 0.5): Int {
        // toInt truncates, so fractional averages round down, and the mask keeps each channel to 8
        // bits.
        val mixedAlpha = takeAverage(color1.alpha(), color2.alpha(), mixPoint).toInt().and(0xFF)
        val mixedRed = takeAverage(color1.red(), color2.red(), mixPoint).toInt().and(0xFF)
        val mixedGreen = takeAverage(color1.green(), color2.green(), mixPoint).toInt().and(0xFF)
        val mixedBlue = takeAverage(color1.blue(), color2.blue(), mixPoint).toInt().and(0xFF)

        return (mixedAlpha shl 24) or (mixedRed shl 16) or (mixedGreen shl 8) or mixedBlue
    }

    /**
     * The weight is clamped to 0..1 so the result stays between the two inputs.
     */
    private fun takeAverage(int1: Int, int2: Int, weight: Double): Double {
        val trimmedWeight = weight.coerceIn(0.0, 1.0)
        return (int1.toFloat() * trimmedWeight) + (int2.toFloat() * (1 - trimmedWeight))
    }

    /**
     * An empty array returns null instead of a drawable, and a corner radius of 0 keeps the
     * corners square.
     */
    fun createGradientFromColors(colorIntsArray: IntArray, orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT): Drawable? {
        if (colorIntsArray.isEmpty()) return null
        return GradientDrawable(orientation, colorIntsArray).apply {
            cornerRadius = 0f
        }
    }

    /**
     * Ids are resolved in list order, which sets the gradient's colour order. An empty list yields
     * null.
     */
    fun createGradientFromColorRes(colorResIntArray: List<Int>, orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT): Drawable? {
        val colors = colorResIntArray.map {
            getColor(it)
        }.toIntArray()

        return createGradientFromColors(colors, orientation)
    }
}
