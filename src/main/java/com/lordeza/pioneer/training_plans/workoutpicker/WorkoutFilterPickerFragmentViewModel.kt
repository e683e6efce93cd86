/*
 * Extends the workout library view model for a picker that filters workouts by training type,
 * collection ids and race targets. The filter and sort LiveData are seeded from GlobalVar values
 * or defaults. observeFilteredLibraries merges them with the repository's library stream and the
 * user's paid-feature access into one LibraryViewInfo. Each call builds a new mediator with its
 * own captured state, so callers should keep and observe the returned instance.
 */
package com.lordeza.pioneer.training_plans.workoutpicker

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.lordeza.pioneer.App
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.workout_library.WorkoutLibraryWithCollectionsWithWorkouts
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.workout_lib.SortBy
import com.lordeza.pioneer.workout_lib.SortByOption
import com.lordeza.pioneer.workout_lib.SortingOrder
import com.lordeza.pioneer.workout_lib.WorkoutLibraryFragmentViewModel

class WorkoutFilterPickerFragmentViewModel(application: Application) :
    WorkoutLibraryFragmentViewModel(application) {

    var trainingPlanFiltersLiveData: MutableLiveData<Set<TrainingPlanWorkoutType>> =
        MutableLiveData(emptySet())  // Starts with no type filter; a type passed to the picker replaces it

    /**
     * Starts from the collection ids saved in GlobalVar.workoutFilterFromCollections.
     */
    var collectionsIdFilterTypesLiveData: MutableLiveData<Set<String>> = MutableLiveData<Set<String>>().apply {
        value = GlobalVar.workoutFilterFromCollections
    }

    var raceTargetFiltersLiveData: MutableLiveData<Set<RaceChoice>> =
        MutableLiveData<Set<RaceChoice>>().apply { value = GlobalVar.workoutRaceChoicesFilter }

    /**
     * Replaces the base class's sorting LiveData with a fresh instance, whose value is set in init
     * below.
     */
    override val sortingLiveData: MutableLiveData<SortBy> = MutableLiveData()

    init {
        // Falls back to title ascending when no sort option has been saved.
        sortingLiveData.value =
            GlobalVar.workoutFilterSortedOption
                ?: SortBy(SortByOption.TITLE, SortingOrder.ASCENDING)
    }

    fun observeFilteredLibraries(
    ): MediatorLiveData<LibraryViewInfo> {
        val mediatorLiveData: MediatorLiveData<LibraryViewInfo> = MediatorLiveData()

        var workoutLibraries: List<WorkoutLibraryWithCollectionsWithWorkouts>? = null
        var trainingTypeFilters: Set<TrainingPlanWorkoutType>? = null
        // Same default as the init fallback. Because the sorting callback combines only on change,
        // an incoming title-ascending sort matches this value and does not call combine by itself.
        var sortBy: SortBy = SortBy(SortByOption.TITLE, SortingOrder.ASCENDING)
        var filterCollectionsId: Set<String>? = null
        var filterRaceChoices: Set<RaceChoice>? = null
        // True means the upgrade UI should be hidden because the user already has workout library
        // access. It is read once here and re-checked on each feature-access emission.
        var hideUpgradeUi: Boolean =
            MembershipUtil.userHasAccessToPaidFeature(PaidFeature.WORKOUT_LIBRARY)

        fun combine() {
            // sortBy and hideUpgradeUi are never null, so only the four nullable inputs gate the
            // emission. A LibraryViewInfo appears only once libraries and all three filter sets
            // have arrived.
            if (workoutLibraries == null || trainingTypeFilters == null || filterCollectionsId == null || filterRaceChoices == null) return
            mediatorLiveData.value =
                LibraryViewInfo(
                    sortBy,
                    workoutLibraries!!,
                    trainingTypeFilters!!,
                    hideUpgradeUi,
                    filterCollectionsId!!,
                    filterRaceChoices!!,
                )
        }

        val workoutLibrariesResult = repository.observeWorkoutLibraries()
        mediatorLiveData.addSource(
            workoutLibrariesResult
        ) {
            workoutLibraries = it
            combine()
        }
        mediatorLiveData.addSource(
            raceTargetFiltersLiveData
        ) {
            filterRaceChoices = it
            combine()
        }
        mediatorLiveData.addSource(
            collectionsIdFilterTypesLiveData
        ) {
            filterCollectionsId = it
            combine()
        }
        mediatorLiveData.addSource(
            sortingLiveData
        ) {
            // An equal sort value is ignored, so re-posting the current option emits nothing new.
            if (sortBy != it) {
                sortBy = it
                combine()
            }
        }

        mediatorLiveData.addSource(
            App.userFeatureAccess
        ) {
            // The emitted value is not read; access is queried again through MembershipUtil, and
            // combine runs only when the answer flips.
            val result =
                MembershipUtil.userHasAccessToPaidFeature(PaidFeature.WORKOUT_LIBRARY)

            if (result != hideUpgradeUi) {
                hideUpgradeUi = result
                combine()
            }
        }
        mediatorLiveData.addSource(
            trainingPlanFiltersLiveData
        ) {
            trainingTypeFilters = it
            combine()
        }

        // The sources are only observed while the returned mediator has an active observer.
        return mediatorLiveData
    }
}
