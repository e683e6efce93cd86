/*
 * Maps zone numbers to the five zone color resources, falling back to ZONE_5 when getSafe yields
 * null for the given position. It resolves those resources to color ints through the application
 * context.
 */
package com.lordeza.pioneer.insights.timeinzone

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe

enum class TimeInZone (@ColorRes val colorRes: Int) {
    ZONE_1(R.color.colorZone1),
    ZONE_2(R.color.colorZone2),
    ZONE_3(R.color.colorZone3),
    ZONE_4(R.color.colorZone4),
    ZONE_5(R.color.colorZone5);

    companion object {
        fun getColorResForZone(zone: Int) : Int {
            return TimeInZone.values().toList().getSafe(zone)?.colorRes ?: ZONE_5.colorRes
        }
        fun getColorIntForZone(zone: Int) : Int {
            return ContextCompat.getColor(App.instance, getColorResForZone(zone))
        }
    }
}
