/*
 * Shows a dialog listing recommended workouts that can replace the user workout whose id was
 * stored when the dialog was created. The workouts come from a flow on the activity-scoped
 * SummaryFragmentViewModel. Each emission is mapped to TrainingPlanWorkoutItem rows and submitted
 * to the adapter on the main thread. Tapping a row shows loading and asks the view model to swap
 * in the tapped workout. On success it refreshes app entities, shows a toast, dismisses and hides
 * loading; on failure it shows a snackbar error.
 */
package com.lordeza.pioneer.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.databinding.FragmentRecyclerBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.training_plans.planbuilder.TrainingPlanWorkoutItem
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.extensions.addArguments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

class SwapPickedWorkoutFragment() : LordezaDialogFragment() {
    override val staticTitleRes: Int? = R.string.action_swap_pick

    private lateinit var fragmentRecyclerBinding: FragmentRecyclerBinding

    var workoutAdapter = DefaultAdapter()
    lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentRecyclerBinding =
            FragmentRecyclerBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity returns the same view model instance that anything else scoped
        // to this activity receives, so the recommendation flow is shared rather than reloaded per
        // dialog.
        summaryFragmentViewModel = ViewModelProvider(requireActivity()).get(SummaryFragmentViewModel::class.java)

        fragmentRecyclerBinding.recyclerView.adapter = workoutAdapter

        launch {
            // collectLatest cancels mapping of an older emission when a newer one arrives, so only
            // the latest list is submitted; a null emission or null workouts list yields an empty
            // list and clears the rows.
            summaryFragmentViewModel.networkWorkoutRecommendationToLocalWorkoutRecommendationFlow.collectLatest {
                val measurementUnit = MeasurementUnit.getGlobalVarUnit()
                val items = it?.workouts?.map { wkt ->
                    val title = getStringFromRes(wkt.runType?.displayTextStringRes ?: R.string.title_workout)
                    TrainingPlanWorkoutItem(
                        wkt,
                        wkt.estimateStress, wkt.estimateDuration, wkt.estimateDistance,
                        measurementUnit,
                        getNonNullContext(),
                        backgroundColorRes = R.color.colorBackgroundSecondary,
                        titleDividerColorRes = R.color.colorBackgroundFourth,
                        marginVertical = DrawUtil.marginHalf,
                        overrideWorkoutName = title,
                        workoutCardViewDimensionRatio = "h,4:2",
                        rowOnClick = {
                            showLoading()
                            launch {
                                // The id is read at tap time, so the dialog needs the argument set
                                // by newInstance; without it, getLong returns 0.
                                val id = requireArguments().getLong(USER_WORKOUT_INFO_ID)
                                summaryFragmentViewModel.swapUserWorkoutWith(id, wkt, {
                                    launch {
                                        //refresh current workout
                                        App.getInstance().downloadOrUpdateEntities()
                                        withContext(Dispatchers.Main) {
                                            showToast(getStringFromRes(R.string.workout_pick_swapped))
                                            // The state-loss variant avoids an exception if the
                                            // fragment state was saved while the swap was in
                                            // progress.
                                            dismissAllowingStateLoss()
                                            hideLoading()
                                        }
                                    }
                                }, {
                                    // The dialog stays open on failure, so the user can pick
                                    // another workout.
                                    showSnackBarDefaultError(it)
                                    hideLoading()
                                })
                            }
                        },
                    )
                } ?: listOf()

                withContext(Dispatchers.Main) {
                    workoutAdapter.submitList(items)
                }
            }
        }
    }


    companion object {
        const val USER_WORKOUT_INFO_ID = "USER_WORKOUT_INFO_ID"

        /**
         * Only the workout id is put into the arguments, not the whole UserWorkoutInfo.
         */
        fun newInstance(userWorkoutInfo: UserWorkoutInfo): SwapPickedWorkoutFragment = SwapPickedWorkoutFragment().addArguments {
            putLong(USER_WORKOUT_INFO_ID, userWorkoutInfo.id)
        }
    }
}
