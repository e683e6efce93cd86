/*
 * Get-started question asking whether the user will train with the app's plans, laid out by
 * GetStartedBaseFragment from the title, subtitle, image and two buttons given here. Each button
 * stores its answer in viewModel.flowHistory and then moves on.
 */
package com.lordeza.pioneer.getstarted.v2

import android.text.SpannableString
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.util.DrawUtil

class AreYouPlanningOnUsingLordezaPlans : GetStartedBaseFragment() {

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_are_you_planning_on_using_lordeza_plans_to_train)

    /**
     * Bolds the phrase "not required" inside the localized description; the phrase is matched as
     * literal text.
     */
    override fun getSubTitleText(): CharSequence = DrawUtil.boldify(SpannableString(getStringFromRes(R.string.description_are_you_planning_on_using_lordeza_plans_to_train)), "not required")

    override var imageRes: Int? = R.drawable.ic_tying_shoes

    override var secondaryButtonTextSequence: CharSequence = getStringFromRes(R.string.i_ll_use_my_own_training_plan)

    /**
     * Both buttons lead to the same next screen; only the recorded usingLordezaPlan value differs.
     */
    override var onSecondaryButtonClicked: () -> Unit = {
        viewModel.flowHistory.usingLordezaPlan = PlanningOnUsingTrainingPlan.USING_CUSTOM_PLAN

        navigateToFragment(HowManyDaysPerWeekCurrentlyTrainingFragment())
    }

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.i_ll_use_stryds_training_plans)

    /**
     * Stores USING_LORDEZA_PLAN before navigating, so the next screen can read the answer from the
     * shared flow history.
     */
    override var onPrimaryButtonClicked: () -> Unit = {
        viewModel.flowHistory.usingLordezaPlan = PlanningOnUsingTrainingPlan.USING_LORDEZA_PLAN

        navigateToFragment(HowManyDaysPerWeekCurrentlyTrainingFragment())
    }

    /**
     * Only makes the subtitle scrollable; this question has no extra option list.
     */
    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }
}
