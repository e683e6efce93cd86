/*
 * Sets up ImperialMetricNumberPicker for body weight with a pound range and a kilogram range, each
 * with a default, labels ending in " lbs" or " kg", and Util's conversions between the two units.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet
import com.lordeza.pioneer.util.Util

/**
 * These bounds and the default are in pounds; the formatters show the METRIC values are in
 * kilograms.
 */
private const val IMPERIAL_MIN = 3
private const val IMPERIAL_MAX = 562
private const val IMPERIAL_DEFAULT = 154

private const val METRIC_MIN = 1
private const val METRIC_MAX = 255
private const val METRIC_DEFAULT = 70

class WeightPicker(context: Context, attrs: AttributeSet? = null) :
    ImperialMetricNumberPicker(
        imperialMin = IMPERIAL_MIN,
        imperialMax = IMPERIAL_MAX,
        imperialDefault = IMPERIAL_DEFAULT,
        metricMin = METRIC_MIN,
        metricMax = METRIC_MAX,
        metricDefault = METRIC_DEFAULT,
        metricFormatter = { "${it} kg" },
        imperialFormatter = { "${it} lbs" },
        metricToImperialConverter = Util::kgToLbs,
        imperialToMetricConverter = Util::lbsToKg,
        context = context,
        attrs = attrs
    )
