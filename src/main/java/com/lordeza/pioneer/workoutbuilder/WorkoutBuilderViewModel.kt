/*
 * Keeps the workout being edited in the builder and turns it into the flat list of header, block,
 * segment and add items that the builder adapter shows. It also saves or creates the workout
 * through FuelUtil and the local repository. initializeWorkoutIfNeeded posts the starting workout.
 * getUpdateRecyclerItems looks up each block's stats in cachedWorkoutBlocks and passes misses to
 * fetchCacheItemsIfNeeded, which requests estimates in the background and, when all of them
 * succeed, re-posts workout and defaultOrCustomBlocks so observers rebuild with the new numbers.
 * Both the cache and the in-flight set are keyed by Workout.Block equality, so a block is found
 * only while it still equals a cached key.
 */
package com.lordeza.pioneer.workoutbuilder

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.Intensity
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.WorkoutSaveSource
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import com.lordeza.pioneer.workoutbuilder.addblock.PreconfiguredWorkoutBlockType
import com.lordeza.pioneer.workoutbuilder.buideradapter.AddItem
import com.lordeza.pioneer.workoutbuilder.buideradapter.BlockHeader
import com.lordeza.pioneer.workoutbuilder.buideradapter.Header
import com.lordeza.pioneer.workoutbuilder.buideradapter.WorkoutSegment
import com.lordeza.pioneer.workoutbuilder.buideradapter.WorkoutSegmentAdapterTypeable
import org.threeten.bp.LocalDate
import java.util.Collections
import java.util.EnumMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends AndroidViewModel so it can open the database from the Application and launch fetches in
 * viewModelScope.
 */
class WorkoutBuilderViewModel(application: Application) : AndroidViewModel(application) {

    var workoutBuilderSaveAction: WorkoutBuilderSaveAction? = null
    /**
     * Chooses the save path. In executeEditWorkout, null and -1 mean a library workout. In
     * executeCreateWorkout, any non-null value, -1 included, takes the addUserWorkout path.
     */
    var userWorkoutId: Long? = null
    /**
     * Gives a new workout its service tag and, when set, takes precedence over the treadmill flag
     * when a stored workout is copied.
     */
    var workoutEnvironmentType: WorkoutEnvironmentType? = null

    private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    /**
     * Stays null until initializeWorkoutIfNeeded posts a value. Because postValue only takes
     * effect on a later main-thread pass, value still reads null in between.
     */
    var workout: MutableLiveData<Workout?> = MutableLiveData(null)
    var initialWorkout: UserWorkoutInfoWithWorkout? = null

    // Workout Stats
    //
    var cachedWorkoutBlocks: ConcurrentHashMap<Workout.Block, WorkoutStats> = ConcurrentHashMap()
    /**
     * Replaced on every getUpdateRecyclerItems call, and built only from blocks that already have
     * cached stats.
     */
    var fullWorkoutStats: WorkoutStats = WorkoutStats()
    /**
     * Holds blocks whose estimate request is in flight, so fetchCacheItemsIfNeeded skips them. It
     * is backed by a ConcurrentHashMap because the IO coroutines change it.
     */
    var workoutsGettingFetched: MutableSet<Workout.Block> = Collections.newSetFromMap(ConcurrentHashMap())

    // Default/Custom Blocks
    //
    var defaultOrCustomBlocks: MutableLiveData<Map<PreconfiguredWorkoutBlockType, Workout.Block>> = MutableLiveData(EnumMap(PreconfiguredWorkoutBlockType::class.java))

    // Pair<blockIndex, segmentIndex>
    var expandedBlockSegmentIndex: Pair<Int, Int>? = null

    /**
     * An id of -1 creates an empty workout. Any other id is looked up in the repository, and if
     * nothing is found, workout stays null. The method does nothing once workout already has a
     * value.
     */
    fun initializeWorkoutIfNeeded(it: Long) {
        if (workout.value == null) {
            if (it == -1L) {
                // Stays null when no environment type is set; otherwise it is a single-element
                // list holding that type's service tag.
                val serviceTags = workoutEnvironmentType?.serviceTag?.let { arrayListOf(it) }

                val newWorkout = Workout(
                    tags = serviceTags
                )
                workout.postValue(newWorkout)
            } else {
                // An explicit workoutEnvironmentType wins; otherwise isTreadmillWorkout picks
                // TREADMILL_WORKOUT or NORMAL_WORKOUT, and the posted value is deepCopy's result
                // rather than the fetched object.
                repository.getWorkout(it)?.let { fetchedWorkout ->
                    val activeWorkoutEnvType: WorkoutEnvironmentType = workoutEnvironmentType ?:
                        if (fetchedWorkout.isTreadmillWorkout) {
                            WorkoutEnvironmentType.TREADMILL_WORKOUT
                        } else {
                            WorkoutEnvironmentType.NORMAL_WORKOUT
                        }
                    val editedWorkoutCopy = fetchedWorkout.deepCopy(activeWorkoutEnvType)
                    workout.postValue(editedWorkoutCopy)
                }
            }
        }
    }

