package com.lordeza.pioneer.getstarted.testplanschedule

import android.os.Bundle
import android.view.View
import com.lordeza.pioneer.training_plans.introplan.LordezaTestingHowManyDaysFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep

class GetStartedHowManyDaysFragment : LordezaTestingHowManyDaysFragment() {

    override val trainingPlanStep: CreatorStep = LordezaGetStartedStep.HOW_MANY_DAYS

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupForGetStarted()
    }
}
