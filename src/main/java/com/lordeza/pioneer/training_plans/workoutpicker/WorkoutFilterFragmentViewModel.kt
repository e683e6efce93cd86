/*
 * Holds the choices of a workout filter screen and merges the selected collection ids and race
 * choices into one WorkoutFilters value. Two MutableLiveData sources feed a MediatorLiveData built
 * in init. Each source callback stores its latest set in a captured local and re-emits once both
 * sets are present. Collection data comes from the Room-backed repository through a suspend call,
 * so it must be called from a coroutine.
 */
package com.lordeza.pioneer.training_plans.workoutpicker

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.GlobalVar

class WorkoutFilterFragmentViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: LordezaRepository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    /**
     * Starts with no value, so its mediator callback does not run until something is posted here.
     */
    val lordezaCollectionsSelectedIdsLiveData: MutableLiveData<Set<String>> = MutableLiveData()
    /**
     * Seeded from the shared race-choice filter, so this source delivers as soon as the mediator
     * is observed.
     */
    val raceChoicesSelectedLiveData: MutableLiveData<Set<RaceChoice>> = MutableLiveData(GlobalVar.workoutRaceChoicesFilter)
    val filtersToBeAppliedLiveData: MediatorLiveData<WorkoutFilters>

    lateinit var workoutCollections: List<WorkoutCollection>

    suspend fun getAllWorkoutCollections(): List<WorkoutCollection> {
        return repository.getAllWorkoutCollections()
    }

    init {
        val combinedWorkoutCollectionSelectsLiveData = MediatorLiveData<WorkoutFilters>()

        // Builds a fresh WorkoutFilters from both latest sets, replacing the previous emission.
        fun combine(selectedRaceChoices: Set<RaceChoice>?, selectedCollectionIds: Set<String>?) {
            // Nothing is emitted until both sets are known. For example, race choices arrive at
            // once, but collection ids stay null until first posted, so the first WorkoutFilters
            // appears only after that post.
            if (selectedCollectionIds == null || selectedRaceChoices == null) return
            combinedWorkoutCollectionSelectsLiveData.value =
                WorkoutFilters(selectedCollectionIds, selectedRaceChoices)
        }

        // These locals are captured by the closures below and keep the latest value from each
        // source between callbacks.
        var selectedCollectionIds: Set<String>? = null
        var selectedRaceChoices: Set<RaceChoice>? = null

        combinedWorkoutCollectionSelectsLiveData.addSource(lordezaCollectionsSelectedIdsLiveData) {
            selectedCollectionIds = it
            combine(selectedRaceChoices, selectedCollectionIds)
        }
        combinedWorkoutCollectionSelectsLiveData.addSource(raceChoicesSelectedLiveData) {
            selectedRaceChoices = it
            combine(selectedRaceChoices, selectedCollectionIds)
        }

        // The sources are only observed while this mediator has an active observer, so nothing
        // combines before the screen subscribes.
        filtersToBeAppliedLiveData = combinedWorkoutCollectionSelectsLiveData
    }
}
