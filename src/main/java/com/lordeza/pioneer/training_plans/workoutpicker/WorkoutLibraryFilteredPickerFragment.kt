/*
 * Shows a two-column grid of workouts from the fetched libraries and lets the user pick one. The
 * list is narrowed by collection, training-plan type and race-target filters and ordered by a sort
 * choice. Filter and sort values sit in LiveData on a view model scoped to the activity. The
 * fragment seeds the type filter from the launching intent, fetches libraries when none were
 * fetched since startup, and then rebuilds the rows on every emission of the filtered result.
 * Choosing a workout returns its id to the caller and finishes the activity.
 */
package com.lordeza.pioneer.training_plans.workoutpicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.sortWorkoutsBy
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workout_lib.SortByOption
import com.lordeza.pioneer.workout_lib.WorkoutLibraryFragmentViewModel
import com.lordeza.pioneer.workout_lib.WorkoutLibraryItem
import com.lordeza.pioneer.workout_lib.collection.CollectionFragmentMenuOption

import kotlinx.coroutines.launch

class WorkoutLibraryFilteredPickerFragment: LordezaRecyclerFragment() {

    companion object {
        const val WORKOUT_TYPE_FILTER = "WORKOUT_TYPE_FILTER"
    }

    lateinit var viewModel: WorkoutFilterPickerFragmentViewModel

    override val staticTitleRes: Int = R.string.action_select_workout

    override fun getEndButtonIcon(): Int? = R.drawable.ic_baseline_sort

    override var onEndTextButtonAction: (() -> Unit)? = {
        showSortByOptions()
    }

    /**
     * The filter activity leaves its choices in GlobalVar. Only on RESULT_OK are they copied into
     * the view model, which makes the observer rebuild the list. A cancelled filter screen leaves
     * the current filters unchanged.
     */
    val changeFilters = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            viewModel.collectionsIdFilterTypesLiveData.postValue(GlobalVar.workoutFilterFromCollections)
            viewModel.raceTargetFiltersLiveData.postValue(GlobalVar.workoutRaceChoicesFilter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Because the view model is scoped to the activity, filter and sort state outlive this
        // fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(WorkoutFilterPickerFragmentViewModel::class.java)

        // The spinner stays up until the first emission reaches hideLoading in the observer.
        showLoading()

        //Setup Recycler
        recyclerBinding.recyclerView.layoutManager = GridLayoutManager(nonNullContext, 2)
        // A single type from the intent becomes the whole type filter, replacing any earlier set.
        activity?.intent?.getSerializableWithSupport(WORKOUT_TYPE_FILTER, TrainingPlanWorkoutType::class.java)?.let {
            viewModel.trainingPlanFiltersLiveData.postValue(setOf(it))
        }

        // Fetch if they haven't been fetched before yet
        if (!WorkoutLibraryFragmentViewModel.librariesHaveBeenFetchedAtLeastOnceSinceStartup) {
            // When the flag is already set, the fetch is skipped and the view model's current
            // libraries are used.
            launch {
                viewModel.fetchLibraries()
            }
        }
        observeFilterLibraries()

        lordezaFragmentBinding.endSecondaryButton.setOnClickListener {
            val intent = Intent(requireActivity(), WorkoutFilterActivity::class.java)
            changeFilters.launch(intent)
        }
    }

    private fun observeFilterLibraries() {
        viewModel.observeFilteredLibraries().observe(viewLifecycleOwner) {
            // A library with no collections contributes nothing, since a null list counts as
            // empty.
            val workoutList = it.libraries.flatMap { library -> library.workoutCollections ?: emptyList() }

            // Ids of the available collections that are selected in the filter
            val setFilter = workoutList.mapNotNull { collection ->
                if (it.collectionIdsFilters.contains(collection.collection.id))
                    collection.collection.id
                else null
            }.toSet()

            // Show the filled filter icon when any collection or race filter is set
            val drawableRes = if (it.collectionIdsFilters.isEmpty() && it.raceTargetFilters.isEmpty()) {
                R.drawable.ic_filter
            } else R.drawable.ic_filter_filled

            lordezaFragmentBinding.endSecondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
            lordezaFragmentBinding.endSecondaryButton.visible()

            // When none of the selected ids match an available collection, every collection is
            // kept rather than none. For example, a filter of {7} with collections {1, 2} shows
            // both.
            val collections = workoutList.filter { collection ->
                if (setFilter.isNotEmpty()) {
                    setFilter.contains(collection.collection.id)
                } else true
            }

            val workouts = collections.flatMap { collection -> collection.workouts ?: emptyList() }

            // Filtering
            val uniqueIdWorkouts = workouts.filter { workout ->
                when {
                    // Branch order matters: user-sourced workouts are dropped without library
                    // access before any type or race test runs.
                    !it.userHasLibraryAccess && workout.source == Source.USER -> false
                    // Race targets are checked only inside a non-empty type filter, so a race
                    // filter alone lets every workout through. A workout with null raceTypes fails
                    // whenever race targets are set.
                    it.workoutFilters.isNotEmpty() -> if (it.workoutFilters.contains(workout.trainingPlanActivityType)) {
                        if (it.raceTargetFilters.isNotEmpty()) {
                            workout.raceTypes?.toSet()?.firstOrNull(it.raceTargetFilters::contains) != null
                        } else true
                    } else false
                    else -> true
                }
            }

            // Sorting
            val sortedWorkouts = uniqueIdWorkouts.sortWorkoutsBy(it.sorting)

            // Convert to adapter rows
            val adapterRows = sortedWorkouts
                .map { workout ->
                    WorkoutLibraryItem(workout, {
                        // The picked id is written onto the host activity's own intent, and that
                        // intent is returned as the result before finishing.
                        activity?.let { a ->
                            a.intent?.putExtra("WORKOUT_ID_PICKED", it.id)
                            a.setResult(Activity.RESULT_OK, a.intent)
                            a.finish()
                        }
                    }, false, nonNullContext, workout.source == Source.SYSTEM)
                }

            // Send the updated list to the recycler view
            recyclerBinding.emptyTextView.visibleIf(adapterRows.isEmpty())
            // The empty message is set only when there are no rows. Otherwise the text view is
            // just hidden.
            if (adapterRows.isEmpty()) {
                recyclerBinding.emptyTextView.text = getStringFromRes(R.string.no_workouts_for_applied_filter)
            }
            // The adapter receives a freshly built list on every emission.
            adapter.submitList(adapterRows)
            hideLoading()
        }
    }

    fun showSortByOptions() {
        val bottomSheet = DefaultBottomSheetFragment()
        bottomSheet.titleString = CollectionFragmentMenuOption.SORT_BY.getDisplayName(nonNullContext)
        val sortListWithStrings = SortByOption.values().map {
            LordezaBottomSheetOptionsAdapterItem(text = getStringFromRes(it.stringRes), itemObject = it)
        }

        bottomSheet.items = sortListWithStrings
        bottomSheet.setOnOptionClickListener {
            (it.itemObject as? SortByOption)?.let { sortByOption ->
                val sort = viewModel.sortingLiveData.value?.getCorrectSortBy(sortByOption)
                GlobalVar.saveWorkoutFilterSortedOption(sort)
                viewModel.sortingLiveData.postValue(sort)
            }
        }

        bottomSheet.show(parentFragmentManager, bottomSheet.tag)
    }
}
