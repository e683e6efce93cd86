/*
 * Builds one observable item for the library screen from the stored workout libraries, the sort
 * choice, the refresh flag, paid-feature access and a public collection id, and refreshes the
 * stored libraries from the network. fetchLibraries requests system and user libraries in parallel
 * on the IO dispatcher and passes each successful result to updateLibrariesFromContent. That
 * method maps the network content into library, collection and workout rows and writes them
 * through the repository. observeLibraries reads stored libraries from the repository. It uses
 * isRefreshingLibs, which fetchLibraries raises and lowers, to hold back emissions during a
 * refresh.
 */
package com.lordeza.pioneer.workout_lib

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.membership.SubscriptionAccessLevel
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.Intensity
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.model.workout_library.WorkoutLibrary
import com.lordeza.pioneer.model.workout_library.WorkoutLibraryWithCollectionsWithWorkouts
import com.lordeza.pioneer.network.model.workout_library.NetworkWorkoutLibraryContent
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MembershipUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

open class WorkoutLibraryFragmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only non-blank values reach the observed item: null or blank values are ignored, so once an
     * id is set it can't be cleared through this field.
     */
    val beatPublicLibCollectionId = MutableLiveData<String>(null)
    /**
     * Set to true when fetchLibraries starts and back to false at its end.
     */
    val isRefreshingLibs = MutableLiveData(false)
    protected val repository : LordezaRepository
    val refreshForHelpCard = MutableLiveData<Boolean>() // refresh all observers

    init {
        val workoutDao = LordezaDatabase.getDatabase(application).lordezaDAO()
        repository = LordezaRepository(workoutDao)
    }

    companion object {
        /**
         * Shared by every instance; set only after a system library fetch returns no error.
         */
        var librariesHaveBeenFetchedAtLeastOnceSinceStartup = false
    }

    open val sortingLiveData = MutableLiveData(SortBy(SortByOption.TITLE, SortingOrder.ASCENDING))
    
    /**
     * Each call builds a new mediator with its own local copies of the latest values. Every source
     * updates its copy and calls updateObserve, which emits nothing until libsData is non-null.
     * The sorting, refresh and access sources skip unchanged values, while refreshForHelpCard
     * always re-emits.
     */
    fun observeLibraries(): MediatorLiveData<WorkoutLibrariesObserveItem> {
        val observe = MediatorLiveData<WorkoutLibrariesObserveItem>()
        var libsData: List<WorkoutLibraryWithCollectionsWithWorkouts>? = null
        var sortingData = SortBy(SortByOption.TITLE, SortingOrder.ASCENDING)
        var beatLibCollId: String? = null
        var isRefreshingData = false
        var firstTime = false
        // Read once at call time, so a later App.userFeatureAccess change emits only when this
        // result flips.
        var hasAccessToLibrary = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.WORKOUT_LIBRARY)

        fun updateObserve() {
            libsData?.let {
                // firstTime starts false, so the first emission always passes. After that, updates
                // are held while a refresh runs, and when isRefreshingLibs turns false its handler
                // emits the latest values.
                if (!isRefreshingData || !firstTime) {
                    firstTime = true
                    observe.value = WorkoutLibrariesObserveItem(sortingData, it, hasAccessToLibrary, beatLibCollId)
                }
            }
        }

        observe.addSource(repository.observeWorkoutLibraries()) {
            libsData = it
            updateObserve()
        }
        observe.addSource(sortingLiveData) {
            if (sortingData != it) {
                sortingData = it
                updateObserve()
            }
        }
        observe.addSource(beatPublicLibCollectionId) {
            if (it.isNotNullOrBlank()) {
                beatLibCollId = it
                updateObserve()
            }
        }
        observe.addSource(isRefreshingLibs) {
            if (isRefreshingData != it) {
                isRefreshingData = it
                updateObserve()
            }
        }
        observe.addSource(App.userFeatureAccess) {
            val userHasAccessToPaidFeature = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.WORKOUT_LIBRARY)
            if (userHasAccessToPaidFeature != hasAccessToLibrary) {
                hasAccessToLibrary = userHasAccessToPaidFeature
                updateObserve()
            }
        }
        observe.addSource(refreshForHelpCard) {
            updateObserve()
        }
        return observe
    }

    /**
     * Both requests start before either is awaited, so they run together. Each returns data and an
     * error, and a source is written only when its error is null, so a failed request leaves that
     * source's stored rows as they were. Null data without an error becomes an empty list, which
     * writes nothing.
     */
    suspend fun fetchLibraries() {
        withContext(Dispatchers.IO) {
            isRefreshingLibs.postValue(true)
            val libsAsync = async { fetchSystemLibrariesFromBackend() }
            val userLibsAsync = async { FuelUtil.fetchWorkoutLibraries() }
            val libs = libsAsync.await()
            val userLibs = userLibsAsync.await()

            if (libs.second == null) {
                updateLibrariesFromContent(libs.first ?: listOf(), Source.SYSTEM)
                librariesHaveBeenFetchedAtLeastOnceSinceStartup = true
            }

            if (userLibs.second == null) {
                updateLibrariesFromContent(userLibs.first ?: listOf(), Source.USER)
            }
            // Keeps the refresh flag true for 500 ms after the writes before clearing it.
            delay(500L)
            isRefreshingLibs.postValue(false)
        }
    }

    suspend fun fetchSystemLibrariesFromBackend(): Pair<List<NetworkWorkoutLibraryContent>?, FuelError?> {
        return FuelUtil.fetchSharedWorkoutLibraries()
    }

    /**
     * Existing rows for this source seed two delete maps, and each collection or workout id seen
     * in the response is removed from them. Whatever remains is absent from the response and gets
     * deleted.
     */
    suspend fun updateLibrariesFromContent(fromJson: List<NetworkWorkoutLibraryContent>, source: Source) {
        val libs = mutableListOf<WorkoutLibrary>()
        val collections = mutableListOf<WorkoutCollection>()
        val workouts = mutableListOf<Workout>()

        val existingLibs = repository.getWorkoutLibrariesWithCollectionsWithWorkouts(source)
        
        // Cache collections to remove them from our database, if we removed them from a library
        val collectionsToRemove = existingLibs.flatMap { it.workoutCollections.orEmpty() }.flatMap { listOf(Pair(it.collection.id, it.collection)) }.toMap().toMutableMap()

        // Cache workouts to remove them from our database, if we removed them from the collection
        val workoutsToRemove = existingLibs.flatMap { it.workoutCollections.orEmpty() }.flatMap { it.workouts.orEmpty() }
                .flatMap { listOf(Pair(it.id, it)) }.toMap().toMutableMap()

        // Writes happen only when the response has content, so an empty or null response leaves
        // stored data untouched.
        fromJson.forEach { library ->
            // Transform into database representation
            val libSortOrder: List<String> = library.library.content

            val libId = library.library.id
            // A missing access level defaults to FULL; collections below follow the same rule.
            val libAccessLevel = library.library.accessLevel ?: SubscriptionAccessLevel.FULL
            libs.add(WorkoutLibrary(source, libId, library.library.title, libAccessLevel))

            val libCollections = library.collections ?: mapOf()
            // Keys missing from the library's content list get index -1 and sort first. For
            // content ["b","a"] and collections a, b, c, the order is c, b, a, with positions 0,
            // 1, 2.
            val sortedLibCollections = libCollections.toList().sortedBy { (key, _) -> libSortOrder.indexOf(key) }
            sortedLibCollections.forEachIndexed { index, collectionPair ->
                val networkCollection = collectionPair.second
                collectionsToRemove.remove(networkCollection.id)
                val collectionAccessLevel = networkCollection.accessLevel ?: SubscriptionAccessLevel.FULL
                collections.add(
                    WorkoutCollection(networkCollection.id, networkCollection.title, networkCollection.description,
                        networkCollection.imageUrl, index, libId, source, collectionAccessLevel, networkCollection.tooltipText, networkCollection.tooltipLink
                )
                )
                // Ids that parse to Long are kept from deletion even when library.workouts lacks
                // them. Ids without a matching workout are dropped by mapNotNull.
                workouts.addAll((networkCollection.workoutIds ?: listOf()).mapNotNull { workoutId ->
                    val longId = workoutId.toLongOrNull()
                    if (longId != null) {
                        workoutsToRemove.remove(longId)
                    }
                    (library.workouts ?: mapOf())[workoutId]?.let {
                        // Changes the parsed workout object in place before it is added.
                        it.workout.apply {
                            this.source = source
                            // Calculate estimates
                            estimateDistance = it.stats.orEmpty().sumOf { (it.distance ?: 0.0) }
                            // Null distance, stress or duration values count as 0 in these sums.
                            estimateStress = it.stats.orEmpty().sumOf { it.stress ?: 0.0 }
                            // One counter per Intensity value; each stat adds its zone values by
                            // index, and a missing entry counts as 0. With three zones, stats
                            // [10,5] and [2,0,4] give [12,5,4].
                            val intensityZones = Intensity.values().map { 0 }.toMutableList()
                            for (stat in it.stats.orEmpty()) {
                                (0..intensityZones.lastIndex).forEach { idx ->
                                    intensityZones[idx] += stat.intensityZones.getSafe(idx) ?: 0
                                }
                            }
                            estimateIntensityZones = intensityZones
                            estimateDuration = it.stats.orEmpty().sumOf { (it.duration ?: 0.0) }
                            collectionId = networkCollection.id
                        }
                    }
                })
            }
        }
        // Deletes run before inserts, and libraries are inserted last.
        if (fromJson.isNotEmpty()) {
            // Delete workouts and collections that we have removed
            repository.deleteWorkouts(workoutsToRemove.values.toList())
            repository.deleteWorkoutCollections(collectionsToRemove.values.toList())
            repository.insertWorkouts(workouts)
            repository.insertCollections(collections)

            repository.insertLibraries(libs)
        }
    }

    /**
     * Passes the repository and name to FuelUtil and returns its error, or null.
     */
    suspend fun createCollection(collectionName: String): FuelError? {
        return FuelUtil.addWorkoutCollection(repository, collectionName)
    }
}
