/*
 * Shows a dialog where the user picks which unfinished, scheduled Lordeza workout for the selected
 * date gets replaced by a recommended workout. It shares the activity-scoped
 * SummaryFragmentViewModel, which must already hold selectedWorkoutToSwapForSwapPicker, because
 * both the list builder and the continue action force-unwrap it. A collector on
 * userWorkoutsForSelectedDate fills one recycler with that single workout and a paging recycler
 * with the swappable ones. Snapping in the pager sets selectedIndexToSwapWith, and continue
 * schedules the swap at that index, then dismisses and tells MainActivity about today's new
 * workout.
 */
package com.lordeza.pioneer.summary.recommendedworkout.swapwhenmultipleworkouts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.PagerSnapHelper
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.custom_views.recycler.OnSnapPositionChangeListener
import com.lordeza.pioneer.custom_views.recycler.SnapOnScrollListener
import com.lordeza.pioneer.databinding.SwapRecommendedWorkoutWithScheduledWorkoutBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.summary.SummaryFragmentViewModel
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.training_plans.planbuilder.TrainingPlanWorkoutItem
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class SwapRecommendedWorkoutWithScheduledWorkoutFragment: LordezaDialogFragment() {

    private lateinit var fragmentBinding: SwapRecommendedWorkoutWithScheduledWorkoutBinding
    val scheduledWorkoutRecyclerAdapter = DefaultAdapter()
    val recommendedWorkoutRecyclerAdapter = DefaultAdapter()
    lateinit var viewModel: SummaryFragmentViewModel
    /**
     * Position in the filtered scheduled list, not in the full workout list; both the snap
     * listener and the collector overwrite it, and the continue action indexes into a freshly
     * filtered list with it.
     */
    var selectedIndexToSwapWith = 0

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentBinding = SwapRecommendedWorkoutWithScheduledWorkoutBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parent = requireActivity()
        // Scoping to the activity gives this dialog the same view model instance as the screen
        // that opened it, so the picker selection set there is visible here.
        viewModel = ViewModelProvider(parent).get(SummaryFragmentViewModel::class.java)

        fragmentBinding.title.setText(getStringFromRes(R.string.recommended_workout_which_workout_would_you_like_to_swap))

        fragmentBinding.workoutRecycler.setAdapter(recommendedWorkoutRecyclerAdapter)
        fragmentBinding.secondRecyclerView.setAdapter(scheduledWorkoutRecyclerAdapter)


        fragmentBinding.continueButton.setLordezaOnClickListener {
            fragmentBinding.loadingProgressBar.visible()
            launch {
                //always use most up to date workouts and selection from it
                val currentWorkoutsForDate = viewModel.userWorkoutsForSelectedDate.first().filter { workoutInfoWithWorkout -> workoutInfoWithWorkout.userWorkoutInfo.isLordezaWorkout() && workoutInfoWithWorkout.userWorkoutInfo.activityID.isBlank() && workoutInfoWithWorkout.workout != null }
                // The same filter as the collector below, so this index matches the page the user
                // snapped to.
                val newRecommendedIndexToUse = currentWorkoutsForDate[selectedIndexToSwapWith]
                // A null first element of the returned pair means failure; the second element is
                // handed to the error snackbar.
                val workoutPair = viewModel.scheduleSuggestedWorkout(viewModel.selectedWorkoutToSwapForSwapPicker!!, newRecommendedIndexToUse)
                val scheduledWorkoutsSuccess = workoutPair?.first

                withContext(Dispatchers.Main) {
                    fragmentBinding.loadingProgressBar.gone()
                    if (scheduledWorkoutsSuccess == null) {
                        showSnackBarDefaultError(workoutPair?.second)
                    } else {
                        // On success the recommendation is hidden and the picker selection cleared
                        // before dismissing, so the shared view model doesn't keep a stale swap
                        // target.
                        viewModel.hideTodayRecommendation()
                        viewModel.selectedWorkoutToSwapForSwapPicker = null
                        // Allowing state loss lets the dismiss run even if the coroutine resumes
                        // after the fragment's state was saved.
                        dismissAllowingStateLoss()
                        (activity as? MainActivity)?.handleWorkoutCreatedInCalendar(DateUtil.localDateToInstantString(LocalDate.now()))
                    }
                }

            }

        }
       fragmentBinding.exitButtonImage.setLordezaOnClickListener {
           dismissAllowingStateLoss()
           // Closing without swapping also clears the shared selection.
           viewModel.selectedWorkoutToSwapForSwapPicker = null
       }

        // PagerSnapHelper.attachToRecyclerView throws if an onFlingListener is already set, so old
        // listeners are removed first.
        fragmentBinding.secondRecyclerView.clearOnScrollListeners()
        fragmentBinding.secondRecyclerView.onFlingListener = null
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(fragmentBinding.secondRecyclerView)
        fragmentBinding.secondRecyclerView.addOnScrollListener(SnapOnScrollListener(snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
            object : OnSnapPositionChangeListener {
                override fun onSnapPositionChange(position: Int) {
                    logd("CHANGED TO POSITOION: ${position}")
                    // Each settled page becomes the workout to replace.
                    selectedIndexToSwapWith = position
                }
            }))


        launch {
            // collectLatest cancels an unfinished rebuild when a newer workout list arrives.
            viewModel.userWorkoutsForSelectedDate.collectLatest {
                // only unfinished Lordeza workouts can be swapped
                val filteredWorkouts =  it.filter { workoutInfoWithWorkout ->  workoutInfoWithWorkout.userWorkoutInfo.isLordezaWorkout() && workoutInfoWithWorkout.userWorkoutInfo.activityID.isBlank() && workoutInfoWithWorkout.workout != null}
                // True only when every workout for the date passes the swap filter, and also for
                // an empty list. With three workouts where one has an activityID, this is false.
                val shouldShowSwapMonute = it.all { possibleUserWorkout -> possibleUserWorkout.userWorkoutInfo.isLordezaWorkout() && possibleUserWorkout.userWorkoutInfo.activityID.isBlank() && possibleUserWorkout.workout != null }

                // The recommended side always holds exactly one item, built from the workout's own
                // estimates rather than from the filterable values used for scheduled items.
                val recommendedWorkoutItems = listOf(viewModel.selectedWorkoutToSwapForSwapPicker!!).map {
                    TrainingPlanWorkoutItem(
                        workout = it,
                        stress = it.estimateStress,
                        duration = it.estimateDuration,
                        distance = it.estimateDistance,
                        unit = MeasurementUnit.globalVarUnit,
                        context = getNonNullContext()
                    )
                }

                val scheduledItems = filteredWorkouts.map {
                    TrainingPlanWorkoutItem(
                        workout = it.workout!!,
                        stress = it.filterableStress(),
                        duration = it.filterableDuration(),
                        distance = it.filterableDistance(),
                        unit = MeasurementUnit.globalVarUnit,
                        context = getNonNullContext()
                    )
                }

                // Adapter, indicator and scroll changes touch views, so they run on the main
                // thread.
                withContext(Dispatchers.Main) {
                    recommendedWorkoutRecyclerAdapter.submitList(recommendedWorkoutItems)
                    fragmentBinding.scheduledWorkoutsDotsIndicator.setDotCount(filteredWorkouts.size)

                    //select within the scheduled workout pagination recyclerview
                    selectedIndexToSwapWith = if(shouldShowSwapMonute) viewModel.selectedNonRecommendationIndex.value else {
                        0
                    }
                    // The dot indicator is attached after its count is set, so it starts with the
                    // current number of pages.
                    fragmentBinding.scheduledWorkoutsDotsIndicator.attachToRecyclerView(fragmentBinding.secondRecyclerView)

                    scheduledWorkoutRecyclerAdapter.submitList(scheduledItems)

                    fragmentBinding.workoutRecycler.scrollTo(0,0)
                    // Scrolls the pager to the chosen index so the visible page matches
                    // selectedIndexToSwapWith before the user snaps anywhere.
                    fragmentBinding.secondRecyclerView.scrollToPosition(selectedIndexToSwapWith)
                }

            }
        }
    }
}
