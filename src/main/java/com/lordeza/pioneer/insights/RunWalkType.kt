/*
 * Maps the running and walking classifications to a display string and a color resource.
 */
package com.lordeza.pioneer.insights

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil

enum class RunWalkType(
        @StringRes val titleStringRes: Int,
        @ColorRes val colorRes: Int) {
    RUN(titleStringRes = R.string.title_running, colorRes = R.color.colorPurpleLight),
    WALK(titleStringRes = R.string.title_walking, colorRes = R.color.colorBlue);

    /**
     * Resolved through ColorUtil on every read, so nothing is cached here.
     */
    val color: Int
        get() = ColorUtil.getColor(colorRes)

    fun getDisplayTitle(context: Context): String = context.getString(titleStringRes)
}
