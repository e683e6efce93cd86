package com.lordeza.pioneer.getstarted.testplanschedule

import android.os.Bundle
import android.view.View
import com.lordeza.pioneer.training_plans.introplan.LordezaTestingPlanScheduleFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep

class GetStartedStartTrainingDateFragment : LordezaTestingPlanScheduleFragment() {

    override val trainingPlanStep: CreatorStep = LordezaGetStartedStep.START_TRAINING

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupForGetStarted()
    }
}
