/*
 * Each chart metric carries a color resource for drawing its data, and Distance and
 * VerticalOscillation share the same gray.
 */
package com.lordeza.pioneer.graphing

import androidx.annotation.ColorRes
import com.lordeza.pioneer.R

enum class Metric(@ColorRes val colorID: Int) {
    Distance(colorID = R.color.colorGray),
    Power(colorID = R.color.colorLordezaOrange),
    Pace(colorID = R.color.colorBlue),
    HeartRate(colorID = R.color.colorRed),
    Cadence(colorID = R.color.colorPink),
    GroundContactTime(colorID = R.color.colorBlueLight),
    VerticalOscillation(colorID = R.color.colorGray),
    None(colorID = R.color.colorText)
}