    /**
     * Builds Header, AddItem(0), and then for each block a BlockHeader, its segments and
     * AddItem(index + 1). For example, blocks with 2 and 1 segments give 9 items: Header, Add0,
     * BH0, S0.0, S0.1, Add1, BH1, S1.0, Add2.
     */
    fun getUpdateRecyclerItems(
        it: Workout,
    ): List<WorkoutSegmentAdapterTypeable> {

        val items = ArrayList<WorkoutSegmentAdapterTypeable>()
        // Deep copy through a Gson round trip.
        val workoutCopy = App.instance.gson.fromJson(App.instance.gson.toJson(it), Workout::class.java)

        // Blocks with no cached stats yet; these are handed to fetchCacheItemsIfNeeded after the
        // list is built.
        val itemsToFetch = mutableListOf<Workout.Block>()
        val blockStats = mutableListOf<WorkoutStats>()


        // The value given to BlockHeader is the cached WorkoutStats, or null while the block has
        // none. A cache miss goes into itemsToFetch and a hit goes into blockStats. Lookups use
        // the Gson copy's blocks, so they match by equality.
        val unchangingItems = workoutCopy?.blocks.orEmpty().mapIndexed { index, block ->
            val isNewOrChanged = cachedWorkoutBlocks[block].let { stats ->
                if (stats == null) {
                    itemsToFetch.add(block)
                } else {
                    blockStats.add(stats)
                }
                stats
            }

            arrayListOf<WorkoutSegmentAdapterTypeable>(
                BlockHeader(
                    workoutCopy!!, isNewOrChanged,
                    index
                )
            )
                .apply {
                    addAll(
                        block.segments.orEmpty().mapIndexed { segmentIndex, segmentInBlock ->
                            val isExpandedSegment = expandedBlockSegmentIndex?.let {
                                it.first == index && it.second == segmentIndex
                            } ?: false
                            segmentInBlock.copy().run {
                                WorkoutSegment(
                                    index,
                                    segmentIndex,
                                    this,
                                    isExpandedSegment
                                )
                            }
                        }
                    )

                    // Passes index + 1 so the add button targets the slot right after this block,
                    // just as AddItem(0) targets the slot before the first block.
                    add(AddItem(index + 1))
                }
        }.flatten()

        // Sums only the cache hits, so while some blocks are still being fetched the header total
        // covers only part of the workout.
        fullWorkoutStats = blockStats.joinWorkoutStats()

        items.add(Header(workoutCopy!!, fullWorkoutStats))
        items.add(AddItem(0))
        items.addAll(unchangingItems)

        // Launches and returns at once; the stats arrive later through a re-post of workout.
        fetchCacheItemsIfNeeded(itemsToFetch)

        return items
    }

    /**
     * Runs on Dispatchers.IO. It drops blocks that are already cached or in flight, exits when
     * none remain, and otherwise marks them in flight and sends one async request per block in the
     * in-flight set, awaiting the results in order.
     */
    fun fetchCacheItemsIfNeeded(blocksToFetch: List<Workout.Block>) {
        viewModelScope.launch(Dispatchers.IO) {
            val allBlocksToCache = blocksToFetch.filterNot {
                cachedWorkoutBlocks.containsKey(it) || workoutsGettingFetched.contains(it)
            }
            if (allBlocksToCache.isEmpty()) return@launch

            workoutsGettingFetched.addAll(allBlocksToCache)

            val joinedRequests: List<Pair<Workout.Block, Result<FuelJson, FuelError>>> = workoutsGettingFetched
                .map { block ->
                    async { block to FuelUtil.getWorkoutBlockEstimation(block) }
                }
                .map { it.await() }

            val messages = mutableListOf<FuelError>()
            joinedRequests.forEach { (block, result) ->
                val (response, error) = result

                // A block is cached only when there is content and no error. A failed block stays
                // uncached, so the next getUpdateRecyclerItems call queues it again.
                if (response != null && error == null) {
                    val blockStats = App.instance.gson.fromJson(response.content, WorkoutStats::class.java)
                    cachedWorkoutBlocks[block] = blockStats
                }

                error?.let { messages.add(it) }
            }

            // Clears the entire in-flight set after this batch, whether the requests succeeded or
            // failed.
            workoutsGettingFetched.clear()

            // Re-post the current values so observers rebuild with the new stats.
            if (messages.isEmpty()) {
                // Runs only if every request succeeded. After a single failure nothing is
                // re-posted, even though the successful blocks are already cached.
                workout.postValue(workout.value)
                defaultOrCustomBlocks.postValue(defaultOrCustomBlocks.value)
            }
        }
    }

