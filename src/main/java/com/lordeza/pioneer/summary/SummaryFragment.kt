package com.lordeza.pioneer.summary

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.PagerSnapHelper
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.custom_views.recycler.OnSnapPositionChangeListener
import com.lordeza.pioneer.custom_views.recycler.SnapOnScrollListener
import com.lordeza.pioneer.room.LordezaViewModel
import org.threeten.bp.LocalDate

class SummaryFragment : LordezaRecyclerFragment(),
    BaseTabSetupableFragment {

    companion object {
        const val SECTION_PADDING = 1.5f
        val INACTIVITY_THRESHOLD_RUNS_COUNT = 4
        val INACTIVITY_DAYS_TO_ACTIVATE_GET_BACK_TO_RUNNING: Long = 30
        val GENERATE_WORKOUTS_BLOG_URL =
            "https://docs.example/articles/generated-workouts"
    }


    lateinit var lordezaViewModel: LordezaViewModel
    lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    private var mUsername: String? = null
    private var mToken: String? = null
    private var mID: String? = null
    private var mIsNewUser = false

    private val calendarActivitiesItemSelectedAdapter = DefaultAdapter()

    override var swipeToRefreshEnabled = true
    val summaryWeekItemspagerSnapHelper = PagerSnapHelper()

    private var weekSummaryAdapter = DefaultAdapter()

    /**
     * Evaluated once when the fragment is constructed, so the index stays fixed for this instance.
     */
    var freeMonthMembershipRandomIndex = getRandomFreeMonthMembershipIndex()

    /**
     * This is the helper the scroll listener below reads snap positions from, so it must be the
     * one attached to the week RecyclerView. It is kept separate from
     * summaryWeekItemspagerSnapHelper because a SnapHelper tracks one RecyclerView at a time.
     */
    val summaryWeekPagerSnapHelper = PagerSnapHelper()

    private lateinit var registerEditSummaryItemsActivityResult: ActivityResultLauncher<Intent>
    private lateinit var registerCloseUpdateYourData: ActivityResultLauncher<Intent>
    private lateinit var registerRescheduleGetStartedWorkouts: ActivityResultLauncher<Intent>

    private lateinit var startSuggestedWorkoutTodayFromSummaryRegistration: ActivityResultLauncher<Intent>

    // On snapping to a week, the chosen day is reset to today and the snapped week index is stored
    val summaryWeekSnapOnScrollListener = SnapOnScrollListener(
        summaryWeekPagerSnapHelper,
        SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
        object : OnSnapPositionChangeListener {
            override fun onSnapPositionChange(position: Int) {
                // The whole value is replaced with a copy rather than changed in place, so
                // observers of the value see a new state.
                summaryFragmentViewModel.chosenSummaryDayWithCurrentDisplayedWeekIndex.value =
                    summaryFragmentViewModel.chosenSummaryDayWithCurrentDisplayedWeekIndex.value.copy(
                        LocalDate.now(), position, false, null
                    )
            }
        }
    )

    /**
     * LazyThreadSafetyMode.NONE skips locking, so this and the other lazy sections must only be
     * first read from one thread. The first read also needs summaryFragmentViewModel to be
     * assigned, or the lateinit access throws.
     */
    private val allCombined by lazy(LazyThreadSafetyMode.NONE) {
        summaryFragmentViewModel.combine(LordezaMetrics.DataEvent.NewActiveDataRetrieved)
    }

    private val workoutRecommendationsFlow by lazy(LazyThreadSafetyMode.NONE) {
        summaryFragmentViewModel.lordezaViewModel.mActiveUserDatabase.getDailyWorkoutSuggestions()
            .flow(summaryFragmentViewModel.lordezaViewModel.activeToken)
    }

    private val workoutRecommendation by lazy(LazyThreadSafetyMode.NONE) {
        summaryFragmentViewModel.workoutRecommendation
    }

    private val chosenCalendarItemsForDayCard by lazy(LazyThreadSafetyMode.NONE) {
        summaryFragmentViewModel.chosenCalendarItemsForDayCard
    }

    private val cardSection: SummaryDayCardSection by lazy(LazyThreadSafetyMode.NONE) {
        // Built on first read from the lateinit launchers, so it must not be touched before all
        // three are registered, or it throws UninitializedPropertyAccessException.
        SummaryDayCardSection(registerEditSummaryItemsActivityResult,registerRescheduleGetStartedWorkouts,startSuggestedWorkoutTodayFromSummaryRegistration, this@SummaryFragment)
    }

    private val weekCalendarSummary by lazy(LazyThreadSafetyMode.NONE) {
        // Same rule as cardSection: both launchers it takes must already be registered when this
        // is first read.
        WeekCalendarSummarySection(registerEditSummaryItemsActivityResult,registerRescheduleGetStartedWorkouts,
            this@SummaryFragment
        )
    }

    private val rsbSection by lazy(LazyThreadSafetyMode.NONE) {
        SummaryRsbSection(this)
    }

    private val eventSection by lazy(LazyThreadSafetyMode.NONE) {
        EventsSection(this )
    }

    private val fitnessSection by lazy(LazyThreadSafetyMode.NONE) {
        FitnessOverviewSection(this@SummaryFragment)
    }

    private val capabilitiesSection by lazy(LazyThreadSafetyMode.NONE) {
        CapabilitesSection(this@SummaryFragment)
    }


    private val shoeSection by lazy(LazyThreadSafetyMode.NONE) {
        ShoeSection(this@SummaryFragment)
    }


}
