/*
 * Lists the running surfaces, each tying a lowercase wire value to a display string resource and a
 * color resource. Callers turn a raw value into a constant with getSurfaceTypeByValue, then
 * resolve its label or color for display.
 */
package com.lordeza.pioneer.model

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.util.ColorUtil

enum class SurfaceType(val value: String, @StringRes val displayTextStringRes: Int, @ColorRes val colorRes: Int) {
    ROAD("road", R.string.run_surface_road, R.color.colorRoad),
    TRAIL("trail", R.string.run_surface_trail, R.color.colorTrail),
    TRACK("track", R.string.run_surface_track, R.color.colorTrack),
    GRASS("grass", R.string.run_surface_grass, R.color.colorGrass),
    SAND("sand", R.string.run_surface_sand, R.color.colorSand),
    SNOW("snow", R.string.run_surface_snow, R.color.colorSnow),
    TREADMILL("treadmill", R.string.run_surface_treadmill, R.color.colorTreadmill);

    companion object {
        fun getSurfaceTypeByValue(value: String?): SurfaceType? {
            // Matching ignores case, so "Trail" returns TRAIL, and a value that matches no
            // constant returns null.
            return values().firstOrNull { it.value.equalsIgnoreCase(value) }
        }
    }

    fun getDisplayText(context: Context): String {
        // Needs a Context so the label is resolved from the app's string resources.
        return context.getString(this.displayTextStringRes)
    }

    fun getColor(): Int {
        // Unlike getDisplayText, this takes no Context and resolves the color through ColorUtil.
        return ColorUtil.getColor(colorRes)
    }
}
