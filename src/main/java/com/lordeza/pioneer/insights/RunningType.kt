/*
 * Maps each terrain-based running type to its title string and color resource, for showing labels
 * and colors in insights.
 */
package com.lordeza.pioneer.insights

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil

enum class RunningType(
        @StringRes val titleStringRes: Int,
        @ColorRes val colorRes: Int) {
    FLAT(titleStringRes = R.string.title_flat_running, colorRes = R.color.colorGreen),
    UPHILL(titleStringRes = R.string.title_uphill_running, colorRes = R.color.colorBlue),
    DOWNHILL(titleStringRes = R.string.title_downhill_running, colorRes = R.color.colorBlueLight),
    HIKING(titleStringRes = R.string.title_hiking, colorRes = R.color.colorPurpleLight);

    /**
     * Converts the color resource to a color value through ColorUtil each time it is read.
     */
    val color: Int
        get() = ColorUtil.getColor(colorRes)

    /**
     * The title string is looked up in the caller's context, so it follows that context's locale.
     */
    fun getDisplayTitle(context: Context): String = context.getString(titleStringRes)
}
