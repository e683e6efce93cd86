package com.lordeza.pioneer.getstarted.v2

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.equalsIgnoreCase

/**
 * The way the get-started flow estimates the user's critical power; serviceId is the backend's
 * name for it.
 */
enum class GetStartedFlowDone(
    val serviceId: String,
    @StringRes private val titleStringRes: Int,
    @StringRes private val descriptionStringRes: Int
) {
    EASY_RUNS("easy_runs", R.string.title_get_started_flow_easy_runs, R.string.description_get_started_flow_easy_runs),
    SINGLE_RUN("single_run", R.string.title_get_started_flow_single_run, R.string.description_get_started_flow_single_run),
    ONE_WEEK_TESTING("one_week_testing", R.string.title_get_started_flow_testing_week, R.string.description_get_started_flow_testing_week);

    /**
     * Progress title of the estimation card, e.g. "Easy runs: 1 of 3 done".
     */
    fun getTitle(workoutsComplete: Int, totalWorkouts: Int, context: Context): String =
        context.getString(titleStringRes, workoutsComplete, totalWorkouts)

    fun getDescription(context: Context): String = context.getString(descriptionStringRes)

    companion object {
        /**
         * Matches serviceId ignoring case; null when no constant matches.
         */
        fun getStartedFLowMethod(serviceId: String?): GetStartedFlowDone? =
            values().find { it.serviceId.equalsIgnoreCase(serviceId) }
    }
}
