package com.lordeza.pioneer.summary

import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.model.UserFeatureAccess
import com.lordeza.pioneer.model.summary.SummaryChartMetrics
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan

class SummaryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {

    companion object {
        /**
         * Counted in runs, while the 120 below is counted in days, so the two inactivity limits
         * use different units.
         */
        val INACTIVITY_THRESHOLD_RUNS_COUNT = 3
        val INACTIVITY_DAYS_TO_ACTIVATE_GET_BACK_TO_RUNNING = 120L
        val GENERATE_WORKOUTS_BLOG_URL = "https://blog.example/generate-workouts/"
    }

    // State used to build the summary card section.
    data class CardSectionData(
        val userFeatureAccess: UserFeatureAccess? = null,
        val closedCardMap: Map<SummaryTabClosableCard, Boolean>? = null,
        val recentSummaries: List<SummaryChartMetrics>? = null,
        val closestTPCurrentOrUpcoming: UserTrainingPlanInfoWithTrainingPlan? = null,
    )

}
