/*
 * Lists the kinds of insight group, each with its sort position, an optional title string and an
 * optional article. ActivityInsightGroup reads the title through getDisplayName and shows an info
 * icon only when an article is set.
 */
package com.lordeza.pioneer.insights

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.LordezaArticle

/**
 * sortOrder is stored apart from the ordinal, though here both run 0 to 11. A null lordezaArticle
 * means no info icon.
 */
enum class InsightGroupType(
        val sortOrder: Int,
        @StringRes val titleStringRes: Int? = null,
        val lordezaArticle: LordezaArticle? = null) {
    POWER_CURVE(0, R.string.title_power_duration_curve, LordezaArticle.POWER_CURVE),
    ACTIVITY_TYPE(1, R.string.run_report_run_type, lordezaArticle = LordezaArticle.ACTIVITY_TYPE),
    RECOVERY(2, R.string.plan_workout_segment_intensity_recovery, lordezaArticle = LordezaArticle.RECOVERY),
    SURFACE(3, R.string.title_surface_type, lordezaArticle = LordezaArticle.SURFACE),
    SHOE(4, R.string.title_shoe),
    FEEL(5, R.string.run_report_feel),
    RUN_PERCEIVED_EFFORT(6, R.string.title_perceived_effort, lordezaArticle = LordezaArticle.RUN_PERCEIVED_EFFORT),
    WEATHER(7, R.string.title_weather, lordezaArticle = LordezaArticle.WEATHER),
    TIME_IN_ZONE(8, R.string.title_time_in_zones, lordezaArticle = LordezaArticle.TIME_IN_ZONE),
    TAGS(9, R.string.title_tags),
    RUNNING_STRESS_BALANCE(10, R.string.title_today),
    /**
     * This is the only entry with no title, so it shows no title row unless a subtitle is
     * supplied.
     */
    RUNNING_STRESS_BALANCE_LAST_THREE_MONTHS(11);
    /**
     * The title is resolved through the given context, and an empty string is returned when no
     * title resource is set.
     */
    fun getDisplayName(context: Context): String = titleStringRes?.run { context.getString(this) } ?: ""
}
