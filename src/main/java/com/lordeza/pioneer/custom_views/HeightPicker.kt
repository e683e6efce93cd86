package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet
import com.lordeza.pioneer.util.Util

/**
 * Imperial limits, in inches.
 */
private const val IMPERIAL_MIN = 24
private const val IMPERIAL_MAX = 107
private const val IMPERIAL_DEFAULT = 69

/**
 * Metric limits, in cm.
 */
private const val METRIC_MIN = 61
private const val METRIC_MAX = 272
private const val METRIC_DEFAULT = 175

/**
 * Height in whole cm, or in whole inches shown as feet and inches.
 */
class HeightPicker(context: Context, attrs: AttributeSet? = null) :
    ImperialMetricNumberPicker(
        imperialMin = IMPERIAL_MIN,
        imperialMax = IMPERIAL_MAX,
        imperialDefault = IMPERIAL_DEFAULT,
        metricMin = METRIC_MIN,
        metricMax = METRIC_MAX,
        metricDefault = METRIC_DEFAULT,
        metricFormatter = { "$it cm" },
        imperialFormatter = { "${it / 12}' ${it % 12}\"" },
        metricToImperialConverter = Util::cmToInch,
        imperialToMetricConverter = Util::inchToCm,
        context = context,
        attrs = attrs
    )
