/*
 * Runs the step of the plan schedule flow where the user picks how many days per week to train,
 * then checks that choice against a recommendation. updateOptionsSelectors loads level data,
 * derives the picker range from the levels' runsPerWeek bounds and keeps the picker and the
 * settings LiveData in step in both directions. onContinueClicked asks the view model whether
 * another selection is suggested, then either carries on with the base flow or shows a confirm
 * dialog. Both methods read and write viewModel.scheduleTrainingPlanSettings as their shared
 * state.
 */
package com.lordeza.pioneer.training_plans.schedule.steps

import android.util.TypedValue
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanFragment
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanStep
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.Event
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max

open class TrainingPlanHowManyDaysFragment : SchedulePlanFragment() {

    override val trainingPlanStep: CreatorStep = SchedulePlanStep.SELECT_HOW_MANY_DAYS

    /**
     * The loading indicator goes up before the coroutine starts, so it covers the suspend call
     * that decides which of the three outcomes below applies.
     */
    override fun onContinueClicked() {
        showLoading(getStringFromRes(R.string.checking_selection))
        launch {
            val daysRecommended = viewModel.differentDaySelectionSuggested()
            // FromRecommendedDays is stored as true exactly when no other selection is suggested,
            // which is when the result is null.
            viewModel.analyticsSettings.put(EventProperty.FromRecommendedDays, daysRecommended == null)
            // The dialogs, navigation and loading indicator all touch the UI, so the result is
            // handled on the main dispatcher.
            withContext(Dispatchers.Main) {
                hideLoading()
                when {
                    daysRecommended == null -> {
                        App.analytics.logEvent(
                            Event.PalladinoTrainingPlanRecommendedDaysSelected,
                            getGoalTypeAnalytic()
                        )
                        // No suggestion means the chosen days are accepted, so the base class's
                        // continue handling proceeds unchanged.
                        super.onContinueClicked()
                    }
                    // A min of -1 takes this branch, whose message recommends another plan for the
                    // race type instead of a day range.
                    daysRecommended.min == -1 -> {
                        hideLoading()
                        AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.are_you_sure)
                            .setMessage(
                                getStringFromRes(
                                    R.string.based_on_your_fitness_we_recommend_selecting_another_plan,
                                    viewModel.scheduleTrainingPlanSettings.raceType.serverValue.capitalizeWords()
                                )
                            )
                            .setPositiveButton(R.string.action_ok) { _, _ -> }
                            .setNegativeButton(getStringFromRes(R.string.action_continue_anyway)) { _, _ ->
                                viewModel.scheduleTrainingPlanSettings.planID = -1L
                                // planID has just been reset to -1L. The positive button only
                                // dismisses the dialog, which leaves the user on this step to
                                // change the selection.
                                App.analytics.logEvent(
                                    Event.PalladinoTrainingPlanNoPlanForGoalSelected,
                                    getGoalTypeAnalytic()
                                )
                                viewModel.analyticsSettings.put(
                                    EventProperty.WasOtherLevelThroughRecommendedFlow,
                                    false
                                )
                                // Continuing anyway skips super.onContinueClicked and goes
                                // straight to the level choice step.
                                navigateToFragment(SchedulePlanStep.CHOOSING_A_LEVEL.createFragmentForStep())
                            }
                            .show()

                    }
                    else -> {
                        hideLoading()
                        // Here min and max form a real range. For example, a suggestion of 3 to 4
                        // while 6 days are selected shows both numbers, and the negative button
                        // reads as continuing with 6 days.
                        AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.are_you_sure)
                            .setMessage(
                                getStringFromRes(
                                    R.string.based_on_your_fitness_we_recommend,
                                    daysRecommended.min,
                                    daysRecommended.max
                                )
                            )
                            .setPositiveButton(R.string.action_change_my_days_per_week) { _, _ -> }
                            .setNegativeButton(
                                getStringFromRes(
                                    R.string.action_continue_with_x_days_mer_week,
                                    viewModel.scheduleTrainingPlanSettings.planPrefs.daysPerWeek
                                )
                            ) { _, _ ->
                                viewModel.scheduleTrainingPlanSettings.planID = -1L
                                // As in the branch above, planID is cleared before the event is
                                // logged and the flow moves to level selection.
                                App.analytics.logEvent(
                                    Event.PalladinoTrainingPlanNonRecommendedDaysSelected,
                                    getGoalTypeAnalytic()
                                )
                                viewModel.analyticsSettings.put(
                                    EventProperty.WasOtherLevelThroughRecommendedFlow,
                                    false
                                )
                                navigateToFragment(SchedulePlanStep.CHOOSING_A_LEVEL.createFragmentForStep())
                            }
                            .show()
                    }
                }

            }


        }
    }

    /**
     * Builds the single property pair, the race type's server value, that each event logged in
     * this fragment carries.
     */
    fun getGoalTypeAnalytic(): List<Pair<String, String>> {
        return listOf(
            Pair(
                EventProperty.PlanRaceType.id,
                viewModel.scheduleTrainingPlanSettings.raceType.serverValue
            )
        )
    }

    /**
     * The continue button stays hidden until the level data has loaded and the picker exists.
     */
    override fun updateOptionsSelectors() {
        fragmentSuggestedPlanFlowViewBinding.continueButton.invisible()
        launch {
            viewModel.fetchLevelsData()
            // Levels whose runsPerWeek or bound is null are skipped. Levels spanning 3..4, 4..5
            // and 5..6 give a range of 3..6. If there is no data, or every bound is null, the
            // range falls back to 3..7.
            val minMileage =
                viewModel.levelsData.first?.mapNotNull { it.runsPerWeek?.min }?.minOrNull() ?: 3
            val maxMileage =
                viewModel.levelsData.first?.mapNotNull { it.runsPerWeek?.max }?.maxOrNull() ?: 7

            // keep the selected days per week at or above the lowest offered value
            viewModel.scheduleTrainingPlanSettings.planPrefs.daysPerWeek =
                max(viewModel.scheduleTrainingPlanSettings.planPrefs.daysPerWeek, minMileage)

            // The view work below needs the main thread, while the fetch above ran in the
            // coroutine's own context.
            withContext(Dispatchers.Main) {
                fragmentSuggestedPlanFlowViewBinding.continueButton.visible()
                // Labels are the range's numbers as text, so 3..6 gives "3", "4", "5" and "6",
                // paired with the same min, max and current value.
                val selector = (minMileage..maxMileage)
                    .map { it.toString() }.toTypedArray()
                val newPicker = addPicker(
                    selector,
                    minMileage,
                    maxMileage,
                    viewModel.scheduleTrainingPlanSettings.planPrefs.daysPerWeek
                )
                // Each change writes the new day count into the shared settings and posts them, so
                // observers of the settings LiveData see the update.
                newPicker.setOnValueChangedListener { picker, oldVal, newVal ->
                    viewModel.scheduleTrainingPlanSettings.planPrefs.daysPerWeek = newVal
                    viewModel.createTrainingPlanSettingsLiveData.postValue(
                        viewModel.scheduleTrainingPlanSettings
                    )
                }
                // Pushes day counts that change elsewhere back into the picker. The inequality
                // check skips the value the picker itself just reported, which avoids setting it
                // again.
                viewModel.createTrainingPlanSettingsLiveData.observe(
                    viewLifecycleOwner,
                    { trainingPlan ->
                        if (trainingPlan.planPrefs.daysPerWeek != newPicker.value) {
                            newPicker.value = trainingPlan.planPrefs.daysPerWeek
                        }

                    }
                )
                // The asterisked recommendation caption appears only when level data exists and
                // the level recommended for the user has a runsPerWeek range.
                viewModel.levelsData.first?.let {
                    viewModel.getLevelRecommendedForUser(it)?.runsPerWeek?.let { recommendedRunsPerWeek ->
                        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.text =
                            "* " + getStringFromRes(
                                R.string.based_on_your_fitness_we_recommend,
                                recommendedRunsPerWeek.min,
                                recommendedRunsPerWeek.max
                            )
                        // Only the horizontal padding changes, to DrawUtil.marginNormal. The
                        // current top and bottom padding are kept.
                        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.setPadding(
                            DrawUtil.marginNormal,
                            fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.paddingTop,
                            DrawUtil.marginNormal,
                            fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.paddingBottom
                        )
                        // getDimensionPixelSize already returns pixels, so the size is applied in
                        // COMPLEX_UNIT_PX to avoid scaling it twice.
                        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            App.instance.resources.getDimensionPixelSize(R.dimen.text_caption2)
                                .toFloat()
                        )
                        // The caption is revealed only after its text, padding and size are set,
                        // and only in the case with a recommendation.
                        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.visible()
                    }
                }
            }
        }

    }
}
