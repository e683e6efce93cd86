/*
 * Onboarding step that asks the user to add a training plan. It fills the image, title, message
 * and button properties of ImageTitleDescriptionButtonsFragment, and each button passes one Result
 * to generateEvent.
 */
package com.lordeza.pioneer.wizard.onboarding

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment

class AddTrainingPlanFragment : ImageTitleDescriptionButtonsFragment() {

    /**
     * Outcomes this step can report: BACK serves as backResult, and the buttons produce ADD_PLAN
     * and SKIP.
     */
    enum class Result {
        ADD_PLAN,
        SKIP,
        BACK
    }

    override val backResult: Result = Result.BACK

    override var imageResId: Int = R.drawable.ic_onboarding_add_training_plan

    override var titleStr : String = nonNullContext.getString(R.string.onboard_training_plan_title)

    override var descriptionStr : String = nonNullContext.getString(R.string.onboard_training_plan_msg)

    /**
     * The primary button is for adding a plan and the secondary one is for declining, each
     * reporting its own Result.
     */
    override var buttonDefs : List<ButtonDef> = listOf(
            ButtonDef(nonNullContext.getString(R.string.plan_action_add_plan), ButtonDefType.PRIMARY) {
                generateEvent(Result.ADD_PLAN)
            },
            ButtonDef(nonNullContext.getString(R.string.action_not_now), ButtonDefType.SECONDARY) {
                generateEvent(Result.SKIP)
            })
}
