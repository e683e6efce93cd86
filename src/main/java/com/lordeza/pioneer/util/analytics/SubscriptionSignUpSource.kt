/*
 * Analytics ids for where a subscription sign-up started. Every paid-feature entry shares the id
 * "feature" and carries its PaidFeature key in feature. All other entries leave feature null.
 */
package com.lordeza.pioneer.util.analytics

import com.lordeza.pioneer.membership.PaidFeature

enum class SubscriptionSignUpSource(val analyticId: String, val feature: String? = null) {
    SETTINGS("settings"),
    ONBOARDING("onboarding"),
    /**
     * These entries can only be told apart by their feature value, not by analyticId.
     */
    FEATURE_RSB("feature", PaidFeature.RSB.key),
    FEATURE_ANALYSIS_TAB("feature", PaidFeature.ANALYSIS_TAB.key),
    FEATURE_POWER_CALCULATOR("feature", PaidFeature.RACE_POWER_CALCULATOR.key),
    FEATURE_POST_RUN_INSIGHTS("feature", PaidFeature.INSIGHTS.key),
    FEATURE_WORKOUT_LIBRARY("feature", PaidFeature.WORKOUT_LIBRARY.key),
    FEATURE_TRAINING_PLAN_LIBRARY("feature", PaidFeature.TRAINING_PLAN_LIBRARY.key),
    SUMMARY_NOTIFICATION("summary_notification"),
    SUMMARY_NOTIFICATION_FREE_MONTH_MEMBERSHIP("summary_notification_free_month"),
    WORKOUT_GENERATION("generate_workout"),
    PUSH_NOTIFICATION("push_notification")
}
