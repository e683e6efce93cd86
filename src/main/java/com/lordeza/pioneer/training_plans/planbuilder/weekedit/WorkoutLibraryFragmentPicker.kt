/*
 * Shows the workout library as a pick list and returns the chosen workout's ID to the calling
 * activity as an activity result. The view model comes from the activity's ViewModelProvider, so
 * it is shared with other fragments of the same activity. Each emission of libraries plus the
 * user's sorting choice is flattened into a title row and a workout row per collection, ordered by
 * collection source and then order, and submitted to the adapter. Choosing a workout writes its ID
 * under WORKOUT_ID_PICKED into the activity's intent, sets RESULT_OK and finishes the activity.
 */
package com.lordeza.pioneer.training_plans.planbuilder.weekedit

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.model.sortWorkoutsBy
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.workout_lib.LibraryTitleItem
import com.lordeza.pioneer.workout_lib.LibraryWorkoutItem
import com.lordeza.pioneer.workout_lib.WorkoutLibraryFragmentViewModel

class WorkoutLibraryFragmentPicker : LordezaRecyclerFragment() {

    override val staticTitleRes: Int? = R.string.action_select_workout

    lateinit var viewModel: WorkoutLibraryFragmentViewModel

    /**
     * One recycled view pool is passed to every LibraryWorkoutItem, so views can be reused across
     * collections instead of each item keeping its own pool.
     */
    val libraryViewPool = RecyclerView.RecycledViewPool()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewModelFactory = ViewModelProvider(requireActivity())
        viewModel = viewModelFactory.get(WorkoutLibraryFragmentViewModel::class.java)

        recyclerBinding.recyclerView.setItemViewCacheSize(4)

        // Index 0 is the plain background and index 1 is a mix of the plain and secondary
        // backgrounds. collectionCount is incremented before indexing, so the first collection
        // (count 1) gets the mixed colour and the second (count 2) gets the plain one.
        val altColors = arrayListOf<Int>(ColorUtil.getColor(R.color.colorBackground),  ColorUtil.mixColorInts(
            ColorUtil.getColor(R.color.colorBackground),  ColorUtil.getColor(R.color.colorBackgroundSecondary)))

        // Observe libraries and the user's preference for sorting
        viewModel.observeLibraries().observe(viewLifecycleOwner) { observeItem ->
            val sorting = observeItem.sorting
            // Counts collections across all libraries so the background colors keep alternating
            var collectionCount = 0
            // A library whose workoutCollections is null adds no rows. A collection whose workouts
            // is null gets an empty list before sorting.
            observeItem.libraries
                .flatMap { library ->
                    val library = library.workoutCollections?.sortedWith(
                        compareBy({ it.collection.source.ordinal }, { it.collection.order })
                    )?.flatMap { item ->

                        collectionCount++
                        val colorInt = altColors[collectionCount % 2]

                        // For each collection add a header followed by its workouts
                        mutableListOf(
                            LibraryTitleItem(
                                item.collection.title,
                                item.collection.source.drawableRes?.let { DrawUtil.getDrawable(it) },
                                null,
                                backgroundColor = colorInt,
                                id = item.collection.id
                            ),
                            LibraryWorkoutItem(
                                collectionId = item.collection.id,
                                (item.workouts ?: emptyList()).sortWorkoutsBy(sorting), mutableListOf(),
                                onWorkoutSelected = {
                                    // Return the selected workout's ID
                                    activity?.apply {
                                        // The activity's launching intent is reused as the result
                                        // data. If the activity has no intent, no extra is written
                                        // and the result carries null data.
                                        intent?.putExtra(WORKOUT_ID_PICKED, it.id)
                                        setResult(Activity.RESULT_OK, intent)
                                        finish()
                                    }
                                }, libraryViewPool,
                                context = getNonNullContext(),
                                backgroundColor = colorInt
                            )
                        )
                    } ?: listOf()

                    library
                }
                .let {
                    // The whole list is replaced on each emission. collectionCount restarts at 0
                    // inside the observer, so the colours stay the same from one emission to the
                    // next.
                    adapter.submitList(it)
                }
        }
    }

    companion object {
        /**
         * Key under which the picked workout's ID is returned in the result intent.
         */
        const val WORKOUT_ID_PICKED = "WORKOUT_ID_PICKED"
    }
}
