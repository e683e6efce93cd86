/*
 * Shows one workout collection to the UI, sorted by a selectable order, and changes it on both the
 * remote service and the local database. observeCollectionWithWorkouts merges the repository's
 * live collection with sortingLiveData and refreshData into pairs of sort setting and collection.
 * The repository observer also stores the latest collection in collectionWithWorkouts.
 * deleteCollection, renameCollection and isUserCollection read that field, so they act only once
 * that observer has delivered data.
 */
package com.lordeza.pioneer.workout_lib.collection

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.workout_library.WorkoutCollectionWithWorkouts
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.workout_lib.SortBy
import com.lordeza.pioneer.workout_lib.SortByOption
import com.lordeza.pioneer.workout_lib.SortingOrder

class CollectionViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: LordezaRepository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())
    /**
     * The default equals the initial sortBy in observeCollectionWithWorkouts, so the first
     * dispatch of this value is skipped as unchanged.
     */
    val sortingLiveData = MutableLiveData<SortBy>(SortBy(SortByOption.TITLE, SortingOrder.ASCENDING))
    /**
     * Starts as null so the refresh observer ignores the first dispatch. Setting any non-null
     * value re-emits the current pair.
     */
    val refreshData = MutableLiveData<Unit?>(null)
    var collectionWithWorkouts: WorkoutCollectionWithWorkouts? = null

    fun observeCollectionWithWorkouts(collectionId: String): MediatorLiveData<Pair<SortBy, WorkoutCollectionWithWorkouts?>> {
        val result = MediatorLiveData<Pair<SortBy, WorkoutCollectionWithWorkouts?>>()

        // This state is shared by the three observers below, and each call gets its own copy.
        var collection: WorkoutCollectionWithWorkouts? = null
        var sortBy = SortBy(SortByOption.TITLE, SortingOrder.ASCENDING)

        val source = repository.observeCollectionWithWorkouts(collectionId)

        result.addSource(source) { update ->
            collection = update
            collectionWithWorkouts = update
            result.update(collection, sortBy)
        }

        result.addSource(sortingLiveData) { newValue ->
            if (sortBy != newValue) {
                sortBy = newValue
                result.update(collection, sortBy)
            }
        }

        result.addSource(refreshData) { u ->
            if (u != null) {
                result.update(collection, sortBy)
            }
        }
        return result
    }

    // Emits only once the collection has been loaded.
    private fun MediatorLiveData<Pair<SortBy, WorkoutCollectionWithWorkouts?>>.update(
        collection: WorkoutCollectionWithWorkouts?,
        sortBy: SortBy
    ) {
        collection?.let {
            this.value = Pair(sortBy, it)
        }
    }

    /**
     * Returns null on success, and also when nothing is loaded or the collection has no library
     * id. A network error is returned before any local row is removed.
     */
    suspend fun deleteCollection(): FuelError? {
        val collection = collectionWithWorkouts?.collection ?: return null
        val id = collection.id
        val libId: String  = collection.libraryId ?: return  null

        val (_, error) = FuelUtil.deleteWorkoutCollection(libId, id)

        if (error != null) return error

        repository.deleteWorkoutsWithCollectionId(id)
        repository.delete(collection)

        return null

    }

    suspend fun renameCollection(newName: String): FuelError? {
        val localCollection = collectionWithWorkouts ?: return null
        val collection = localCollection.collection
        val libId = collection.libraryId ?: return null

        // The title is set on the loaded object before conversion so the network copy carries the
        // new name. It is written locally only when the update returns no error.
        collection.title = newName

        val netWorkoutCollection = localCollection.toNetworkCollection()

        val (_, error) = FuelUtil.updateWorkoutCollection(libId, netWorkoutCollection)

        if (error != null) return error

        repository.insert(collection)

        return null
    }

    /**
     * False until a collection has been loaded.
     */
    fun isUserCollection(): Boolean = collectionWithWorkouts?.collection?.source == Source.USER
}
