package com.lordeza.pioneer.insights.power

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil

/**
 * Keys of the power-duration curve data sets: best efforts grouped by the age of their run, and
 * the modeled curve. Data sets are ordered by sortOrder; the modeled curve has no legend title.
 */
enum class PowerDurationGraphKey(val sortOrder: Int,
                                 @ColorRes val colorRes: Int,
                                 @StringRes val titleRes: Int?) {
    POWER_0(0, R.color.colorBlue, R.string.pdc_label_last_30_days), // run in the last 30 days
    POWER_1(1, R.color.colorBlueLight, R.string.pdc_label_30_to_75_days), // run 30 to 75 days ago
    POWER_2(2, R.color.colorBlueOpaque, R.string.pdc_label_more_than_75_days), // run more than 75 days ago
    MODELED_POWER(3, R.color.colorTextTertiary, null);

    val colorInt: Int
        get() = ColorUtil.getColor(colorRes)

    fun getTitleString(context: Context): String? = titleRes?.let { context.getString(it) }
}
