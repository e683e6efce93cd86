package com.lordeza.pioneer.run.datafieldcomputer

import android.content.Context
import com.lordeza.pioneer.R

enum class AverageDurationType(val titleStringRes: Int, val smallTitleStringRes: Int) {
    THREE_SECONDS(R.string.title_average_three_seconds, R.string.title_average_three_seconds_short),
    TEN_SECONDS(R.string.title_average_ten_seconds, R.string.title_average_ten_seconds_short),
    THIRTY_SECONDS(R.string.title_average_thirty_seconds, R.string.title_average_thirty_seconds_short),
    LAP(R.string.title_lap, R.string.title_average_lap_short),
    OVERALL(R.string.title_overall, R.string.title_average_overall_short);

    fun getTitle(context: Context): String = context.getString(titleStringRes)

    /**
     * Short form shown under a live data field.
     */
    fun getSmallTitle(context: Context): String = context.getString(smallTitleStringRes)
}
