package com.lordeza.pioneer.calendar.workout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.SimpleTitleTextItem
import com.lordeza.pioneer.databinding.FragmentWorkoutDetailsBinding
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorkoutDetailDialogFragment : LordezaDialogFragment() {

    companion object {
        const val NO_VALUE = -1L

        const val WORKOUT_ID = "WORKOUT_ID"
    }

    lateinit var viewModel: WorkoutDetailDialogViewModel

    lateinit var fragmentWorkoutDetailsBinding: FragmentWorkoutDetailsBinding


    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentWorkoutDetailsBinding =
            FragmentWorkoutDetailsBinding.inflate(layoutInflater, viewContainer, true)
    }

    /**
     * Called immediately after [onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     * @param view The View returned by [onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so the view model outlives this dialog and the last loaded
        // workout stays until loadWorkoutInfo replaces it.
        viewModel = ViewModelProvider(requireActivity())
            .get(WorkoutDetailDialogViewModel::class.java)

        fragmentWorkoutDetailsBinding.workoutRecycler.addDividerItemDecorator(R.dimen.margin_normal)

        setTitle(getString(R.string.title_workout_detail))

        fragmentWithToolbarBinding.appBarLayout.visible()

        launch {
            // Null arguments end the load; a missing key falls back to NO_VALUE.
            val id = arguments?.getLong(
                WORKOUT_ID,
                NO_VALUE
            ) ?: return@launch
            // NO_VALUE means no id was passed, so nothing is loaded and the card stays hidden.
            if (id == NO_VALUE) {
                return@launch
            }

            viewModel.loadWorkoutInfo(id)

            // With no workout loaded, no rows are built and the card stays hidden.
            viewModel.workout?.let { userWorkoutInfo ->
                val dataList = arrayListOf(
                    SimpleTitleTextItem(
                        getString(R.string.title_workout_id),
                        userWorkoutInfo.workout?.id?.toString().orIfNullOrEmpty("-")
                    ),
                    SimpleTitleTextItem(
                        getString(R.string.title_workout_source),
                        userWorkoutInfo.userWorkoutInfo.source.title.orIfNullOrEmpty("-")
                    ),
                    SimpleTitleTextItem(
                        getString(R.string.title_workout_source_id),
                        userWorkoutInfo.userWorkoutInfo.sourceID.orIfNullOrEmpty("-")
                    )
                )

                // Tapping a row copies its shown text, which is "-" when the value was null or
                // empty.
                dataList.forEach { item ->
                    item.onItemClicked = {
                        Util.copyToClipboard(item.text.toString())
                    }
                }

                // Adapter and visibility changes are made on the main thread.
                withContext(Dispatchers.Main) {
                    val adapter = DefaultAdapter()
                    adapter.submitList(dataList)
                    // The card is made visible only once there are rows to show.
                    fragmentWorkoutDetailsBinding.workoutCardContainer.visible()
                    fragmentWorkoutDetailsBinding.workoutRecycler.adapter = adapter
                }
            }
        }
    }
}
