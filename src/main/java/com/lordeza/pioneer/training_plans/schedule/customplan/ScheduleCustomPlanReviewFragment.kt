/*
 * Shows the review step of custom-plan scheduling: it reloads the plan's weeks, renders one chart
 * that greys out weeks falling outside the scheduled dates, and lets the user either schedule the
 * plan or go back to editing it. Both view models are scoped to the host activity, so they are the
 * same instances used by the other steps: SchedulePlanViewModel holds the schedule settings and
 * creates the plan, while PlanBuilderViewModel holds the loaded weeks and builds the chart.
 * initializeViewModel must have run before the other methods, because they read the lateinit view
 * models. Network work runs in coroutines launched on the fragment, and UI changes are switched to
 * the main dispatcher.
 */
package com.lordeza.pioneer.training_plans.schedule.customplan

import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.training_plans.PlanCreatorBaseFragment
import com.lordeza.pioneer.training_plans.createflow.steps.ScheduleSuccessActivity
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderActivity
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderViewModel
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.temporal.ChronoUnit

class ScheduleCustomPlanReviewFragment : PlanCreatorBaseFragment() {
    companion object {
        /**
         * Intent extra key. When it is true, the Edit button only finishes the activity instead of
         * also opening the plan builder.
         */
        const val COMES_FROM_VISUALIZER = "COMES_FROM_VISUALIZER"
    }

    val defaultAdapter = DefaultAdapter()
    override val trainingPlanStep: CreatorStep = CustomPlanSchedule.REVIEW_CHOPPED_WEEKS
    lateinit var viewModel: SchedulePlanViewModel
    lateinit var planBuilderViewModel: PlanBuilderViewModel

    override fun initializeViewModel() {
        viewModel = ViewModelProvider(requireActivity()).get(SchedulePlanViewModel::class.java)
        planBuilderViewModel = ViewModelProvider(requireActivity()).get(PlanBuilderViewModel::class.java)
    }

    override fun onContinueClicked() {
        showLoading()
        this@ScheduleCustomPlanReviewFragment.launch {
            // The result is a pair: first is the created plan, or null on failure; second is the
            // error passed to the snackbar.
            val result = viewModel.createTrainingPlan(viewModel.scheduleTrainingPlanSettings, false, -1)
            val trainingPlanNetwork = result.first
            if (trainingPlanNetwork == null) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    showSnackBarDefaultError(result.second)
                }
            } else {
                // Keeps the loader on screen for two seconds before the success screen opens.
                delay(2000)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    // Go to success screen!
                    val scheduleSuccessString = viewModel.getSuccessScheduleStringFor(trainingPlanNetwork)
                    ScheduleSuccessActivity.gotoScheduleSuccessActivity(
                        scheduleSuccessString,
                        trainingPlanNetwork.startDate.toLocalDate(),
                        requireActivity(),
                        trainingPlanNetwork.id
                    )
                    // Finishing the host activity removes the scheduling flow from the back stack,
                    // so going back from the success screen does not return here.
                    activity?.finish()
                }
            }
        }
    }

    override fun updateOptionsSelectors() {
        addRecyclerView().adapter = defaultAdapter
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text =
            getStringFromRes(R.string.schedule_and_remove_weeks_in_dark_grey)
        val params = fragmentSuggestedPlanFlowViewBinding.signupTitle.root.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = DrawUtil.marginNormal
        params.marginEnd = DrawUtil.marginNormal
        fragmentSuggestedPlanFlowViewBinding.signupTitle.root.layoutParams = params

        val subTitleParams = fragmentSuggestedPlanFlowViewBinding.signupSubtitle.root.layoutParams as ViewGroup.MarginLayoutParams
        subTitleParams.marginStart = DrawUtil.marginNormal
        subTitleParams.marginEnd = DrawUtil.marginNormal
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.root.layoutParams = subTitleParams

        // Hide the gradient and set the top padding of the scheduleSecondaryDescription
        fragmentSuggestedPlanFlowViewBinding.bottomGradient.gone()
        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.updatePadding(
            top = DrawUtil.marginQuarter
        )
        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.text =
            getStringFromRes(R.string.greyed_out_weeks_will_be_removed)

        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.visible()
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.title_edit_plan)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            // Comparing with != true treats a missing activity or a missing extra as false, so the
            // plan builder opens unless the extra is explicitly true.
            if (activity?.intent?.getBooleanExtra(COMES_FROM_VISUALIZER, false) != true) {
                PlanBuilderActivity.gotoPlanActivity(
                    requireActivity(),
                    viewModel.scheduleTrainingPlanSettings.planID,
                    null,
                    false
                )
            }
            activity?.finish()
        }

        showLoading()
        this@ScheduleCustomPlanReviewFragment.launch {
            // The result is null on success and otherwise holds an error. The adapter is still
            // rebuilt afterwards, using whatever weeks the view model holds.
            val result = planBuilderViewModel.fillTrainingPlanWeeks(
                viewModel.scheduleTrainingPlanSettings.planID,
                forceReload = true
            )
            withContext(Dispatchers.Main) {
                updateAdapter()
                hideLoading()
                result?.let {
                    showSnackBarDefaultError(it)
                }
            }
        }
    }

    suspend fun updateAdapter() {
        // Adding one day makes the end date inclusive, and WEEKS.between drops partial weeks. For
        // example, a start and end 13 days apart gives 14 days, which is 2 weeks, while 10 days
        // gives 1 week.
        val totalLengthWithWeeksToDelete = ChronoUnit.WEEKS.between(
            viewModel.scheduleTrainingPlanSettings.startTime,
            viewModel.scheduleTrainingPlanSettings.endTime.plusDays(1)
        ).toInt()
        // Counts the plan weeks beyond the scheduled range; a 12-week plan scheduled into 10 weeks
        // gives 2 weeks to grey out.
        val totalWeeksToDelete = planBuilderViewModel.trainingPlan.weeksLength - totalLengthWithWeeksToDelete
        val finalChartItem = planBuilderViewModel.getChartItem(
            false,
            totalWeeksToDelete,
            -1
        ) {
            // When the chart invokes this callback, it launches updateAdapter again, so the list
            // is rebuilt from the current view model state.
            this@ScheduleCustomPlanReviewFragment.launch {
                updateAdapter()
            }
        }
        withContext(Dispatchers.Main) {
            // Only the first element of the pair returned by getChartItem is shown, as a
            // single-item list.
            defaultAdapter.submitList(arrayListOf(finalChartItem.first))
        }
    }
}
