package com.lordeza.pioneer.membership

/**
 * An enumeration of all of the paid features of the application.
 * Each feature is identified by its [key].
 */
enum class PaidFeature(val key: String) {

  /**
   * Keys should stay unique, since lookup by key returns only the first match.
   */
  ANALYSIS_TAB(key = "running_trend_analysis"),
  INSIGHTS(key = "post_run_insights"),
  RACE_POWER_CALCULATOR(key = "race_power_calculator"),
  PDC_TRAINING_DISTRIBUTION(key = "training_distribution"),
  RSB(key = "rsb"),

  // Training plans
  TRAINING_PLANS(key = "personalized_plans"),
  TRAINING_PLAN_BUILDER(key = "plan_builder"),
  TRAINING_PLAN_LIBRARY(key = "plan_library"),

  POST_RUN_WORKOUT_ANALYSIS(key = "workout_breakdowns"),
  WORKOUT_LIBRARY(key = "workout_library");

  companion object {
    /**
     * Matching is exact and case-sensitive; any key not listed here gives null.
     */
    fun getPaidFeatureByKey(key: String): PaidFeature? {
      return values().firstOrNull { key == it.key }
    }
  }
}
