/*
 * Shows an intro screen where the user can open a plan-scheduling flow or, with the training plan
 * library feature, start an editable template from a plan. onViewCreated restyles the shared
 * creation-template layout and sets the secondary button's text, colour, size and action from one
 * membership check. Both the continue path and the non-member opt-out end in onContinueClicked.
 * That method asks the activity-scoped SchedulePlanViewModel about recent runs, then opens
 * SchedulePlanActivity or pushes ScheduleDoTestingPlanFirstFragment. The race choice is read from
 * the hosting activity's intent under RACE_CHOICE, passed on, and logged.
 */
package com.lordeza.pioneer.training_plans

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.training_plans.schedule.ScheduleDoTestingPlanFirstFragment
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanActivity
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LordezaTrainingPlanBuildOrScheduleFragment : BaseCreationTemplateFragment() {
    /**
     * Set in initializeViewModel from the activity's ViewModelProvider, so fragments of the same
     * activity share this instance; onContinueClicked queries it.
     */
    lateinit var viewModel: SchedulePlanViewModel
    override fun initializeViewModel() {
        viewModel = ViewModelProvider(requireActivity()).get(SchedulePlanViewModel::class.java)
    }

    override fun updateOptionsSelectors() {
        /* do nothing */
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            getStringFromRes(R.string.title_lordeza_training_plans_by_steve_palladino)
        makeSubtitleScrollable()

        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        fragmentSuggestedPlanFlowViewBinding.signupSubtitleContainer.setCardBackgroundColor(
            ColorUtil.getColor(R.color.colorTrainingPlanCard)
        )
        // Sizes use COMPLEX_UNIT_PX because getDimensionPixelSize already returns pixels; passing
        // that value as sp would scale it a second time.
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            App.instance.resources.getDimensionPixelSize(R.dimen.text_headline).toFloat()
        )
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text =
            getStringFromRes(R.string.description_lordeza_training_plans_by_steve_palladino)

        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text =
            getStringFromRes(R.string.choose_a_lordeza_plan)

        // Read once here and captured by the click listener below, so a membership change while
        // this view exists is not seen until the view is recreated.
        val userHasAccessToPaidFeature = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.TRAINING_PLAN_LIBRARY)
        if (!userHasAccessToPaidFeature) {
            // For non-members the button height becomes WRAP_CONTENT so it fits its text;
            // reassigning layoutParams makes the view apply the changed height.
            fragmentSuggestedPlanFlowViewBinding.secondaryButton.layoutParams.let { lp ->
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                fragmentSuggestedPlanFlowViewBinding.secondaryButton.layoutParams = lp
            }
        }
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(
            if (userHasAccessToPaidFeature)
                R.string.use_lordeza_plan_as_an_editable_template
            else
                R.string.never_see_this_message_again
        )
        // Members get the normal text colour at alpha 1.0; non-members get the secondary colour at
        // alpha 0.5, so the opt-out option reads as subdued.
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.setTextColor(
            ColorUtil.getColorWithAlphaFromRes(
                if (userHasAccessToPaidFeature)
                    R.color.colorText
                else
                    R.color.colorTextSecondary,
                if (userHasAccessToPaidFeature) 1.0 else 0.5
            )
        )
        if (!userHasAccessToPaidFeature) {
            fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                App.instance.resources.getDimensionPixelSize(R.dimen.text_subhead).toFloat()
            )
        }
        if (!userHasAccessToPaidFeature) {
            // A transparent stroke hides the outline, so for non-members the button looks like
            // plain text.
            fragmentSuggestedPlanFlowViewBinding.secondaryButton.strokeColor = Color.TRANSPARENT
        }

        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            // Uses the membership value captured at view creation to choose between the template
            // flow and the opt-out.
            if (userHasAccessToPaidFeature) {
                // use as template

                SugCreatorActivity.goToTrainingPlanCreateActivityIfPossible(
                    requireActivity(),
                    requireActivity().intent?.getSerializableWithSupport(RACE_CHOICE, RaceChoice::class.java)
                )
                // The race type property falls back to an empty string when the intent carries no
                // race choice.
                App.analytics.logEvent(
                    AnalyticsUtil.Event.PalladinoTrainingPlanChooseUseLordezaPlanAsTemplateSelected,
                    arrayListOf(
                        AnalyticsUtil.EventProperty.PlanRaceType.id to (activity?.intent?.getSerializableWithSupport(
                            RACE_CHOICE, RaceChoice::class.java
                        )?.serverValue ?: "")
                    ),
                )
                // Finishing the activity closes this flow after handing off to the creator.
                activity?.finish()
            } else {
                // user chose to never see this message again
                GlobalVar.showTrainingPlanSchedulePromptForNonMembers(false)
                onContinueClicked()
            }
        }
    }

    override fun onContinueClicked() {
        launch {
            // Looks back over the last 4 weeks, and this coroutine holds the result until the view
            // model answers.
            val result = viewModel.hasAtLeastOneRunInPastWeeks(4)
            // Navigation and activity calls are made on the main thread after the result is known.
            withContext(Dispatchers.Main) {
                if (result) {
                    SchedulePlanActivity.goToSchedulePlanActivity(
                        requireActivity(),
                        requireActivity().intent?.getSerializableWithSupport(RACE_CHOICE, RaceChoice::class.java)
                    )
                    App.analytics.logEvent(
                        AnalyticsUtil.Event.PalladinoTrainingPlanChooseALordezaPlanSelected,
                        arrayListOf(
                            AnalyticsUtil.EventProperty.PlanRaceType.id to (activity?.intent?.getSerializableWithSupport(
                                RACE_CHOICE, RaceChoice::class.java
                            )?.serverValue ?: "")
                        ),
                    )
                    // Finishing the activity means pressing back from the scheduling screen does
                    // not return to this prompt.
                    activity?.finish()
                } else {
                    // With no run in the last 4 weeks, the user is sent to the testing-plan
                    // fragment and the activity stays open.
                    navigateToFragment(ScheduleDoTestingPlanFirstFragment())
                }
            }
        }
    }

    companion object {
        /**
         * Intent extra key under which the hosting activity receives the serialized RaceChoice.
         */
        const val RACE_CHOICE = "RACE_CHOICE"
    }
}
