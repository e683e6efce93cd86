package com.lordeza.pioneer.training_plans.chart

import androidx.annotation.ColorInt

/**
 *
 * Helper class if each dataset in the chart should have a matching label.
 * Each label contains the actual text for the label and the color to use for the compound drawable.
 *
 */
data class LabelWithColor(val labelText: String, @ColorInt val colorInt: Int)
