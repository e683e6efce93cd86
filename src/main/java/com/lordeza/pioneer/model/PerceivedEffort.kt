package com.lordeza.pioneer.model

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil

/**
 * The runner's rating of effort (RPE) after a run, from 1 (very easy) to 10 (all out); value is
 * the stored and sent form.
 */
enum class PerceivedEffort(val value: Int, val displayTextStringRes: Int, val colorRes: Int) {
    ONE(1, R.string.run_effort_very_easy, R.color.colorZone1),
    TWO(2, R.string.run_effort_easy, R.color.colorZone1),
    THREE(3, R.string.run_effort_smooth, R.color.colorZone2),
    FOUR(4, R.string.run_effort_moderate, R.color.colorZone2),
    FIVE(5, R.string.run_effort_medium, R.color.colorZone3),
    SIX(6, R.string.run_effort_uncomfortable, R.color.colorZone3),
    SEVEN(7, R.string.run_effort_hard, R.color.colorZone4),
    EIGHT(8, R.string.run_effort_very_hard, R.color.colorZone4),
    NINE(9, R.string.run_effort_extremely_hard, R.color.colorZone5),
    TEN(10, R.string.run_effort_all_out, R.color.colorZone5),
    ;

    val color: Int
        @JvmName("colorInt") get() = getColor()

    val enabledTextColorInt: Int get() = ColorUtil.getColor(R.color.colorWhite)

    fun getDisplayText(context: Context): String = context.getString(displayTextStringRes)

    fun getColor(): Int = ColorUtil.getColor(colorRes)

    companion object {
        fun getPerceivedEffortByValue(value: Int?): PerceivedEffort? {
            return entries.firstOrNull { it.value == value }
        }
    }
}
