/*
 * Picks the background color of a list row. A row dated today gets the teal calendar color, and
 * other rows alternate by index between the plain background and a blend. TITLE is never returned
 * by getCorrectColorFrom.
 */
package com.lordeza.pioneer.base.adapter.reusable

import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil
import org.threeten.bp.LocalDate

enum class BackgroundRecyclerColorType (val colorInt: Int){
    PAR(ColorUtil.getColor(R.color.colorBackground)),
    /**
     * Blend of the background and secondary colors at weight 0.4. Each constant's color is
     * resolved once, when the enum is first used.
     */
    ODD (ColorUtil.mixColors(R.color.colorBackground, R.color.colorBackgroundSecondary,0.4)),
    TODAY (ColorUtil.getColor(R.color.colorTealCalendar)),
    TITLE(ColorUtil.getColor(R.color.colorBackgroundSecondary));

    companion object {
        fun getCorrectColorFrom(iterIndex: Int, date: LocalDate): BackgroundRecyclerColorType {

            // This check runs first, so today outranks parity: index 3 dated today gives TODAY,
            // not ODD.
            if (date == LocalDate.now())
            {
                return TODAY
            }

            // Index 4 gives PAR and index 5 gives ODD. A negative odd index has remainder -1, so
            // it also falls through to ODD.
            if ((iterIndex % 2) == 0)
            {
                return PAR
            }

            return ODD
        }
    }
}
