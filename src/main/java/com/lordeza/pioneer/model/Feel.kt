/*
 * Lists five run feelings, each pairing a stored lowercase value, a display string resource, an
 * icon string, a color resource and a scale from 5 down to 1. The two companion lookups turn a
 * stored value or a scale back into an entry.
 */
package com.lordeza.pioneer.model

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.util.ColorUtil

enum class Feel(val value: String, val displayTextStringRes: Int, val textIcon: String, val colorRes: Int, val scale: Int) {
    GREAT("great", R.string.run_feel_great, "\uD83D\uDE0E", R.color.colorBlue, 5),
    GOOD("good", R.string.run_feel_good, "\uD83D\uDE04", R.color.colorTeal, 4),
    NORMAL("normal", R.string.run_feel_normal, "\uD83D\uDE42", R.color.colorGreen, 3),
    POOR("poor", R.string.run_feel_poor, "\uD83D\uDE10", R.color.colorLordezaOrange, 2),
    TERRIBLE("terrible", R.string.run_feel_terrible, "\uD83D\uDE29", R.color.colorRed, 1),
    ;

    fun getDisplayText(context: Context): String = context.getString(displayTextStringRes)

    fun getColor(): Int = ColorUtil.getColor(colorRes)

    companion object {
        // Matches through equalsIgnoreCase, so "GREAT" finds GREAT; a value that matches no entry
        // gives null.
        fun getFeelByValue(value: String?): Feel? {
            return entries.firstOrNull { it.value.equalsIgnoreCase(value) }
        }

        // A null scale, or one outside 1 to 5, gives null.
        fun getFeelByScale(scale: Int?): Feel? {
            return entries.firstOrNull { scale != null && it.scale == scale }
        }
    }
}
