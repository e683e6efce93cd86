package com.lordeza.pioneer.util

/**
 * Support Center links to specific articles, identified by [articleId].
 */
enum class LordezaArticle(val articleId: String) {
    /**
     * Several entries share the same article id. An id is a numeric slug, and an optional
     * #fragment targets a section within the article.
     */
    ACTIVITY_TYPE("7833631-insights"),

    // Power Duration Curve
    ARTICLE_ID_POWER_DURATION_CURVE("6879351-power-duration-curve"),

    // Training Analysis
    ARTICLE_ID_TRAINING_ANALYSIS("6879463-training-analysis"),

    CRITICAL_POWER("6879345-critical-power"),

    /**
     * The part after # anchors a section inside the article.
     */
    EVENT_PRIORITY("6879548-lordeza-event-planner-on-mobile#h_f5d9ac744d"),

    MY_FIRST_RUNS("6879862-my-first-few-runs-with-lordeza"),

    POSITION_LORDEZA_IN_SHOE("6879861-clip-lordeza-pod-on-the-shoe"),

    // General Power Curve
    POWER_CURVE("7833631-insights"),

    RACE_POWER_CALCULATOR_AND_EVENT_PLANNER("6879548-race-power-calculator-and-event-planner"),

    // Page for Run Recovery
    RECOVERY("7833631-insights#h_8ff3bef33b"),

    RUN_PERCEIVED_EFFORT("7833631-insights#h_92f4124409"),

    SURFACE("7833631-insights"),

    TIME_IN_ZONE("7833631-insights"),

    WEATHER("7833631-insights"),

    WORKOUT_SUPPORT_ARTICLE_ID("6879318-how-to-do-a-structured-workout"),

    //---------
    // Tooltip articles section
    //---------
    // Estimated critical power tooltip article
    TOOLTIP_ESTIMATED_CP("8258035-estimated-critical-power"),

    // (RSB) Running Stress Balance tooltip article
    RUNNING_STRESS_BALANCE_RSB("6879346-running-stress-balance"),

    // Support center link to Fitness
    FITNESS("8880934-fitness-in-the-lordeza-app"),

    // Support center link for How do I add a new watch
    ADD_A_NEW_WATCH("9457526-add-a-new-watch-in-the-lordeza-app"),

    // Training plan analyzer article
    TRAINING_PLAN_ANALYZER("6879716-what-are-the-features-of-the-lordeza-training-plan-analyzer"),

    RACING_WITH_LORDEZA("3802300-racing-with-lordeza");
}
