/*
 * Fills a plan-creator screen from its CreatorStep. The title is always set, and the subtitle
 * container is shown only when the step has a non-zero description resource. Continue navigates to
 * the step's next fragment.
 */
package com.lordeza.pioneer.training_plans

import android.os.Bundle
import android.view.View

import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.isNullOrZero
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep

abstract class PlanCreatorBaseFragment : BaseCreationTemplateFragment() {
    abstract val trainingPlanStep: CreatorStep

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(trainingPlanStep.titleStringRes)
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = trainingPlanStep.descriptionStringRes?.let { getStringFromRes(it) }
        // A null or zero resource id hides the whole container, not just the text.
        fragmentSuggestedPlanFlowViewBinding.signupSubtitleContainer.visibleIf(!trainingPlanStep.descriptionStringRes.isNullOrZero())
    }

    override fun onContinueClicked(): Unit? {
        // When the step has no next fragment, this returns null and no navigation happens.
        return trainingPlanStep.getNextStepFragment()?.let {
            navigateToFragment(it)
        }
    }
}
