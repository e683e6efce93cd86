/*
 * Lists where a subscription sign-up started, each with an analytics id; feature entries all share
 * the id "feature" and carry the paid feature's key to tell them apart.
 */
package com.lordeza.pioneer.util

import com.lordeza.pioneer.membership.PaidFeature

enum class SubscriptionSignUpSource(val analyticId: String, val feature: String? = null) {
    SETTINGS("settings"),
    ONBOARDING("onboarding"),
    FEATURE_RSB(FEATURE, PaidFeature.RSB.key),
    FEATURE_ANALYSIS_TAB(FEATURE, PaidFeature.ANALYSIS_TAB.key),
    FEATURE_POWER_CALCULATOR(FEATURE, PaidFeature.RACE_POWER_CALCULATOR.key),
    FEATURE_POST_RUN_INSIGHTS(FEATURE, PaidFeature.INSIGHTS.key),
    FEATURE_WORKOUT_LIBRARY(FEATURE, PaidFeature.WORKOUT_LIBRARY.key),
    FEATURE_TRAINING_PLANS(FEATURE, PaidFeature.TRAINING_PLANS.key),
    FEATURE_WORKOUT_ANALYSIS(FEATURE, PaidFeature.POST_RUN_WORKOUT_ANALYSIS.key),
    SUMMARY_NOTIFICATION("summary_notification");
}

/**
 * Shared analytics id for every feature-gated entry, visible only inside this file.
 */
private const val FEATURE = "feature"
