package com.lordeza.pioneer.util

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.nullableToEmptyArrayJsonDeserializer
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.network.model.UserWatch
import com.lordeza.pioneer.network.model.workout.NetworkWorkoutRecommendationQualification

object FuelUtil {

    /**
     * Returns null on success, otherwise the request error. Both addresses travel in the DELETE
     * body as device_a_id and device_b_id, not in the path.
     */
    suspend fun removePodAssociation(firstAddress: String, secondAddress: String): FuelError? {

        val param = hashMapOf(
                "device_a_id" to firstAddress,
                "device_b_id" to secondAddress)

        val (_, err) = Fuel.delete("${getUsersWithUserIdPath()}/devices/lordeza/duo")
                .jsonBody(App.getInstance().gson.toJson(param))
                .awaitResult(jsonDeserializer())

        return err
    }


    suspend fun getLordezaDevice(deviceAddress: String): Pair<LordezaPod?, FuelError?> {
        val (res, err) = Fuel.get("${getUsersWithUserIdPath()}/devices/lordeza/$deviceAddress")
            .awaitResult(jsonDeserializer())

        // On failure the pod is null and the error carries the cause.
        val result = if (res != null) {
            App.getInstance().gson.fromJson(res.content, LordezaPod::class.java)
        } else {
            null
        }

        return Pair(result, err)
    }

    suspend fun createWatch(userWatch: UserWatch): Pair<UserWatch?, FuelError?> {

        val (res, err) = Fuel.post("${getUsersWithUserIdPath()}/watch")
                .jsonBody(App.getInstance().gson.toJson(userWatch))
                .awaitResult(jsonDeserializer())

        // Null on failure and also when a successful response has no content, so callers can get
        // null in both halves of the pair.
        val result = res?.let {
            res.content?.let {
                App.getInstance().gson.fromJson(it, UserWatch::class.java)
            }
        }

        return Pair(result, err)
    }


    suspend fun getUserWatches(): Pair<List<UserWatch>?, FuelError?> {

        // Unlike the other calls, this uses nullableToEmptyArrayJsonDeserializer.
        val (res, err) = Fuel.get("${getUsersWithUserIdPath()}/watch")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        val watches = res?.let {
            res.content?.let {
                // A TypeToken keeps the element type; with List::class alone Gson would lose it to
                // erasure and build maps instead of UserWatch objects.
                App.getInstance().gson.fromJson<List<UserWatch>>(it, object : TypeToken<List<UserWatch>>() {}.type)
            }
        }

        return Pair(watches, err)
    }

    suspend fun deleteWatch(id: Long): FuelError? {
        val (_, err) = Fuel.delete("${getUsersWithUserIdPath()}/watch/$id")
            .awaitResult(jsonDeserializer())

        return err
    }

    suspend fun patchUserWatchNickname(id: Long, nickname: String): Pair<UserWatch?, FuelError?> {
        // Only the nickname field is sent; the updated watch is read back from the response.
        val param = hashMapOf("nickname" to nickname)
        val (res, err) = Fuel.patch("${getUsersWithUserIdPath()}/watch/$id")
            .body(App.getInstance().gson.toJson(param))
            .awaitResult(jsonDeserializer())

        val result = res?.let {
            res.content?.let {
                App.getInstance().gson.fromJson(it, UserWatch::class.java)
            }
        }
        return Pair(result, err)
    }


    suspend fun patchActivityWatch(activityId: Long, watchId: Long): FuelError? {
        // The body holds only user_watch_id; the response content is dropped and only the error is
        // returned.
        val param = hashMapOf("user_watch_id" to watchId)

        val (_, err) = Fuel.patch("${getActivitiesPath()}/$activityId")
            .body(App.getInstance().gson.toJson(param))
            .awaitResult(jsonDeserializer())

        return err
    }

    /** ---------------------------------------------------------------------------------------------------------------
     * Workouts
     */

    suspend fun getUserWorkoutRecommendationQualification() : Pair<NetworkWorkoutRecommendationQualification?, FuelError?> {
        val (res, err) = Fuel.get("${getUserIdWorkoutPath()}/recommendations/qualified")
            .awaitResult(jsonDeserializer())

        val result = res?.let {
            res.content?.let {
                App.getInstance().gson.fromJson(it, NetworkWorkoutRecommendationQualification::class.java)
            }
        }
        return Pair(result, err)
    }
}
