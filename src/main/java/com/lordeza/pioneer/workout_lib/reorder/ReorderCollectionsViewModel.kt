/*
 * Loads the user's custom workout collections from the local repository, lets a drag UI swap them,
 * then sends the final order to the server and saves it locally.
 * initializeCustomWorkoutCollections must run before reordering. Each swap replaces
 * workoutCollections with a new list, and initialCollections keeps the loaded state.
 */
package com.lordeza.pioneer.workout_lib.reorder

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.network.model.workout_library.NetworkWorkoutLibrary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil

class ReorderCollectionsViewModel(application: Application) : AndroidViewModel(application) {
  private val repository: LordezaRepository

  var workoutId: Long? = null
  var workoutCollections: List<WorkoutCollection> = listOf()
  var initialCollections: List<WorkoutCollection> = listOf()

  init {
    val lordezaDb = LordezaDatabase.getDatabase(application)
    repository = LordezaRepository(lordezaDb.lordezaDAO())
  }

  suspend fun initializeCustomWorkoutCollections() {
    workoutCollections = repository.getCustomWorkoutCollections()
    // The snapshot is built from copy() of each element, so later order edits on
    // workoutCollections are not meant to reach it.
    initialCollections = workoutCollections.map { it.copy() }
  }

  /**
   * Swaps two items and their order values. For example, moving 0 to 2 gives item A order 2 and
   * item C order 0, and they trade slots. If getSafe yields null for either position, nothing
   * changes.
   */
  fun reorderFromToPosition(fromPosition: Int, toPosition: Int) {
    val items: MutableList<WorkoutCollection> = workoutCollections.map { it.copy() }.toMutableList()
    val fromItem = items.getSafe(fromPosition) ?: return
    val toItem = items.getSafe(toPosition) ?: return

    fromItem.order = toPosition
    toItem.order = fromPosition
    items[fromPosition] = toItem
    items[toPosition] = fromItem
    workoutCollections = items
  }

  // Normalizes the order values, pushes the new order to the server and stores it locally on success
  suspend fun executeCustomCollectionUpdates(): FuelError? {
    // sortedBy returns a new list holding the same objects, so renumbering them 0..n-1 also
    // changes workoutCollections. For example, orders [2,0,1] become contiguous positions, and
    // insertCollections then saves those values.
    val orderedCollections: List<WorkoutCollection> = workoutCollections.sortedBy { it.order }.apply {
      forEachIndexed { index, workoutCollection -> workoutCollection.order = index }
    }
    // With no custom library this returns null, just as on success, but sends no request and saves
    // nothing.
    val customLibrary = repository.getCustomWorkoutLibraries().firstOrNull() ?: return null
    val requestBody = NetworkWorkoutLibrary(customLibrary.id, customLibrary.title, orderedCollections.map { it.id }, customLibrary.accessLevel)
    val (_, workoutLibraryError) = FuelUtil.updateUserLibraryCollections(requestBody)
    // On a server error nothing is stored locally, so the database keeps its previous order.
    workoutLibraryError?.let {
      return it
    }
    repository.insertCollections(workoutCollections)
    return null
  }
}
