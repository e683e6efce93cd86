package com.lordeza.pioneer.util

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.nullableToEmptyArrayJsonDeserializer
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.CourseResponse
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.network.model.workout_library.NetworkWorkoutCollection
import com.lordeza.pioneer.network.model.workout_library.NetworkWorkoutLibrary
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import org.json.JSONArray

object FuelUtil {

    // region Workout library management

    suspend fun addWorkoutCollection(repository: LordezaRepository, collectionName: String): FuelError? {
        // Only the first custom library is used. With none, nothing is posted and null comes back,
        // the same as success.
        val defaultLibrary = repository.getCustomWorkoutLibraries().firstOrNull()
        if (defaultLibrary != null) {
            val workoutCollection = WorkoutCollection(
                    title = collectionName
            )

            val (fuelResult, fuelError) = Fuel.post("${getUserWorkoutLibraryPath()}/${defaultLibrary.id}/collections")
                    .jsonBody(App.instance.gson.toJson(workoutCollection))
                    .awaitResult(jsonDeserializer())

            if (fuelError != null){
                return fuelError
            }

            // A success without a body returns no error and stores nothing locally.
            if (fuelResult == null){
                return null
            }

            val createdNetworkCollection = App.instance.gson.fromJson(fuelResult.content, NetworkWorkoutCollection::class.java) ?: return null

            // This is counted before the insert, so the new collection goes last. With 3 existing
            // collections it gets order 3.
            val initialOrder = repository.getCollectionCountFromLibrary(defaultLibrary.id)
            val createdCollection = WorkoutCollection(
                    id = createdNetworkCollection.id,
                    title = createdNetworkCollection.title,
                    description = createdNetworkCollection.description,
                    imageUrl = createdNetworkCollection.imageUrl,
                    order = initialOrder,
                    libraryId = defaultLibrary.id
            )

            // The local row uses the server-assigned id, so it is written only after the server
            // created it.
            repository.insert(createdCollection)
            AnalyticsUtil.logEvent(App.analytics, AnalyticsUtil.Event.WorkoutCollectionAdded)
        }
        return null
    }

    /**
     * The workout is created before it is linked. If the collection update fails, the new workout
     * is not rolled back: the caller gets null plus the collection error.
     */
    suspend fun createAddWorkoutToCollection(libraryId: String, workout: Workout, workoutCollection: NetworkWorkoutCollection): Pair<Workout?, FuelError?> {
        val (createdWorkout, workoutError) = createWorkout(workout)
        if (createdWorkout == null) {
            return Pair(null, workoutError)
        }

        val (_, collectionError) = addWorkoutToCollection(libraryId, createdWorkout.id, workoutCollection)
        return if (collectionError == null) {
            // The collection id is set only once the collection update has succeeded.
            createdWorkout.collectionId = workoutCollection.id
            Pair(createdWorkout, null)
        } else {
            Pair(null, collectionError)
        }
    }

    suspend fun deleteWorkoutCollection(libraryId: String, collectionId: String): Result<FuelJson, FuelError> {
        return "${getUserWorkoutLibraryPath()}/$libraryId/collections/$collectionId".httpDelete()
                .awaitResult(jsonDeserializer())
    }

    suspend fun updateWorkoutCollection(libraryId: String, collection: NetworkWorkoutCollection): Result<FuelJson, FuelError> {
        return Fuel.patch("${getUserWorkoutLibraryPath()}/$libraryId/collections/${collection.id}")
                .jsonBody(App.instance.gson.toJson(collection))
                .awaitResult(jsonDeserializer())
    }

    suspend fun updateUserLibraryCollections(customWorkoutLibrary: NetworkWorkoutLibrary): Result<FuelJson, FuelError> {
        return Fuel.patch("${getUserWorkoutLibraryPath()}/${customWorkoutLibrary.id}")
                .jsonBody(App.instance.gson.toJson(customWorkoutLibrary))
                .awaitResult(jsonDeserializer())
    }

    suspend fun addWorkoutToCollection(libraryId: String, workoutId: Long, collection: NetworkWorkoutCollection): Result<FuelJson, FuelError> {
        // This works on a copy, but the copy is then assigned back onto the caller's collection
        // before the PATCH. The caller's object shows the change even if the request fails.
        val workoutIds = collection.workoutIds?.toMutableList() ?: mutableListOf()

        // Ids are kept as strings and kept unique, so adding a workout twice sends the same list
        // again.
        if (!workoutIds.contains(workoutId.toString())) {
            workoutIds.add(workoutId.toString())
        }

        collection.workoutIds = workoutIds

        return updateWorkoutCollection(libraryId, collection)
    }

