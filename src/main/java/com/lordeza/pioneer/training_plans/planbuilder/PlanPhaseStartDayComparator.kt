/*
 * Orders PlanPhase values by ascending startDay, so sorting with it lists earlier-starting phases
 * first.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import com.lordeza.pioneer.model.trainingplan.PlanPhase

class PlanPhaseStartDayComparator: Comparator<PlanPhase> {
    override fun compare(first: PlanPhase, second: PlanPhase): Int {
        return compareValues(first.startDay, second.startDay)
    }
}
