/*
 * Connects the collection picker to the Room-backed repository, exposing the observable collection
 * list and a suspend call that adds a collection by name through FuelUtil.
 */
package com.lordeza.pioneer.workout_lib.select_collection

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil

class SelectCollectionViewModel(application: Application) : AndroidViewModel(application) {

	private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

	/**
	 * Set by the fragment from its arguments and never read in this class.
	 */
	var workoutId: Long? = null

	fun observeCustomWorkoutCollections() = repository.observeCustomWorkoutCollections()

	suspend fun createCollection(collectionName: String) = FuelUtil.addWorkoutCollection(repository, collectionName)
}
