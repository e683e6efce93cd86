/*
 * Lists insight kinds, each with a sort position and a title string resource.
 */
package com.lordeza.pioneer.analysis.alldata

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class AnalysisInsightType(
    val sortOrder: Int,
    @StringRes val titleStringRes: Int
) {
    TRENDS(0, R.string.title_trends),
    FEEL(1, R.string.run_report_feel),
    PERCEIVED_EFFORT(2, R.string.title_perceived_effort),
    TIME_IN_ZONE(3, R.string.title_time_in_zones);

    /**
     * Resolves the title through the given context's resources.
     */
    fun getDisplayName(context: Context) = context.getString(titleStringRes)
}
