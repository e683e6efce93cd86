/*
 * Keeps the locally stored training plan libraries in step with the server and exposes them to the
 * UI. fetchTrainingPlanLibraries walks the fetched library tree and inserts every library and plan
 * into the Room repository. While doing so it records their ids in notToDeleteLibs and
 * notToDeleteTps, then launches a cleanup that deletes stored entries whose ids were not seen.
 * observeTrainingPlanLibsWithMemberShip merges membership access, stored libraries, sort order and
 * the public collection flag into one MediatorLiveData. deleteTrainingPlan and createLibrary call
 * the server first and change local data only from its result.
 */
package com.lordeza.pioneer.training_plans.library

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.UserFeatureAccess
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.trainingplan.PlanLibrary
import com.lordeza.pioneer.model.trainingplan.PlanLibraryWithTrainingPlans
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.network.TrainingPlanLibraryCollectionNetwork
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.workout_lib.SortBy
import com.lordeza.pioneer.workout_lib.SortByOption
import com.lordeza.pioneer.workout_lib.SortingOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TrainingPlanLibraryFragmentViewModel(application: Application) :
    AndroidViewModel(application) {
    var lastSortBy: SortBy? = null
    var libraryId: Long? = null
    private val repository: LordezaRepository
    /**
     * Ids of libraries saved since the last fetch finished, filled by saveLibrary; createLibrary
     * also adds here, so such ids stay until the next fetch takes its snapshot.
     */
    var notToDeleteLibs = mutableSetOf<String>()
    var notToDeleteTps = mutableSetOf<Long>()

    init {
        val lordezaDAO = LordezaDatabase.getDatabase(application).lordezaDAO()
        repository = LordezaRepository(lordezaDAO)
    }

    /**
     * Read by the mediator, which only ever applies a true value.
     */
    val beatLordezaPublicCollection: MutableLiveData<Boolean> = MutableLiveData(false)

    val sortingLiveData: MutableLiveData<SortBy> =
        MutableLiveData<SortBy>().also {
            // Matches the mediator's starting sortBy, so this initial value alone does not trigger
            // an emission.
            it.value = SortBy(SortByOption.TITLE, SortingOrder.ASCENDING)
        }

    /**
     * An empty list still reaches the cleanup with empty sets, so every library and plan returned
     * by the two repository queries is then deleted.
     */
    suspend fun fetchTrainingPlanLibraries() {
        FuelUtil.getPlanLibraries().first?.forEach {
            saveTrainingPlanLibrary(it)
        } ?: return

        //Keep  a copy of the id's when they get insterted,
        // then find which can be deleted and removed them
        val notToDeleteLibsRef = notToDeleteLibs.toSet()
        // Copies are taken because the cleanup runs later in a launched coroutine, while the live
        // sets are cleared right away; without copies it would see empty sets.
        val notToDeleteTpsRef = notToDeleteTps.toSet()
        notToDeleteLibs.clear()
        notToDeleteTps.clear()
        // If the fetch returns no list, this point is not reached and nothing is deleted.
        makeSureToRemoveDeletedTrainingPlans(notToDeleteLibsRef, notToDeleteTpsRef)
    }

    /**
     * Returns at once; the IO coroutine does the work, so the fetch does not wait for deletions.
     * Example: stored parentless libraries a and b with only a seen in this fetch leaves b to be
     * deleted.
     */
    private fun makeSureToRemoveDeletedTrainingPlans(
        notToDeleteLibsSet: Set<String>, notToDeleteTpsSet: Set<Long>
    ) {
        val librariesToDelete = mutableListOf<PlanLibrary>()
        val tpToDelete = mutableListOf<TrainingPlan>()
        viewModelScope.launch(Dispatchers.IO) {
            repository.getAllLibrariesWithNoParent().filter { !notToDeleteLibsSet.contains(it.id) }
                .forEach {
                    librariesToDelete.add(it)
                }

            repository.getAllTrainingPlansWithNoUserTpAssociated().filter {
                !notToDeleteTpsSet.contains(
                    it.id
                )
            }.forEach {
                tpToDelete.add(it)
            }

            // Repository delete calls are skipped entirely when nothing qualifies.
            if (librariesToDelete.isNotEmpty()) {
                repository.deleteLibraries(librariesToDelete)
            }

            if (tpToDelete.isNotEmpty()) {
                repository.deleteTrainingPlans(tpToDelete)
            }
        }
    }

    /**
     * Saves the library before its content; nested collections and plans are stored with this
     * library's id as their parent, recursing to any depth.
     */
    private suspend fun saveTrainingPlanLibrary(
        baseLibrary: TrainingPlanLibraryCollectionNetwork, parentLibraryId: String? = null
    ) {
        saveLibrary(baseLibrary, parentLibraryId)

        baseLibrary.content?.forEach {
            if (it.libraryCollection != null) {
                saveTrainingPlanLibrary(it.libraryCollection, baseLibrary.id)
            }

            if (it.workout != null) {
                saveWorkout(it.workout)
            }

            if (it.plan != null) {
                savePlan(it.plan, baseLibrary.id)
            }
        }
    }

    private suspend fun savePlan(plan: TrainingPlan, parentLibraryId: String? = null) {
        // The id is recorded before the insert so the cleanup keeps this plan; the passed plan
        // object itself is mutated to carry its parent id.
        notToDeleteTps.add(plan.id)
        plan.libraryId = parentLibraryId
        repository.insert(plan)
    }

    private fun saveWorkout(workout: Workout) {

    }

    private suspend fun saveLibrary(
        network: TrainingPlanLibraryCollectionNetwork, parentLibraryId: String? = null
    ) {
        notToDeleteLibs.add(network.id)
        // The network id is reused as the local key, so a later fetch inserts over the same entry.
        val library = PlanLibrary(
            id = network.id,
            title = network.title,
            order = network.order,
            system = network.system,
            description = network.description,
            tags = network.tags,
            imageUrl = network.imageUrl,
            parentLibraryId = parentLibraryId
        )
        repository.insert(library)
    }

    /**
     * Each call builds its own mediator with its own captured state, so separate observers do not
     * share sortBy, libraries or flags.
     */
    fun observeTrainingPlanLibsWithMemberShip(): MediatorLiveData<TrainingPlanLibraryData> {
        val mediator: MediatorLiveData<TrainingPlanLibraryData> = MediatorLiveData()

        var sortBy: SortBy = SortBy(SortByOption.TITLE, SortingOrder.ASCENDING)
        var beatLordeza: Boolean = false
        var libraries: List<PlanLibraryWithTrainingPlans>? = null
        var hasMembership:
                Boolean = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.TRAINING_PLAN_LIBRARY)

        // Nothing is emitted until libraries have arrived once; changes before that only update
        // the captured values used by the first emission.
        fun update() {
            libraries?.let {
                mediator.value = TrainingPlanLibraryData(
                    sortBy, it, hasMembership, beatLordeza
                )
            }
        }

        // The emitted value is ignored; access is re-read from MembershipUtil and an emission
        // happens only when it changed.
        fun observeMembership(userFeatureAccess: UserFeatureAccess?) {
            val newAccessValue: Boolean =
                MembershipUtil.userHasAccessToPaidFeature(PaidFeature.TRAINING_PLAN_LIBRARY)
            if (newAccessValue != hasMembership) {
                hasMembership = newAccessValue
                update()
            }
        }

        mediator.addSource(App.userFeatureAccess, ::observeMembership)

        val observeTrainingPlans: LiveData<List<PlanLibraryWithTrainingPlans>> =
            repository.observeTrainingPlanLibraries()
        // Replaces and emits when no list is held yet, when counts differ, or at the first
        // index-wise difference in library id, title or plan count, plan id, name, weeksLength or
        // workoutInfos count, or workout stress or day. Example: same two libraries with one plan
        // renamed emits; a change only to a description keeps the old list and emits nothing.
        // Reordering counts as a difference since pairs are compared by position.
        mediator.addSource(observeTrainingPlans) { newLibraries: List<PlanLibraryWithTrainingPlans> ->
            libraries?.let {
                if (it.size == newLibraries.size) {
                    it.zip(newLibraries).forEach { (oldLibrary, newLibrary) ->
                        if (oldLibrary.planLibrary?.id == newLibrary.planLibrary?.id && oldLibrary.planLibrary?.title == newLibrary.planLibrary?.title && oldLibrary.trainingPlans?.size == newLibrary.trainingPlans?.size) {
                            // A null new plan list becomes empty for zipping; sizes were already
                            // found equal above.
                            oldLibrary.trainingPlans?.zip(newLibrary.trainingPlans ?: emptyList())
                                ?.forEach { (oldPlan, newPlan) ->
                                    if (oldPlan.id != newPlan.id || oldPlan.name != newPlan.name || oldPlan.weeksLength != newPlan.weeksLength) {
                                        mediator.logd("Got here observeTrainingPlanLibsWithMemberShip: observeTrainingPlanLibraries")
                                        libraries = newLibraries
                                        update()
                                        // Leaves the whole observer at the first difference, so
                                        // the rest is not scanned.
                                        return@addSource
                                    } else {
                                        if (oldPlan.workoutInfos?.size != newPlan.workoutInfos?.size) {
                                            mediator.logd("Got here observeTrainingPlanLibsWithMemberShip: observeTrainingPlanLibraries")
                                            libraries = newLibraries
                                            update()
                                            return@addSource
                                        } else {
                                            oldPlan.workoutInfos?.zip(newPlan.workoutInfos ?: emptyList())
                                                ?.forEach { (oldWorkoutInfo, newWorkoutInfo) ->
                                                    if (oldWorkoutInfo.stress != newWorkoutInfo.stress || oldWorkoutInfo.day != newWorkoutInfo.day) {
                                                        mediator.logd("Got here observeTrainingPlanLibsWithMemberShip: observeTrainingPlanLibraries")
                                                        libraries = newLibraries
                                                        update()
                                                        return@addSource
                                                    }
                                                }
                                        }
                                    }
                                }
                        } else {
                            mediator.logd("Got here observeTrainingPlanLibsWithMemberShip: observeTrainingPlanLibraries")
                            libraries = newLibraries
                            update()
                            return@addSource
                        }
                    }
                } else {
                    mediator.logd("Got here observeTrainingPlanLibsWithMemberShip: observeTrainingPlanLibraries")
                    libraries = newLibraries
                    update()
                }
            } ?: run {
                mediator.logd("Got here observeTrainingPlanLibsWithMemberShip: observeTrainingPlanLibraries")
                libraries = newLibraries
                update()
            }
        }

        // Uses != on SortBy, so its equality decides whether a new value re-emits.
        mediator.addSource(sortingLiveData) { newSortBy ->
            if (sortBy != newSortBy) {
                sortBy = newSortBy
                update()
            }
        }

        mediator.addSource(
            beatLordezaPublicCollection
        ) {
            // Only a true value is taken, so once set, beatLordeza stays true for this mediator.
            if (it) {
                beatLordeza = it
                update()
            }
        }

        return mediator
    }

    /**
     * The local row is removed only when the server reports no error; the error, if any, is handed
     * back to the caller.
     */
    suspend fun deleteTrainingPlan(plan: TrainingPlan): FuelError? {
        val error = FuelUtil.deleteTrainingPlanTemplate(plan.id)
        if (error == null) {
            repository.delete(plan)
        }

        return error
    }

    suspend fun createLibrary(libraryName: String): FuelError? {
        // Places the new library after existing parentless ones: a max order of 4 gives 5, and no
        // such library gives 0.
        val order = repository.getMaxOrderFromLibrariesWithNoParent()?.plus(1) ?: 0
        val libraryResultPair = FuelUtil.createLibrary(libraryName, order)
        // Stored with no parent; when the server returns no library nothing is saved and only the
        // error is returned.
        libraryResultPair.first?.let {
            saveLibrary(it)
        }
        return libraryResultPair.second
    }
}
