/*
 * Welcome screen of the intro-plan flow. After the view is created it styles the title and a
 * scrollable subtitle, then fetches Intro-tagged suggested plans through the activity-scoped
 * SugCreatorViewModel. If none arrive, the continue button is disabled and greyed and the error is
 * shown. Otherwise the first plan is stored in the shared SchedulePlanViewModel, replacing the
 * activity's placeholder plan id, and is summarised as days and hours per week. Continue then
 * opens LordezaTestingPlanScheduleFragment.
 */
package com.lordeza.pioneer.training_plans.introplan

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.disable
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugCreatorViewModel
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class LordezaIntroPlanWelcomeFragment : BaseCreationTemplateFragment() {

    /**
     * Both view models come from the activity, so they are the instances the host activity and
     * sibling fragments use; they are assigned in onViewCreated and are unset before it.
     */
    lateinit var viewModel: SchedulePlanViewModel
    lateinit var sugCreatorViewModel: SugCreatorViewModel

    /**
     * initialize the data model of this fragment
     */
    override fun initializeViewModel() {

    }

    override fun updateOptionsSelectors() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(SchedulePlanViewModel::class.java)
        sugCreatorViewModel = ViewModelProvider(requireActivity()).get(SugCreatorViewModel::class.java)
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            getStringFromRes(R.string.plan_signup_intro_plan_sign_up)
        // A vertical scrollbar plus ScrollingMovementMethod let a long subtitle scroll within the
        // TextView's bounds.
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.isVerticalScrollBarEnabled =
            true
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.scrollBarStyle =
            View.SCROLLBARS_INSIDE_INSET
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.movementMethod =
            ScrollingMovementMethod()
        // The size is passed as raw pixels because getDimensionPixelSize has already converted the
        // dimension, so it is not scaled a second time.
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            App.instance.resources.getDimensionPixelSize(R.dimen.text_headline).toFloat())
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text =
            getStringFromRes(R.string.plan_signup_intro_plan_sign_up_subtitle)
        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.visible()
        // The loading state stays until the main-thread block below finishes, on both the empty
        // and the success path.
        showLoading()
        // The fetch runs in the fragment's coroutine scope, and view updates are switched to Main.
        launch {
            val listOfPlans = sugCreatorViewModel.fetchLordezaSuggestedPlans(
                tagsToLook = RaceChoice.Intro
            )
            withContext(Dispatchers.Main) {
                // The result is a pair: first holds the response with its plans and second an
                // error; a null response or an empty plan list is treated as no plans.
                if (listOfPlans.first?.plans.isNullOrEmpty()) {
                    fragmentSuggestedPlanFlowViewBinding.continueButton.disable()
                    fragmentSuggestedPlanFlowViewBinding.continueButton.setCardBackgroundColor(
                        ColorUtil.getColor(
                            R.color.colorBackgroundFourth
                        )
                    )
                    // When no error object came back, an empty message is shown.
                    showSnackBarError(listOfPlans.second?.toString() ?: "")
                } else {
                    // Only the first suggested plan is used; its id overwrites the -1 set by the
                    // activity, so later steps work with this plan.
                    listOfPlans.first?.plans?.firstOrNull()?.let{ plan ->
                        viewModel.suggestedPlans = arrayListOf(plan)
                        viewModel.scheduleTrainingPlanSettings.planID = plan.id

                        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.gravity =
                            Gravity.START
                        // Only the start padding changes, to three normal margins, so the bullet
                        // lines indent while the other paddings stay as they were.
                        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.setPadding(
                            DrawUtil.marginNormal * 3,
                            fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.paddingTop,
                            fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.paddingRight,
                            fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.paddingBottom)
                        // Seconds per week become hours by dividing by 60 twice, so 18000 s shows
                        // as 5. A null secondsPerWeek falls back to the Float 0f, which prints as
                        // 0.0.
                        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.text = "\u25CF ${plan.daysPerWeek} days/wk\n\n\u25CF ${plan.secondsPerWeek?.div(60f)?.div(60f)?.roundToIntOrZero()?: 0f} ${App.instance.getString(
                            DurationMetric.getHourUnitString())}/wk avg"
                    }
                }
                // Runs after either branch, so loading always ends once the fetch returns.
                hideLoading()
            }
        }
    }

    override fun onContinueClicked() {
        // Continue moves to the testing-plan schedule step; the plan id set above travels through
        // the shared view model, not through arguments.
        navigateToFragment(LordezaTestingPlanScheduleFragment())
    }

}
