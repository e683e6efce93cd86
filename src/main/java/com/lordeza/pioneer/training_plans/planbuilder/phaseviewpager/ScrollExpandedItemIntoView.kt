/*
 * Posts the stored top position of the expanded week item as PlanBuilderFragment's scroll amount,
 * if one is set.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderFragment
import com.lordeza.pioneer.training_plans.planbuilder.items.TrainingPlanExpandableWeekItem

internal fun scrollExpandedItemIntoView() {
    TrainingPlanExpandableWeekItem.expandedItemTopOnScreen?.let{
        // Cleared before posting, so a second call posts nothing.
        TrainingPlanExpandableWeekItem.expandedItemTopOnScreen = null
        PlanBuilderFragment.scrollBy.postValue(it)
    }
}