    suspend fun removeWorkoutFromCollection(libraryId: String, workoutId: Long, collection: NetworkWorkoutCollection): Result<FuelJson, FuelError> {
        val workoutIds = collection.workoutIds?.toMutableList() ?: mutableListOf()
        // This removes one matching entry. An id that is not present still sends an unchanged
        // PATCH.
        workoutIds.remove(workoutId.toString())
        collection.workoutIds = workoutIds

        return updateWorkoutCollection(libraryId, collection)
    }

    // endregion

    // region Apparel

    suspend fun getApparel(): Pair<List<Apparel>?, FuelError?> {
        // Retired apparel is included in the response.
        val (fuelJson, fuelError) = Fuel.get("${getUsersWithUserIdPath()}/apparel?include_retired=true")
                .awaitResult(nullableToEmptyArrayJsonDeserializer())

        // Both values are returned as they are, so a caller may receive a list and an error
        // together.
        val result = if (fuelJson != null) {
            App.instance.gson.fromJson<List<Apparel>>(fuelJson.content, object : TypeToken<List<Apparel>>() {}.type)
        } else {
            null
        }

        return Pair(result, fuelError)
    }

    fun getApparel(onApparelSuccess: (List<Apparel>) -> Unit, onApparelFailure: ((FuelError) -> Unit)? = null) {
        getWithHandle("${getUsersWithUserIdPath()}/apparel?include_retired=true") { _, _, fuelResult ->
            when (fuelResult) {
                is Result.Failure -> {
                    val lordezaFuelError = fuelResult.error
                    DebugLogger.LOGD("shoe error: $lordezaFuelError")
                    onApparelFailure?.invoke(lordezaFuelError)
                }
                is Result.Success -> {
                    val apparel = mutableListOf<Apparel>()
                    // An empty body is treated as an empty list instead of being parsed as an
                    // array.
                    val json: JSONArray = if (fuelResult.value.content.isNotEmpty()) fuelResult.value.array() else JSONArray()
                    for (i: Int in 0 until json.length()) {
                        val rawApparel = App.instance.gson.fromJson(json.getJSONObject(i).toString(), Apparel::class.java)
                        // Entries whose model type is null are dropped here. The suspend variants
                        // return them unfiltered.
                        if (rawApparel.model.type != null) {
                            apparel.add(rawApparel)
                        }
                    }
                    onApparelSuccess(apparel)
                }
            }
        }

    }

    suspend fun getApparelInBackground(): Pair<List<Apparel>?, FuelError?> {
        val (fuelJson, fuelError) = Fuel.get("${getUsersWithUserIdPath()}/apparel?include_retired=true")
                .awaitResult(nullableToEmptyArrayJsonDeserializer())

        // An error yields a null list, but a missing body yields an empty list, so callers can
        // tell them apart.
        if (fuelError != null){
            return Pair(null, fuelError)
        }

        val fuelApparel = fuelJson?.content?.let { App.instance.gson.fromJson<List<Apparel>>(it, object : TypeToken<List<Apparel>>() {}.type) }

        return Pair(fuelApparel ?: listOf(), null)
    }

    //endregion

    // region Race courses

    fun getCourses(handler: (Request, Response, Result<FuelJson, FuelError>, CourseResponse?) -> Unit) {
        Fuel.get("${getUsersWithUserIdPath()}/race/courses").responseJson { request, response, result ->
            handler(request, response, result, getObjectFromFuelResult(result, CourseResponse::class.java))
        }
    }

    // endregion

    // region Power calculation

    /**
     * Get the power calculation
     */
    suspend fun getPowerCalculation(parameters: PowerCalculationParameters): Pair<PowerCalculation?, FuelError?> {
        val (fuelJson, fuelError) = fetchPowerCalculation(parameters)
        val powerCalculation = fuelJson?.let { App.instance.gson.fromJson(it.content, PowerCalculation::class.java) }

        return Pair(powerCalculation, fuelError)
    }

    // endregion
}
