/*
 * Shows the get-started screen offering single test-run workouts. It sets up the title, bolded
 * description and a secondary button that goes to WeGetItNoTimeFragment, then loads workouts off
 * the main thread and lists them as rows. Tapping a row stores that workout in the activity-scoped
 * view model and opens WhenScheduleTheWorkoutFragment. updateOptionsSelectors reads the lateinit
 * view model, so it relies on initializeViewModel having run first.
 */
package com.lordeza.pioneer.getstarted.singlerunstart

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.calendar.items.CalendarItemWorkout
import com.lordeza.pioneer.extensions.disable
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.getstarted.v2.WeGetItNoTimeFragment
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetStartedSingleRunFragment: BaseCreationTemplateFragment() {

    val defaultAdapter = DefaultAdapter()
    /**
     * Left empty because the continue button is hidden in onViewCreated, so choosing a row is the
     * way forward.
     */
    override fun onContinueClicked() {
        doNothing()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupForGetStarted()
        // The colon and uppercasing are applied before formatting, so the same exact string can be
        // passed to boldify below and match the text inside description.
        val exerciseType = "${getStringFromRes(R.string.exercise_type_note)}:".toUppercaseLocale()
        val etDifficulty = getStringFromRes(R.string.very_difficult)
        val description = getStringFromRes(R.string.description_get_started_single_run, exerciseType, etDifficulty)
        // Nested so that each of the two inserted strings is handed to boldify. Both strings must
        // be the ones formatted into description for the text to match.
        val localizedSpannableString = DrawUtil.boldify(DrawUtil.boldify(SpannableString(description), exerciseType), etDifficulty)
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = localizedSpannableString
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(R.string.title_get_started_single_run)

        fragmentSuggestedPlanFlowViewBinding.continueButton.gone()
        // Zeroes only the top and bottom margins and keeps left and right. Reassigning
        // layoutParams applies the change. The cast fails if the parent does not give
        // MarginLayoutParams.
        fragmentSuggestedPlanFlowViewBinding.signupSubtitleContainer.layoutParams = (fragmentSuggestedPlanFlowViewBinding.signupSubtitleContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(leftMargin,0,rightMargin,0)
        }
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.apply {
            setPadding(paddingLeft, DrawUtil.marginHalf, paddingRight, DrawUtil.marginHalf)
        }

        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.skip_critical_power_test)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            navigateToFragment(WeGetItNoTimeFragment())
        }


    }

    /**
     * Accessing this before initializeViewModel runs throws UninitializedPropertyAccessException.
     */
    lateinit var getStartedSingleRunViewModel: GetStartedSingleRunViewModel

    override fun initializeViewModel() {
        // Scoped to the activity rather than the fragment, so any fragment in the same activity
        // gets the same instance, including the workoutToSchedule set on row tap.
        getStartedSingleRunViewModel = ViewModelProvider(requireActivity()).get(GetStartedSingleRunViewModel::class.java)
    }

    override fun updateOptionsSelectors() {
        // Builds a top-to-bottom gradient from transparent to the background colour at 40% alpha
        // for the list.
        addRecyclerView(ColorUtil.createGradientFromColors(intArrayOf(ColorUtil.getColor(R.color.colorTransparent), ColorUtil.getColorWithAlphaFromRes(
            R.color.colorBackground, .4)), orientation = GradientDrawable.Orientation.TOP_BOTTOM)).apply {
            this@apply.setPadding(0, 0, 0, DrawUtil.marginNormal)
            adapter = defaultAdapter
        }
        showLoading()
        // The network work runs on IO. Adapter and view changes switch back to Main, because views
        // may only be touched on the main thread.
        launch(Dispatchers.IO) {
            val response = getStartedSingleRunViewModel.getNineThreeTestWorkouts()
            withContext(Dispatchers.Main) {
                hideLoading()
                // An empty or null list takes the error branch, whatever the reason. The FuelError
                // in response.second is not checked here.
                if(!response.first.isNullOrEmpty()) {
                    defaultAdapter.submitList(ArrayList<CalendarItemWorkout>().apply {
                        response.first.forEach {
                            add(CalendarItemWorkout(UserWorkoutInfoWithWorkout().apply {
                                // Missing estimates fall back to 0, so a row still shows when
                                // estimation failed for that workout.
                                userWorkoutInfo = UserWorkoutInfo(stress = it.estimateStress ?: 0.0,
                                    duration = it.estimateDuration?.toInt()?: 0,
                                    distance = it.estimateDistance ?: 0.0)
                                workout = it
                            }, MeasurementUnit.globalVarUnit, getNonNullContext(), rowOnClick = {
                                getStartedSingleRunViewModel.workoutToSchedule = it
                                navigateToFragment(WhenScheduleTheWorkoutFragment())
                            }, backgroundColorRes = R.color.colorBackground, marginVertical = DrawUtil.marginHalf))
                        }
                    })
                } else {
                    // With no workouts, the continue text is disabled and the skip button hidden,
                    // leaving the snackbar as the only feedback.
                    fragmentSuggestedPlanFlowViewBinding.continueButtonText.disable()
                    fragmentSuggestedPlanFlowViewBinding.secondaryButton.invisible()
                    showSnackBarError(getStringFromRes(R.string.could_not_load_workout_try_again_later))
                }

            }

        }
    }
}