    /**
     * associateWith fills every PreconfiguredWorkoutBlockType entry. This uses setValue, so it
     * must be called on the main thread.
     */
    fun updateDefaultOrCustomBlocks() {
        val updatedValue: Map<PreconfiguredWorkoutBlockType, Workout.Block> = PreconfiguredWorkoutBlockType.entries.associateWith {
            it.customOrDefaultBlock
        }
        defaultOrCustomBlocks.value = updatedValue
    }

    companion object {
        /**
         * Lives in the companion object so it can run with just a repository. The callbacks are
         * always switched to Dispatchers.Main, and the workout is inserted locally only when no
         * error was recorded.
         */
        suspend fun executeEditWorkout(userWorkoutId: Long?, workout: Workout, lordezaRepository: LordezaRepository, onCompleteOnMainDispatcher: () -> Unit, onErrorOnMainDispatcher: (error: FuelError) -> Unit) {
            var error: FuelError? = null
            // Library workout path. Its analytics event is logged whether or not the update
            // failed.
            if (userWorkoutId == null || userWorkoutId == -1L) {
                val (_, err) = FuelUtil.updateWorkout(workout)
                App.analytics.logEvent(AnalyticsUtil.Event.LibraryWorkoutEdited, workout.getAnalyticsProperties())
                error = err
            } else {
                // If no user workout info is stored for the id, no request is sent, error stays
                // null, and the code falls through to the local insert and onComplete.
                lordezaRepository.getUserWorkoutInfo(userWorkoutId)?.let { userWorkoutInfo ->
                    val data = UserWorkoutInfoWithWorkout()
                    data.workout = workout
                    data.userWorkoutInfo = userWorkoutInfo
                    val (workoutStats, errorResponse) = FuelUtil.updateWorkout(data)
                    if (errorResponse == null) {
                        // Missing values in the returned stats are stored as 0.
                        val current = userWorkoutInfo.copy(
                            distance = workoutStats?.distance ?: 0.0,
                            stress = workoutStats?.stress ?: 0.0,
                            duration = workoutStats?.duration ?: 0,
                        )
                        lordezaRepository.insert(current)
                        App.analytics.logEvent(AnalyticsUtil.Event.WorkoutEdited, current.getAnalyticsProperties(), saveSource = WorkoutSaveSource.BUILDER)
                    } else {
                        error = errorResponse
                    }
                }
            }

            // Copies error into a val so the else branch gets a non-null FuelError.
            when (val err: FuelError? = error) {
                null -> {
                    lordezaRepository.insert(workout)
                    withContext(Dispatchers.Main) {
                        onCompleteOnMainDispatcher()
                    }
                }
                else -> {
                    withContext(Dispatchers.Main) {
                        onErrorOnMainDispatcher(err)
                    }
                }
            }
        }
    }

    suspend fun executeSaveEditedWorkout(onComplete: () -> Unit, onError: (FuelError) -> Unit) {
        // If workout is null, neither callback is called.
        workout.value?.let { executeEditWorkout(userWorkoutId, it, repository, onComplete, onError) }
    }

    /**
     * Unlike executeEditWorkout, this calls its callbacks on the caller's context. It returns
     * without calling either one when workout is null.
     */
    suspend fun executeCreateWorkout(date: LocalDate, onComplete: () -> Unit, onError: (FuelError) -> Unit) {
        val workoutToCreate = workout.value ?: return
        if (userWorkoutId != null) {
            val (data, error) = FuelUtil.addUserWorkout(workoutToCreate, date)
            when (data) {
                null -> {
                    // Falls back to a wrapped generic Throwable, so onError always gets a
                    // FuelError even when the response carried none.
                    onError(error ?: FuelError.wrap(Throwable("Error")))
                }
                else -> {
                    data.workout?.let {
                        repository.insert(it)
                    }
                    // The user workout info is stored even if the response carried no workout.
                    repository.insert(data.userWorkoutInfo)
                    App.analytics.logEvent(AnalyticsUtil.Event.WorkoutSavedToCalendar, workoutToCreate.getAnalyticsProperties(), saveSource = WorkoutSaveSource.BUILDER)
                    onComplete()
                }
            }
        } else {
            val (workout, error) = FuelUtil.createWorkout(workoutToCreate)
            when (workout) {
                null -> {
                    onError(error ?: FuelError.wrap(Throwable("Error")))
                }
                else -> {
                    repository.insert(workout)
                    onComplete()
                }
            }
        }
    }

