package com.lordeza.pioneer.summary

import android.os.Bundle
import android.view.View
import androidx.lifecycle.asFlow
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.TitleTextEndButtonView
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.workout.RecommendationType
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.TextSize
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import org.threeten.bp.LocalDate

class SummaryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {

    lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    //used for fetching info from database
    lateinit var lordezaViewModel: LordezaViewModel

    /**
     * NONE skips locking, so these lazy flows must only be first touched on the main thread. Each
     * is built once per fragment instance and reused when the view is recreated.
     */
    val allCombined: Flow<SummarySections> by lazy(LazyThreadSafetyMode.NONE) {
        allCombined()
    }

    val workoutRecommendationsFlow: Flow<WorkoutRecommendation> by lazy(LazyThreadSafetyMode.NONE) {
        workoutRecommendationsFlow()
    }

    val workoutRecommendation: Flow<List<DefaultAdapterItem>> by lazy(LazyThreadSafetyMode.NONE) {
        workoutRecommendation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Summaries from exactly twelve months before today in the system zone are included.
        val earliestLocalDate = DateUtil.localDateToTimestamp(LocalDate.now().minusMonths(12))

        lordezaViewModel.observeSummariesOnOrAfter(earliestLocalDate).observe(viewLifecycleOwner, ::updateRunSummaries)

        // make sure that progress bar is shown
        getRecyclerBinding().loadingProgressBar.visible()

        val recyclerView = getRecyclerBinding().recyclerView
        recyclerView.setItemViewCacheSize(6)

        // turn off item animations
        recyclerView.itemAnimator = null

        launch {
            summaryFragmentViewModel.getStartedWorkoutsLiveData.collectLatest(startedWorkoutsCollector())
        }
        // The view model outlives view recreation, so a set localDate means data was already
        // fetched. Setting it before fetchData also makes the first onResume see today and skip a
        // second fetch.
        if (summaryFragmentViewModel.localDate == null) {
            summaryFragmentViewModel.localDate = LocalDate.now()
            fetchData()
        }

        launch {
            val hasRun = summaryFragmentViewModel.hasAtLeastOneRun()
            // if no run, download onboarding info
            if (!hasRun && WelcomeToLordezaState.welcomeStepsSetupIsAvailable()) {
                summaryFragmentViewModel.fetchOnboardingState()
            }
        }
        launch {
            val welcomeFlow = welcomeToLordezaFlow()
            // Nothing is rendered until both the welcome flow and allCombined have emitted.
            // collectLatest drops an unfinished render when newer input arrives.
            val summaryInputFlow = welcomeFlow.combine(allCombined, ::combineWelcomeToLordezaAllCombined)
            summaryInputFlow.collectLatest(combinedSummariesCollector())
        }

        launch {
            GlobalVar.needToUpdateRecommendedWorkouts.collectLatest(recommendedWorkoutsUpdater())
        }

        launch {
            App.instance.comingFromBackground.collectLatest(comingFromBackgroundCollector())
        }
    }

    override fun onResume() {
        super.onResume()

        // current date in the system's time zone
        val systemCurrentTimeZoneDate = LocalDate.now()

        launch {
            summaryFragmentViewModel.fetchUserQualificationForRecommendation()
        }

        // The stored date differs from today when midnight has passed or the zone changed while
        // paused, so the data is refetched.
        if (summaryFragmentViewModel.localDate != systemCurrentTimeZoneDate) {
            summaryFragmentViewModel.updateForLocalDate()
            fetchData()
        }
    }

    /**
     * combine emits nothing until all five sources have emitted at least once.
     */
    private fun allCombined() = combine(
        summaryFragmentViewModel.footpod.flow,
        summaryFragmentViewModel.workoutAssignments.flow,
        summaryFragmentViewModel.workoutFragmentItems.flow,
        summaryFragmentViewModel.getReadyUpdateTimeLiveData.asFlow(),
        summaryFragmentViewModel.viewUpdateFlow,
        ::combineAllToSummarySections
    )

    /**
     * For INVALID, the card shows the "no alternate workouts" text only when recommendedWorkouts
     * is null or empty, and hides a reason equal to "None" in any case. Only the other branch gets
     * the gradient and the click action.
     */
    fun getGenerateRecommendationCard(
        cardTitle: String?, recommendedWorkouts: List<Workout>? = null,
        scheduledWorkouts: List<UserWorkoutInfoWithWorkout>? = null,
        recommendType: RecommendationType, recommendReason: String? = null
    ) = if (recommendType == RecommendationType.INVALID) {
        TitleTextEndButtonView(
            cardTitle,
            if (recommendedWorkouts.isNullOrEmpty())
                getStringFromRes(
                    R.string.recommendation_no_alternate_workouts_today
                ) else null,
            if (recommendReason != null && recommendReason.equalsIgnoreCase("None")) null else recommendReason,
            getStringFromRes(R.string.action_recommendation_generate)
        )
    } else TitleTextEndButtonView(
        cardTitle,
        cardTitle,
        getGenerateCardDescription(scheduledWorkouts).toSpannableAttributed(
            TextSize.text,
            null,
            ColorUtil.getColor(R.color.colorTextSecondary)
        ),
        getStringFromRes(R.string.action_recommendation_generate),
        gradientColors = arrayListOf(
            ColorUtil.getColor(R.color.colorYellow),
            ColorUtil.getColor(R.color.generateGradientEnd)
        )
    ) {
        generateRecommendedWorkouts(recommendedWorkouts)
    }
}
