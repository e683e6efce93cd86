/*
 * Fragment step in a training-plan scheduling flow that fetches one recommended plan for the
 * chosen race type, days per week and longest run, and shows it as a list of cards.
 * updateOptionsSelectors sets up the secondary "choose another level" button and starts
 * fetchUpdatePlanInfo. That fetch stores the returned plans in the shared SugCreatorViewModel and
 * renders the first one through updateViewWithTrainingPlan. onContinueClicked reads that stored
 * plan back, derives an end date, writes the result into SchedulePlanViewModel and navigates to
 * the next step. The protected open builders let subclasses replace or drop single cards while
 * keeping the layout order.
 */
package com.lordeza.pioneer.training_plans.schedule.steps

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.secondsToHourMinuteFormat
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.training_plans.PlanCreatorBaseFragment
import com.lordeza.pioneer.training_plans.schedule.CriticalPowerTrainingPlanItem
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanStep
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreationItem
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugCreatorViewModel
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.getNewCopy
import java.text.NumberFormat
import java.util.ArrayList
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class LordezaRecommendedPlanFragment: PlanCreatorBaseFragment() {
    override fun initializeViewModel() {
        // Both view models are taken from the activity's ViewModelProvider, so every step fragment
        // of the same activity shares their settings and fetched plans.
        scheduleViewModel = ViewModelProvider(requireActivity()).get(SchedulePlanViewModel::class.java)
        sugViewModel = ViewModelProvider(requireActivity()).get(SugCreatorViewModel::class.java)
    }

    override val trainingPlanStep: CreatorStep = SchedulePlanStep.RECOMMENDED_PLAN
    /**
     * Both fields are lateinit, so initializeViewModel must run before any member reads them or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var scheduleViewModel: SchedulePlanViewModel
    lateinit var sugViewModel: SugCreatorViewModel
    /**
     * Created once per fragment instance; updateOptionsSelectors attaches it to the recycler and
     * updateViewWithTrainingPlan feeds it.
     */
    val defaultAdapter = DefaultAdapter()

    override fun updateOptionsSelectors() {
        addRecyclerView().adapter = defaultAdapter

        // The label and info icon are chosen once here, while the click handler checks the level
        // count again so the dialog matches the data at tap time.
        val onlyOneLevel = thereIsOnlyOneLevelToChooseFrom()
        val recommendedParameterRes =
            if (onlyOneLevel) R.string.no_other_level_available else R.string.choose_another_level
        makeSecondaryButtonVisibleNoButtonStyle()
        fragmentSuggestedPlanFlowViewBinding.apply {
            secondaryButtonText.text = getStringFromRes(recommendedParameterRes)
            if (onlyOneLevel) {
                // Puts the info icon at the end (right) position only; the zeros mean no drawable
                // on the other sides.
                secondaryButtonText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_info, 0)
            }
            secondaryButtonText.setOnClickListener {
                // Every tap clears WasRecommended before either dialog opens; only
                // onContinueClicked in this exact class sets it back to true.
                scheduleViewModel.analyticsSettings.put(AnalyticsUtil.EventProperty.WasRecommended, false)
                if (thereIsOnlyOneLevelToChooseFrom()) {
                    App.analytics.logEvent(AnalyticsUtil.Event.PalladinoTrainingPlanNoOtherLevelAvailableTapped,
                        arrayListOf(AnalyticsUtil.EventProperty.PlanRaceType.id to scheduleViewModel.scheduleTrainingPlanSettings.raceType.serverValue))
                    AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.no_other_level_available)
                        .setMessage(
                            getStringFromRes(
                                R.string.based_on_your_days_per_week_no_other_plan,
                                getStringFromRes(scheduleViewModel.scheduleTrainingPlanSettings.raceType.displayTextResID))
                        )
                        .setPositiveButton(R.string.action_ok){
                                // The OK button only dismisses the dialog.
                                _, _ ->
                        }
                        .show()
                } else {
                    App.analytics.logEvent(AnalyticsUtil.Event.PalladinoTrainingPlanChooseAnotherLevelTapped,
                        arrayListOf(AnalyticsUtil.EventProperty.PlanRaceType.id to scheduleViewModel.scheduleTrainingPlanSettings.raceType.serverValue))
                    AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.are_you_sure)
                        .setMessage(R.string.warning_description_choose_another_level)
                        .setPositiveButton(R.string.action_i_ll_stay_with_this_plan) { _, _ ->
                        }
                        .setNegativeButton(R.string.action_i_want_to_see_other_levels) { _, _ ->
                            scheduleViewModel.scheduleTrainingPlanSettings.planID = -1L
                            val nextFragment = SchedulePlanStep.CHOOSING_A_LEVEL.createFragmentForStep()
                            // A fresh Bundle is assigned just before, so the null check below
                            // never returns early in practice.
                            nextFragment.arguments = Bundle()
                            // Passes the first suggested plan's id under
                            // "ALREADY_RECOMMENDED_LEVEL"; if no plans were fetched, the key is
                            // left out.
                            sugViewModel.suggestedPlans?.firstOrNull()?.id?.let {
                                val arguments = nextFragment.arguments ?: return@let
                                arguments.putLong("ALREADY_RECOMMENDED_LEVEL", it)
                            }
                            scheduleViewModel.analyticsSettings.put(AnalyticsUtil.EventProperty.WasOtherLevelThroughRecommendedFlow, true)
                            navigateToFragment(nextFragment)
                        }
                        .show()
                }
            }
            bottomGradient.gone()
            secondaryButton.visible()
        }
        // The plan is fetched again each time this setup runs.
        fetchUpdatePlanInfo()
    }

    /**
     * Counts the levels whose runsPerWeek range, inclusive, contains the chosen days per week, and
     * is true only when exactly one matches. With ranges 3..4 and 4..6, four days gives 2 (false)
     * and five gives 1 (true). Levels with no runsPerWeek never match, and missing level data
     * yields a null size, which is false.
     */
    protected open fun thereIsOnlyOneLevelToChooseFrom() =
        scheduleViewModel.levelsData.first?.filter { levelData ->
            levelData.runsPerWeek?.let { (it.min..it.max).contains(scheduleViewModel.scheduleTrainingPlanSettings.planPrefs.daysPerWeek) } == true
        }?.size == 1

    protected open fun fetchUpdatePlanInfo() {
        // Loading is shown before the coroutine starts; the success, error and exception paths
        // each call hideLoading on the main dispatcher.
        showLoading(getStringFromRes(R.string.loading_plans_))
        launch {
            try {
                // The call returns a pair of result and error that is destructured here; only the
                // first plan of the result is used below.
                val (recommendedTp, error) = sugViewModel.fetchLordezaSuggestedPlans(scheduleViewModel.scheduleTrainingPlanSettings.raceType,
                    scheduleViewModel.scheduleTrainingPlanSettings.planPrefs.daysPerWeek, true,
                    scheduleViewModel.scheduleTrainingPlanSettings.planPrefs.longestRunDurationInSec)
                val plan = recommendedTp?.plans?.firstOrNull()
                // Either a reported error or an empty plan list counts as failure. Both action
                // buttons are hidden so the user can neither continue nor switch level, and the
                // error's text is shown.
                if (error != null || plan == null) {
                    withContext(Dispatchers.Main) {
                        fragmentSuggestedPlanFlowViewBinding.secondaryButton.gone()
                        fragmentSuggestedPlanFlowViewBinding.continueButton.gone()
                        hideLoading()
                        showSnackBarError(error?.toString() ?: "")
                    }
                    return@launch
                }
                // suggestedPlans is replaced only on success, so after a failed fetch it keeps
                // whatever it held before.
                recommendedTp.plans?.let {
                    plans ->
                    sugViewModel.suggestedPlans = plans
                }
                // Translations are loaded for the plan's level before rendering, and are skipped
                // when the level is null.
                plan.level?.let {
                    scheduleViewModel.loadPeakWorkoutsTranslations(it)
                }
                withContext(Dispatchers.Main) {
                    updateViewWithTrainingPlan(plan)
                    hideLoading()
                }
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) {
                    fragmentSuggestedPlanFlowViewBinding.secondaryButton.gone()
                    fragmentSuggestedPlanFlowViewBinding.continueButton.gone()
                    hideLoading()
                    showSnackBarDefaultError()
                }
            }
        }
    }

    fun updateViewWithTrainingPlan(recommendedTp: TrainingPlan) {
        // Groups workout infos by activity type and makes one footnote line per type with its
        // shortest and longest duration. For durations 1800, 3600 and null, min is 1800 and max is
        // 3600, because a null duration counts as Int.MAX_VALUE for the min and 0 for the max. If
        // every duration is null, the line shows Int.MAX_VALUE and 0.
        val durationRangeItems = (recommendedTp.networkWorkoutInfoIrs ?: emptyList()).groupBy { it.workout.trainingPlanActivityType }
            .map {
                var minDuration = Int.MAX_VALUE
                var maxDuration = 0
                it.value.forEach {
                    minDuration = Math.min(it.info.duration ?: Int.MAX_VALUE, minDuration)
                    maxDuration = Math.max(it.info.duration ?: 0, maxDuration)
                }
                SimpleTextItem(
                    text = getStringFromRes(it.key.stringRes) +
                            " ${minDuration.secondsToHourMinuteFormat(getNonNullContext())} -> ${
                                maxDuration.secondsToHourMinuteFormat(getNonNullContext())
                            }",
                    textSizeRes = R.dimen.text_footnote
                )
            }
        // The averages card is an uppercase header followed by the per-type duration lines.
        val averagesItems = arrayListOf(
            SimpleTextItem(getStringFromRes(R.string.title_averages).toUppercaseLocale(), textSizeRes = R.dimen.text_subhead)
        ) + durationRangeItems
        // The level title is always present; the weeks and explanation lines are added only when
        // their builders return non-null, which subclasses can choose.
        val levelItems = arrayListOf(getRecommendedLevelTitle(recommendedTp)).apply {
            getPlanWeeksDescription(recommendedTp)?.let { add(it) }
            getLordezaPlanExplanationForRecommendation()?.let { add(it) }
        }

        // Cards are added in a fixed order: level, critical power, volume, averages, peak
        // workouts, note. The optional ones are skipped when their builder returns null or empty.
        val items = ArrayList<DefaultAdapterItem>()
        items.add(DefaultItemWithAdapter(context = getNonNullContext(), items = levelItems,
            isContainedInMaterialCard = true, horizontalMargin = DrawUtil.marginNormal, backgroundColor = ColorUtil.getColor(R.color.colorTrainingPlanCard),
            marginTop = DrawUtil.marginHalf))
        getCriticalPowerCard(recommendedTp)?.let {
            items.add(it)
        }
        getSugCreationVolumeItem(recommendedTp)?.let {
            items.add(it)
        }
        items.add(DefaultItemWithAdapter(context = getNonNullContext(), items = averagesItems,
            isContainedInMaterialCard = true, horizontalMargin = DrawUtil.marginNormal, backgroundColor = ColorUtil.getColor(R.color.colorTrainingPlanCard),
            marginBottom = DrawUtil.marginHalf, marginTop = DrawUtil.marginHalf))
        // The peak-workouts card appears only for a non-empty list, with workouts separated by
        // blank lines in one text item.
        getPeakWorkouts().let {peakWeekWorkouts ->
            if (peakWeekWorkouts != null && peakWeekWorkouts.isNotEmpty()) {
                items.add(DefaultItemWithAdapter(context = getNonNullContext(), items = arrayListOf(SimpleTextItem(getStringFromRes(R.string.title_peak_workout_ex).toUppercaseLocale(), textSizeRes = R.dimen.text_subhead),
                    SimpleTextItem(peakWeekWorkouts.joinToString("\n\n"), textSizeRes = R.dimen.text_footnote)),
                    isContainedInMaterialCard = true, horizontalMargin = DrawUtil.marginNormal, backgroundColor = ColorUtil.getColor(R.color.colorTrainingPlanCard),
                    marginBottom = DrawUtil.marginHalf, marginTop = DrawUtil.marginHalf))
            }
        }

        // The note card is dropped when getPlanNote returns null.
        getPlanNote()?.let {
            items.add(DefaultItemWithAdapter(context = getNonNullContext(), items = arrayListOf(SimpleTextItem(getStringFromRes(R.string.exercise_type_note).toUppercaseLocale(), textSizeRes = R.dimen.text_subhead),
                it),
                isContainedInMaterialCard = true, horizontalMargin = DrawUtil.marginNormal, backgroundColor = ColorUtil.getColor(R.color.colorTrainingPlanCard),
                marginBottom = DrawUtil.marginNormal, marginTop = DrawUtil.marginHalf))
        }
        // submitList replaces the whole list, so each render shows only the cards built here.
        defaultAdapter.submitList(items)
    }

    protected open fun getSugCreationVolumeItem(recommendedTp: TrainingPlan): DefaultAdapterItem? {
        return SugCreationItem.getSugCreationItemFrom(recommendedTp, null, getNonNullContext(), true, false)
    }

    protected open fun getCriticalPowerCard(recommendedTp: TrainingPlan?): DefaultAdapterItem? {
        // With no plan the range text is empty.
        val recommendedCpRange = recommendedTp?.getCpRangeInRanges(getNonNullContext()) ?: ""
        val cpPerWeight = User.cpPerWeightInKg
        // Default-locale formatting with zero to two fraction digits: 3.456 becomes "3.46" and 3.0
        // becomes "3", followed by the power-per-kg unit.
        val format = NumberFormat.getNumberInstance()
        format.maximumFractionDigits = 2
        format.minimumFractionDigits = 0
        val cpPerWeightFormatted = format.format(cpPerWeight).plus(" ${getStringFromRes(R.string.unit_power_per_kg)}")
        val levelData = getLevelData()
        // Levels are sorted ascending by level number before being passed to the card.
        val displayedSortedLevels = levelData?.sortedBy { it.level }
        return CriticalPowerTrainingPlanItem(recommendedCpRange, cpPerWeight, cpPerWeightFormatted, displayedSortedLevels,
            fillColorRes = recommendedTp?.criticalPowerMin?.let {
                if (it > cpPerWeight) R.color.colorRed
                else null
            }, nonNullContext = this.getNonNullContext())
    }

    protected open fun getRecommendedLevelTitle(recommendedTp: TrainingPlan) =
        SimpleTextItem(getStringFromRes(R.string.level_, recommendedTp.level ?: 0).toUppercaseLocale(),
                    drawableStart = DrawUtil.getDrawable(R.drawable.ic_square_rounded_edges).getNewCopy(ColorUtil.getColor(recommendedTp.getTrainingPlanLevelColorRes())),
            textSizeRes = R.dimen.text_title3)

    protected open fun getPeakWorkouts() = scheduleViewModel.peakWorkouts
    protected open fun getLevelData() = scheduleViewModel.levelsData.first

    protected open fun getPlanWeeksDescription(recommendedTp: TrainingPlan): SimpleTextItem? {
        // The string gets the plan length and that length plus 10. For example, 12 weeks gives the
        // arguments 12 and 22.
        val planLength = recommendedTp.weeksLength
        return SimpleTextItem(
            text = getStringFromRes(R.string.recommended_plan_weeks_plus_extension_with_bridge_plan,
                                    planLength, planLength + 10L),
            textSizeRes = R.dimen.text_footnote)
    }

    protected open fun getLordezaPlanExplanationForRecommendation(): SimpleTextItem? =
        SimpleTextItem(getStringFromRes(R.string.lordeza_recommended_level_plan_explanation), textSizeRes = R.dimen.text_footnote)

    protected open fun getPlanNote(): SimpleTextItem? =
        SimpleTextItem(getStringFromRes(R.string.training_plan_too_easy_note), textSizeRes = R.dimen.text_footnote)

    override fun onContinueClicked() {
        val inputSettings = scheduleViewModel.scheduleTrainingPlanSettings
        val selectedTrainingPlan = getSelectedTrainingPlan()
        // A null plan means no fetch has succeeded yet, so the user gets a wait message and
        // nothing is saved, navigated or logged.
        if (selectedTrainingPlan != null) {
            // selecting endDate based on actual trainingPlan schedule weeks.
            val lastDayOfTheLastWeek = inputSettings
                .startTime.plusDays((ceil(selectedTrainingPlan.lastDayOfPlan() / 7.0) * 7).toLong()).minusDays(1)
            // The end date rounds the plan's last day up to a whole week, then steps back one day.
            // For example, lastDayOfPlan 80 gives ceil(80/7)=12 weeks = 84 days, so the end is
            // startTime plus 83 days.
            scheduleViewModel.scheduleTrainingPlanSettings =
                inputSettings.copy(
                    endTime = lastDayOfTheLastWeek
                )
            scheduleViewModel.selectedPlan = selectedTrainingPlan
            // planID is set on the new copy stored just above, so the posted settings carry both
            // the end time and the id.
            scheduleViewModel.scheduleTrainingPlanSettings.planID =
                selectedTrainingPlan.id
            // postValue delivers asynchronously on the main thread, and observers see only the
            // latest value if several posts happen quickly.
            scheduleViewModel.createTrainingPlanSettingsLiveData.postValue(scheduleViewModel.scheduleTrainingPlanSettings)
        } else {
            showSnackBarError(getStringFromRes(R.string.please_wait_plan_to_load_or_try_later))
            return
        }

        // If there is no next-step fragment, nothing navigates, but the analytics flags below are
        // still written.
        SchedulePlanStep.RECOMMENDED_PLAN.getNextStepFragment()?.let {
            navigateToFragment(it)
        }

        // analytics flags are set only by this class itself, not by subclasses
        if (this::class.java.simpleName == "LordezaRecommendedPlanFragment") {
            // The check compares the exact runtime simple class name, so any subclass, even one
            // that changes nothing, skips these flags.
            scheduleViewModel.analyticsSettings.put(AnalyticsUtil.EventProperty.WasRecommended, true)
            scheduleViewModel.analyticsSettings.put(AnalyticsUtil.EventProperty.WasOtherLevelThroughRecommendedFlow, false)
        }
    }

    open fun getSelectedTrainingPlan() : TrainingPlan? {
        // Returns the same first plan that fetchUpdatePlanInfo rendered, as long as no other code
        // has replaced suggestedPlans since.
        return sugViewModel.suggestedPlans?.firstOrNull()
    }
}