    /**
     * Returns null both on success and when the collection, its network form or its libraryId is
     * missing, so null alone does not mean the workout was created.
     */
    suspend fun createWorkoutInCollection(collectionId: String, workoutToCreate: Workout): FuelError? {
        val databaseCollection = repository.getWorkoutCollectionWithWorkouts(collectionId) ?: return null
        val networkCollection = databaseCollection.toNetworkCollection() ?: return null
        val libraryId = databaseCollection.collection.libraryId ?: return null
        val (workout, error) = FuelUtil.createAddWorkoutToCollection(libraryId, workoutToCreate, networkCollection)
        if (error != null) {
            return error
        }
        // Uses only blocks that already have cached stats, so with partial caching the totals
        // cover just those blocks.
        val stats = workoutToCreate.blocks?.mapNotNull { cachedWorkoutBlocks[it] } ?: emptyList()
        workout?.let { createdWorkout ->
            val hasStats = stats.isNotEmpty()
            // With cached stats the blocks are summed; for example, 300 and 600 give 900. With no
            // cached stats at all, the workout's own estimate is used, or 0.
            val duration = when {
                hasStats -> stats.sumOf { it.duration ?: 0.0 }
                else -> workoutToCreate.estimateDuration ?: 0.0
            }
            val distance = when {
                hasStats -> stats.sumOf { it.distance ?: 0.0 }
                else -> workoutToCreate.estimateDistance ?: 0.0
            }
            val stress = when {
                hasStats -> stats.sumOf { it.stress ?: 0.0 }
                else -> workoutToCreate.estimateStress ?: 0.0
            }
            // Sum the intensity zones of all block stats.
            val intensities = MutableList(5) { 0 }
            // Adds each stat's zone list into five slots, and ?: 0 counts a null entry as zero.
            stats.forEach { stat ->
                intensities.forEachIndexed { index, _ ->
                    intensities[index] = intensities[index] + (stat.intensityZones?.getSafe(index) ?: 0)
                }
            }
            val insertedWorkout = createdWorkout.copy(
                estimateDuration = duration,
                estimateDistance = distance,
                estimateIntensityZones = intensities,
                estimateStress = stress
            )
            repository.insert(insertedWorkout)
        }
        // Logged whenever the network call returned no error, including when no created workout
        // came back.
        App.analytics.logWorkoutEvent(AnalyticsUtil.Event.WorkoutSavedToLibrary, workoutToCreate.getAnalyticsProperties(), saveSource = WorkoutSaveSource.BUILDER)
        return null
    }
}

/**
 * Folds into a fresh WorkoutStats(), which is also the result for an empty list. A null field
 * takes the other side's value, for example null and 3.0 give 3.0 and 5.0 and 3.0 give 8.0; two
 * nulls stay null.
 */
fun List<WorkoutStats>.joinWorkoutStats(): WorkoutStats {
    val reduceOp = { acc: WorkoutStats, item: WorkoutStats ->
        acc.apply {
            distance = distance?.let { item.distance?.plus(it) ?: it } ?: item.distance
            stress = stress?.let { item.stress?.plus(it) ?: it } ?: item.stress
            // The first non-empty zone list is taken as it is. Later items are added index by
            // index over Intensity.entries, so the accumulated list must have at least as many
            // entries as Intensity has.
            if (intensityZones.isNullOrEmpty()) {
                intensityZones = item.intensityZones
            } else {
                intensityZones = intensityZones.orEmpty().toMutableList().also { list ->
                    Intensity.entries.forEachIndexed { index, _ ->
                        list[index] = list[index] + (item.intensityZones.getSafe(index) ?: 0)
                    }
                }
            }
            duration = duration?.let { item.duration?.plus(it) ?: it } ?: item.duration
        }
    }
    return fold(WorkoutStats(), reduceOp)
}
