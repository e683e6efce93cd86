/*
 * Maps zone indices 0 to 4 to the five zone color resources and resolves them to color ints. Any
 * index without a matching entry falls back to zone 5.
 */
package com.lordeza.pioneer.insights.timeinzone

import androidx.annotation.ColorRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.util.ColorUtil

enum class TrainingZoneType(@ColorRes val colorRes: Int) {

    ZONE_1(R.color.colorZone1),
    ZONE_2(R.color.colorZone2),
    ZONE_3(R.color.colorZone3),
    ZONE_4(R.color.colorZone4),
    ZONE_5(R.color.colorZone5);


    companion object {

        fun getColorResForZone(zoneIndex: Int): Int {
            // When getSafe yields null for the index, zone 5's color is used instead.
            return TrainingZoneType.entries.getSafe(zoneIndex)?.colorRes ?: TrainingZoneType.ZONE_5.colorRes
        }

        fun getColorIntForZone(zoneIndex: Int): Int {

            val colorRes = TrainingZoneType.getColorResForZone(zoneIndex)

            return ColorUtil.getColor(colorRes)
        }

    }
}
