/*
 * Supplies the days-per-week step of the testing plan flow by reusing the shared days picker
 * screen under this flow's step value.
 */
package com.lordeza.pioneer.training_plans.introplan

import com.lordeza.pioneer.training_plans.schedule.steps.TrainingPlanHowManyDaysFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep

open class LordezaTestingHowManyDaysFragment : TrainingPlanHowManyDaysFragment() {
    override val trainingPlanStep: CreatorStep =
        LordezaTestingPlanStep.HOW_MANY_DAYS
}
