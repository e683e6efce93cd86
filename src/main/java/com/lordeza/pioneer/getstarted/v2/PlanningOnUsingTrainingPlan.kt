package com.lordeza.pioneer.getstarted.v2

/**
 * The user's intended plan source: a Lordeza plan or a custom one.
 */
enum class PlanningOnUsingTrainingPlan{
    USING_LORDEZA_PLAN, USING_CUSTOM_PLAN
}
