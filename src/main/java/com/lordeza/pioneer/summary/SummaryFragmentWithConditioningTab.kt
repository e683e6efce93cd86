/*
 * Turns view-model state into the summary screen's recycler sections, each exposed as a Flow of
 * DefaultAdapterItem lists. Most sections are lazily built flows that switch on the selected tab
 * or combine several view-model sources, then map the latest values into adapter items, often
 * through context `children` builders that report items back through a callback. Because every
 * lazy section reads the lateinit view models on first access, lordezaViewModel and
 * summaryFragmentViewModel must be assigned before any section is collected. Item callbacks either
 * call back into fragment methods or emit SummaryEvent values through lordezaViewModel. A separate
 * suspend function merges pairing, run history, watch battery, onboarding and first-sync state
 * into one show-or-hide state for the welcome card.
 */
package com.lordeza.pioneer.summary

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.training_plans.planbuilder.exercise.ExerciseItem
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderSaveAction
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

/**
 * flatMapLatest, used by several sections, is marked experimental in kotlinx.coroutines, so the
 * whole class opts in.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SummaryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {

    /**
     * Both view models are lateinit, so reading any lazy section before they are set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lordezaViewModel: LordezaViewModel
    lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    /**
     * Written by keepItReal to turn on one-mile workout selection before recommendations are
     * refreshed.
     */
    @Inject
    lateinit var recommendationsDatastore: RecommendationsDatastore

    /**
     * Builds a section header row whose top padding is always DrawUtil.marginNormal; the title is
     * also used as customTag, so two headers with the same title share a tag.
     */
    private fun getRecommendationSectionItem(
        title: String,
        clickableString: String? = null,
        paddingBottom: Int = 0,
        onEndViewClicked: (() -> Unit)? = null,
    ): SimpleTitleDescriptionIcon {
        val marginNormal = DrawUtil.marginNormal
        return SimpleTitleDescriptionIcon(
            title = title,
            clickableString = clickableString,
            onEndViewClicked = onEndViewClicked,
            paddingBottom = paddingBottom,
            paddingTop = marginNormal,
            customTag = title
        )
    }


    /**
     * Switches on the selected tab with flatMapLatest, so changing tabs cancels collection of the
     * previous tab's model flow and only the current tab's model is mapped into items.
     */
    val cardSection: Flow<List<DefaultAdapterItem>> by lazy {
        summaryFragmentViewModel.selectedTab
            .flatMapLatest { selectedTab ->
                when (selectedTab) {
                    // RSB emits RecommendedWorkouts or null, CONDITIONING emits a condition list
                    // or null; buildCardSection branches on the runtime type of whatever arrives.
                    SummariesTab.RSB -> summaryFragmentViewModel.workoutRecommendation
                    SummariesTab.CONDITIONING -> summaryFragmentViewModel.conditioningData
                    // EVENTS gets a new flow that holds only null, so buildCardSection yields an
                    // empty list for that tab.
                    SummariesTab.EVENTS -> MutableStateFlow(null)
                }.map { model -> buildCardSection(selectedTab, model) }
            }
            .distinctUntilChanged()
    }

    /**
     * model is Any? because each tab feeds a different type; any model that matches none of the
     * branches below produces an empty list.
     */
    private fun buildCardSection(
        selectedTab: SummariesTab,
        model: Any?,
    ): List<DefaultAdapterItem> {
        // Starts empty; an early return or an unmatched branch hands back an empty list and the
        // section shows nothing.
        val result = ArrayList<DefaultAdapterItem>()
        when (selectedTab) {
            SummariesTab.RSB -> {
                // Only RecommendedWorkouts and null are handled; any other value leaves result
                // empty.
                when (model) {
                    is RecommendedWorkouts -> {
                        val data = model as? RecommendedWorkouts
                        // Picks the workout whose workoutId equals data.mainWorkout, e.g. ids [3,
                        // 7] with mainWorkout 7 gives the second entry; if none matches, the
                        // method returns an empty list, with no card and no no-data row.
                        val mainWorkout: RecommendedEstimatedWorkout = data?.workouts?.firstOrNull {
                            it.workoutId == data.mainWorkout
                        } ?: return result

                        // If any suggested workout is a one-mile recommendation, the hold-pace
                        // button is hidden and a separate keep-it-real row is appended after the
                        // card.
                        val showKeepItReal = data.workouts.any {
                            (it.isOneMilesRecommended())
                        }
                        // trainingPlan.value is read once at mapping time; cardSection does not
                        // observe the training plan, so a plan change alone does not rebuild this
                        // card.
                        val isBuildProgram = (lordezaViewModel.trainingPlan.value?.getPlanBuildStatus() == PlanBuildStatus.BUILD)
                        // Also a snapshot read of a value; it only affects showVideoAlert below.
                        val scheduledWorkoutForTheWorkoutBeingSuggested: UserWorkoutInfoWithWorkout? =
                            summaryFragmentViewModel.scheduledWorkoutForTheWorkoutBeingSuggested.value
                        // The video alert appears only when the plan is not in BUILD status and a
                        // scheduled workout exists for the suggested one; the title falls back to
                        // the generic string when there is no selected plan requirement.
                        result.add(
                            SummaryRecommendationViewItem(
                                recommendation = mainWorkout,
                                fullRecommendation = data,
                                handleShowKeepItReal = ::showRealtime,
                                showHoldPaceButton = !showKeepItReal,
                                showPicker = false,
                                onClick = ::showWorkoutRecommendationMenuOptions,
                                onClickCancelShoe = {
                                    summaryFragmentViewModel.deselectShoe()
                                },
                                onClickDeleteCardButton = ::askToDelete,
                                showVideoAlert = !isBuildProgram && scheduledWorkoutForTheWorkoutBeingSuggested != null,
                                title = (model as? RecommendedWorkouts)?.selectedPlanRequirement?.summaryTitle(
                                    nonNullContext
                                ) ?: getString(R.string.todays_recommendation),
                                onRefreshClicked = ::refreshRecommendations,
                                onEndViewClicked = null,
                                descriptionString = getString(R.string.summary_recommendation_section_description)
                                        + " " + getString(R.string.read_more_about_workout_recommendations),
                                listener = {
                                    requireContext().openUrl(GENERATE_WORKOUTS_BLOG_URL)
                                },
                            )
                        )

                        // Added after the recommendation card so the tip row sits directly below
                        // it; its listener runs keepItReal.
                        if (showKeepItReal) {
                            result.add(
                                SimpleTitleDescriptionIcon(
                                    title = getString(R.string.keep_it_real),
                                    titleColorId = R.color.colorPrimary,
                                    resLeftId = R.drawable.ic_information,
                                    description = getString(R.string.adjust_recommended_paces_based_on_your_real_time_effort),
                                    listener = ::keepItReal
                                )
                            )
                        }
                    }
                    // A null recommendation becomes a single no-data row whose refresh action
                    // calls refreshRecommendations.
                    null -> {
                        result.add(getNoDataRecommendationSummaryItem {
                            refreshRecommendations()
                        })
                    }
                }
            }

            // Conditioning tab: a list model gives a header plus at most one progress item, and
            // null gives the no-data row.
            SummariesTab.CONDITIONING -> {
                when (model) {
                    is MutableList<*> -> {
                        result.add(
                            getRecommendationSectionItem(
                                nonNullContext.getString(R.string.conditioning_in_progress),
                                nonNullContext.getString(R.string.view_all_upper_case)
                            ) {
                                // The header's view-all action and the progress item's click both
                                // emit ShowConditioningProgress.
                                lordezaViewModel.emitEvent(SummaryEvent.ShowConditioningProgress)
                            }
                        )
                        (model as? List<ModelCondition>)?.firstOrNull()?.let {
                            result.add(
                                ConditioningSummaryProgressItem(
                                    condition = it,
                                    handleOnClick = {
                                        lordezaViewModel.emitEvent(SummaryEvent.ShowConditioningProgress)
                                    }
                                )
                            )
                        }
                    }

                    // Unlike the RSB branch, this no-data row is flagged as needing training-plan
                    // data to be loaded.
                    null -> {
                        result.add(getNoDataRecommendationSummaryItem(
                            isTrainingPlanDataNeededToBeLoaded = true,
                            onRefreshClicked = ::refreshRecommendations
                        ))
                    }
                }
            }
            // The events tab adds no card items here, so the list stays empty.
            SummariesTab.EVENTS -> {

            }
        }

        return result
    }

    /**
     * Passed as handleShowKeepItReal on the RSB card; it only emits an event and changes no state.
     */
    private fun showRealtime() {
        lordezaViewModel.emitEvent(SummaryEvent.OpenOneMileOnboarding)
    }

    /**
     * Sets the datastore flag first and then requests a refresh, so the flag is already written
     * when the refresh starts.
     */
    private fun keepItReal() {
        recommendationsDatastore.showOneMileWorkoutSelection = true

        refreshRecommendations()
    }

    /**
     * Weekly Calendar Summary Section
     */
    val weekCalendarSummary: Flow<List<DefaultAdapterItem>> by lazy {
        // Rebuilds the weekly calendar whenever the tab changes; combine waits until the tab's
        // source, willRunToday and userAlreadyRanToday have each emitted once, and then re-runs on
        // every emission from any of them.
        summaryFragmentViewModel.selectedTab
            .flatMapLatest { selectedTab ->
                val willRunToday: LiveData<Boolean> = summaryFragmentViewModel.willRunToday

                combine(
                    when (selectedTab) {
                        SummariesTab.RSB -> lordezaViewModel.recommendedWorkouts
                        SummariesTab.CONDITIONING -> summaryFragmentViewModel.conditionedData
                        // On the events tab this source holds only null, so combine still gets a
                        // first value and the calendar is built.
                        SummariesTab.EVENTS -> MutableStateFlow(null)
                    },
                    willRunToday.asFlow(),
                    lordezaViewModel.userAlreadyRanToday
                ) { recommendedWorkouts, isUserGoingToRunToday, userAlreadyRanToday ->

                    val result = ArrayList<DefaultAdapterItem>()

                    // Builds from the first of the week's dates, or null if getWeekDates is empty;
                    // header items are added through the addHeader callback, and any list that
                    // children returns is appended after them.
                    nonNullContext.children(
                        summaryFragmentViewModel.getWeekDates().firstOrNull(),
                        8,
                        addHeader = {
                            if (selectedTab == SummariesTab.EVENTS) {
                                // The events tab uses the active-week header, whose action emits
                                // the next-week event; every other tab uses the conditioned
                                // header, which opens the training plan.
                                result.add(
                                    ActiveWeeklyCalendarTitleItem(
                                        title = it
                                    ) {
                                        lordezaViewModel.emitNextWeekClickEvent()
                                    }
                                )
                            } else {
                                result.add(
                                    ConditionedCalendarTitleItem(
                                        title = it,
                                        titleImageSize = 14,
                                        tag = customTag,
                                        handleShowRecommendationCalendar = {
                                            lordezaViewModel.emitTrainingPlanClickedEvent()
                                        }
                                    )
                                )
                            }
                        },
                        handleDayClicked = {
                            if (selectedTab == SummariesTab.EVENTS) {
                                // On the events tab a day tap only shows that day's events; on
                                // other tabs the day is emitted as selected before the
                                // training-plan click event, so the selection is already set when
                                // the plan event is emitted.
                                lordezaViewModel.emitShowEventItems(it)
                            } else {
                                lordezaViewModel.emitSelectedDay(it)
                                lordezaViewModel.emitTrainingPlanClickedEvent()
                            }
                        }
                    )?.let(result::addAll)

                    result
                }
            }
    }

    /**
     * Combines the sources in four stages; each stage passes on any non-null state from the stage
     * before it, so the earliest decision wins: pod paired and a run recorded, then a watch
     * reporting zero battery, then onboarding state, then first sync. The last stage always
     * produces Shown or Hidden, so the flow never emits null.
     */
    suspend fun welcomeToLordezaFlow(): Flow<WelcomeToLordezaState> {
        // distinctUntilChanged on the has-run flow keeps repeated equal values from re-running the
        // chain from this source.
        val pairedAndHasRun = lordezaViewModel.isAtLeastFirstPodPaired()
            .combine(
                lordezaViewModel.userHasAtLeastOneRunFlow().distinctUntilChanged()
            ) { paired, hasRun ->
                if (paired && hasRun) {
                    WelcomeToLordezaState.Hidden("userAlreadyHasWorkoutsAndThePodIsPaired")
                } else {
                    null
                }
            }
        return pairedAndHasRun
            .combine(
                summaryFragmentViewModel.observeWatches()
            ) { hiddenState, watches ->
                when {
                    // no need to continue
                    hiddenState != null -> hiddenState

                    // With an empty watch list, any() is false and the decision moves on to
                    // onboarding state.
                    watches.any { it.deviceInfo.batteryLevel == 0 } -> {
                        WelcomeToLordezaState.Hidden("userHasOneWatchWithOutBatteryDontShowOnboarding")
                    }

                    else -> null
                }
            }
            .combine(
                GlobalVar.welcomeToLordezaOnboardingState
            ) { userWantsToSkipWelcomeToLordezaOrWelcomeToLordezaShouldBeHidden, onboardingState ->
                when {
                    // no need to continue if we should skip for some reason
                    userWantsToSkipWelcomeToLordezaOrWelcomeToLordezaShouldBeHidden != null -> userWantsToSkipWelcomeToLordezaOrWelcomeToLordezaShouldBeHidden

                    else -> when (onboardingState) {
                        // A dismissal hides the card regardless of sync state, because the later
                        // stage passes this value through unchanged.
                        DISMISS -> WelcomeToLordezaState.Hidden("userDismissedOnboarding")
                        // Leaves the decision to the sync stage, so incomplete onboarding with
                        // sync done ends as
                        // Shown("syncDoneAndCheckIfOnboardingCompleteDoneInOtherBranch").
                        ONBOARDING_INCOMPLETE -> null
                        // firstLoginSyncDone is read with .value here rather than observed; when
                        // sync is not done this gives null and the next stage returns Hidden, and
                        // when sync later completes that stage re-runs with the cached null and
                        // returns Shown.
                        COURSE_PICKED -> {
                            if (GlobalVar.firstLoginSyncDone.value) {
                                WelcomeToLordezaState.Shown("syncDoneAndCoursePicked")
                            } else {
                                null
                            }
                        }
                        // Shown without any sync check at this stage.
                        ONBOARDING_COMPLETE -> WelcomeToLordezaState.Shown("syncDoneAndOnboardingCompleteWithoutCoursePicked")
                    }
                }
            }
            .combine(
                GlobalVar.firstLoginSyncDone
            ) { userWantsToSkipWelcomeToLordezaOrSyncIncompleteOrWelcomeIsCompleted, isSyncDone ->
                when {
                    // no need to continue if welcome to lordeza is complete or we should skip for some reason
                    userWantsToSkipWelcomeToLordezaOrSyncIncompleteOrWelcomeIsCompleted != null -> {
                        userWantsToSkipWelcomeToLordezaOrSyncIncompleteOrWelcomeIsCompleted
                    }
                    else -> if (isSyncDone) {
                        WelcomeToLordezaState.Shown("syncDoneAndCheckIfOnboardingCompleteDoneInOtherBranch")
                    } else {
                        WelcomeToLordezaState.Hidden("syncNotDoneAndOnboardingNotComplete")
                    }
                }
            }
    }

    /**
     * RSB section Flow.
     */
    val rsbSection: Flow<List<DefaultAdapterItem>> by lazy {
        // Emits nothing until a non-null recommendation arrives; each new recommendation cancels
        // the previous inner combine and fetches fresh strength and mobility flows.
        lordezaViewModel.recommendedWorkouts.filterNotNull()
            .flatMapLatest { rec ->
                val showKeepItReal = rec.getSuggestionsList().any {
                    it.isOneMilesRecommended()
                }

                val recommendedTimingViewModel = summaryFragmentViewModel.recommendedTimingViewModel
                val strengthData = recommendedTimingViewModel.getRecommendedStrength()
                val mobilityData = recommendedTimingViewModel.getRecommendedMobility()

                // Rebuilds the items whenever strength, mobility or today emits, once all three
                // have emitted at least once.
                combine(strengthData, mobilityData, summaryFragmentViewModel.today) { strength, mobility, today ->
                    val result = ArrayList<DefaultAdapterItem>()
                    nonNullContext.apply {

                        // The recommended-for-today label, when visible, is added before the card.
                        if (recommendedTimingViewModel.shouldRecommendedLabelBeVisible()) {
                            result.add(getRecommendedForTodaySectionItem(this))
                        }


                        // Maps the selected plan requirement to a BusinessRuleApplied; any other
                        // value, including null, maps to STRIDES. A null requirement therefore
                        // gives STRIDES together with isEnabled = false.
                        val businessRuleApplied = when (rec.getSelectedPlanRequirement()) {
                            RecommendedWorkouts.MOBILITY_REASON -> BusinessRuleApplied.MOBILITY_REASON
                            RecommendedWorkouts.CAPABILITIES_REASON -> BusinessRuleApplied.CAPABILITIES_REASON
                            RecommendedWorkouts.CRAP_REASON -> BusinessRuleApplied.CRAP_REASON
                            RecommendedWorkouts.PACE_BOOSTER_REASON -> BusinessRuleApplied.PACE_BOOSTER_REASON
                            RecommendedWorkouts.STRENGTH_REASON -> BusinessRuleApplied.STRENGTH_REASON
                            RecommendedWorkouts.FALLBACK_REASON -> BusinessRuleApplied.FALLBACK_REASON
                            else -> BusinessRuleApplied.STRIDES
                        }

                        // Keep-it-real opens the real-time popup only when a pod is paired;
                        // otherwise a snackbar with a settings action is shown.
                        result.add(
                            WorkoutRecommendationAdapterItem(
                                isPlanPaused = recommendedTimingViewModel.isPlanPaused(),
                                resumePlanDate = recommendedTimingViewModel.getResumePlanDisplayUiDate(),
                                recommendation = rec.getMainWorkoutEstimation(),
                                isEnabled = rec.getSelectedPlanRequirement() != null,
                                fullRecommendation = rec,
                                businessRuleApplied = businessRuleApplied,
                                handleShowKeepItReal = {
                                    if (PodUtils.isPodPaired()) {
                                        lordezaViewModel.emitEvent(
                                            SummaryEvent.ShowEngageRealTimePopup
                                        )
                                    } else {
                                        lordezaViewModel.emitEvent(
                                            SummaryEvent.ShowSnackbar(SummaryEvent.SnackbarModel(
                                                message = R.string.pod_not_paired_you_need_to,
                                                actionText = ActionItemNavigateToSettings
                                            ))
                                        )
                                    }
                                },
                                showHoldPaceButton = !showKeepItReal,
                                onClick = {
                                    openRecommendationDetails(rec)
                                },
                                onClickCancelShoe = {
                                    summaryFragmentViewModel.deselectShoe()
                                },
                                onClickDeleteCardButton = { recommendedEstimated ->
                                    if (recommendedEstimated.isWorkoutMainRecommended()) {
                                        askToDelete(recommendedEstimated)
                                    } else {
                                        removeRecommendedWorkout(recommendedEstimated)
                                    }
                                },
                                onLongClick = {
                                    when (it.workoutId) {
                                        RecommendedWorkouts.MOBILITY_REASON -> {
                                            showMobilityRequirements(FULL_MOBILITY)
                                        }
                                        RecommendedWorkouts.STRENGTH_REASON -> {
                                            startActivity(PlansBuilderActivity.create(
                                                source = "summary_fragment",
                                                contextWrapper = requireContext(),
                                                isChangingTrainingPlan = true
                                            ))
                                        }
                                    }
                                },
                                showVideoAlert = rec.getScheduledWorkouts().any { it.trainingplanRecommendedWorkoutId != null },
                                onRefreshClicked = ::refreshRecommendations,
                                title = lordezaViewModel.trainingPlan.value?.name ?: getString(R.string.training_Plan),
                                strength = strength,
                                mobility = mobility,
                                button1Text = lordezaViewModel.trainingPlan.value?.recommendedTiming?.rsbActionButtonOne?.getTitle(this),
                                button2Text = lordezaViewModel.trainingPlan.value?.recommendedTiming?.rsbActionButtonTwo?.getTitle(this),
                                today = today
                            )
                        )

                        // Unlike the tip row in cardSection, which calls keepItReal directly, this
                        // row only emits SummaryEvent.KeepItReal.
                        if (showKeepItReal) {
                            result.add(
                                SimpleTitleDescriptionIcon(
                                    title = nonNullContext.getString(R.string.keep_it_real),
                                    description = nonNullContext.getString(R.string.adjust_recommended_paces_based_on_your_real_time_effort),
                                    titleColorId = R.color.colorPrimary,
                                    resLeftId = R.drawable.ic_information,
                                    listener = {
                                        lordezaViewModel.emitEvent(
                                            SummaryEvent.KeepItReal
                                        )
                                    }
                                )
                            )
                        }
                    }
                    result
                }
            }
    }

    /**
     * The onNull lambda picks a fallback list: a single no-data row when weekStart is null,
     * connect-plan items when plan data is needed and the methodology is empty, and null
     * otherwise.
     */
    val eventSection: Flow<List<DefaultAdapterItem>> by lazy {
        unlessRecyclableList(
            event = dayEventChange,
            onNull = {
                when {
                    // Checked first, so a missing week start wins over the connect-plan case.
                    summaryFragmentViewModel.weekStart == null -> {
                        getNoDataRecommendationSummaryItem(
                            isTrainingPlanDataNeededToBeLoaded = true,
                            onRefreshClicked = ::refreshRecommendations
                        )
                            .let(::listOf)

                    }
                    // Both conditions must hold; plan data needed with a non-empty methodology
                    // falls through to null.
                    summaryFragmentViewModel.isTrainingPlanDataNeededToBeLoaded && summaryFragmentViewModel.isTrainingPlanMethodologyEmpty ->  {
                        nonNullContext.children(
                            onClickConnectTrainingPlan = {
                                emitTrainingPlanNavigationEvent()
                            }
                        )
                    }
                    else -> null
                }
            }
        ) {
            // A null event list stays null; otherwise each event is wrapped in an
            // EventAdapterItem.Event.
            summaryFragmentViewModel.selectedEvents.map {
                it?.map(EventAdapterItem::Event)
            }
        }
    }

    /**
     * Fitness section Flow.
     */
    val fitnessSection: Flow<List<DefaultAdapterItem>> by lazy {
        // Uses the same onNull fallbacks as the event section, in the same order.
        unlessRecyclableList(
            event = dayEventChange,
            onNull = {
                when {
                    summaryFragmentViewModel.weekStart == null -> {
                        getNoDataRecommendationSummaryItem(
                            isTrainingPlanDataNeededToBeLoaded = true,
                            onRefreshClicked = ::refreshRecommendations
                        )
                            .let(::listOf)

                    }
                    summaryFragmentViewModel.isTrainingPlanDataNeededToBeLoaded && summaryFragmentViewModel.isTrainingPlanMethodologyEmpty ->  {
                        nonNullContext.children(
                            onClickConnectTrainingPlan = {
                                emitTrainingPlanNavigationEvent()
                            }
                        )
                    }
                    else -> null
                }
            }
        ) {
            // Rebuilds on any change to the date range, recorded efforts, selected date, run
            // metrics or section visibility; the metrics pair is destructured into per-run metrics
            // and preprocessed metrics.
            combine(
                summaryFragmentViewModel.startAndEndDate.asFlow(),
                summaryFragmentViewModel.recordedEffortViewModel.getAllRecords(),
                summaryFragmentViewModel.selectedDate.asFlow(),
                summaryFragmentViewModel.haptiqMetricsForAllRuns,
                lordezaViewModel.summaryAdapterSectionVisibilityData
            ) { fromTo, activities, selectedDate, (haptiqMetricsForAllRuns, preprocessedMetrics), summaryAdapterSectionVisibilityData ->

                val result = ArrayList<DefaultAdapterItem>()
                // The date range is passed as a new Pair built from fromTo; items arrive through
                // the children callback and are collected into result.
                nonNullContext.children(
                    Pair(fromTo.first, fromTo.second),
                    lordezaViewModel,
                    activities,
                    selectedDate,
                    haptiqMetricsForAllRuns,
                    preprocessedMetrics,
                    summaryAdapterSectionVisibilityData,
                    children = {
                        result.addAll(it)
                    }
                )
                result
            }
        }

    }

    // capabilitiesSection
    val capabilitiesSection: Flow<List<DefaultAdapterItem>> by lazy {
        // The same fallback ordering as the event and fitness sections: a missing week start
        // first, then the connect-plan case.
        unlessRecyclableList(
            event = dayEventChange,
            onNull = {
                when {
                    summaryFragmentViewModel.weekStart == null -> {
                        getNoDataRecommendationSummaryItem(
                            isTrainingPlanDataNeededToBeLoaded = true,
                            onRefreshClicked = ::refreshRecommendations
                        )
                            .let(::listOf)

                    }
                    // This branch requires an empty methodology, as the event and fitness
                    // sections do.
                    summaryFragmentViewModel.isTrainingPlanDataNeededToBeLoaded && summaryFragmentViewModel.isTrainingPlanMethodologyEmpty ->  {
                        nonNullContext.children(
                            onClickConnectTrainingPlan = {
                                emitTrainingPlanNavigationEvent()
                            }
                        )
                    }
                    else -> null
                }
            }
        ) {
            // Rebuilds whenever the live conditions or the section visibility data change.
            summaryFragmentViewModel.capabilityViewModel
                .getLiveConditions()
                .combine(lordezaViewModel.summaryAdapterSectionVisibilityData) { conditions, summaryAdapterSectionVisibilityData ->
                    val result = ArrayList<DefaultAdapterItem>()
                    nonNullContext.children(
                        condition = conditions,
                        summaryAdapterSectionVisibilityData,
                        children = {
                            result.addAll(it)
                        }
                    )
                    result
                }
        }

    }

    /**
     * Shoes adapter section.
     */
    val shoeSection: Flow<List<DefaultAdapterItem>> by lazy {
        // Rebuilt on every emission of the shoe list and the active shoe.
        summaryFragmentViewModel.shoeViewModel.getShoesAndActiveShoe()
            .map { (shoes, activeShoe) ->
                var shoeTitle: String = when {
                    activeShoe != null -> activeShoe.name
                    RunConfig.isAutoDetectShoesEnabled -> ""
                    else -> getString(R.string.no_shoes_selected)
                }

                // With auto-detect on and an active shoe, modes whose mode equals
                // RunConfig.workoutType are searched for entries whose UPID matches the active
                // shoe, and the entry's number is appended; e.g. "Trail" with number 2 becomes
                // "Trail (#2)".
                if (RunConfig.isAutoDetectShoesEnabled) {
                    activeShoe?.let {
                        val workoutType = RunConfig.workoutType
                        watchesDS.getData().value.modes.forEach { mode ->
                            if (mode.mode == workoutType) {
                                mode.shoesUPIDAndNumbers.forEach { shoeUPID ->

                                    if (shoeUPID?.shoeUPID.contentEquals(activeShoe.upid)) {
                                        shoeTitle += " (#${shoeUPID?.shoeNumber})"
                                        return@forEach
                                    }
                                }
                                return@forEach
                            }
                        }
                    }
                }

                // The row is deactivated when no shoe is active; listSize is null when the shoe
                // list itself is null.
                val isDeactivated = activeShoe == null
                val result = ArrayList<DefaultAdapterItem>()
                nonNullContext.children(
                    isDeactivated = isDeactivated,
                    listSize = shoes?.size,
                    shoeTitle = shoeTitle,
                    customTag = customTag,
                    children = {
                        result.addAll(it)
                    },
                    handleShowShoeManagement = {
                        lordezaViewModel.emitShoePickerShown()
                    }
                )
                result
            }
    }

}
