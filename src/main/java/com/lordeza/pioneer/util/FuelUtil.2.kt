package com.lordeza.pioneer.util

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.github.kittinunf.result.Result
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.nullableToEmptyArrayJsonDeserializer
import com.lordeza.pioneer.model.ApparelWatch
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.workout.NetworkUserWorkoutInfo
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.workoutbuilder.WorkoutStats
import com.lordeza.pioneer.workoutbuilder.combine
import java.net.URLEncoder

object FuelUtil {

    suspend fun getApparelWatches(brand: String): Pair<List<ApparelWatch>?, FuelError?> {
        // The brand is URL-encoded so spaces or '&' in it cannot break the query string.
        val (result, error) = Fuel.get("$pathApiV1/apparel/models?brand=${URLEncoder.encode(brand, "utf-8")}&type=watch&client=lordeza&lordeza_compatible=true")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        // On failure result is null, so the list is null and the error carries the cause.
        val apparelWatchs = result?.content?.let {
            App.instance.gson.fromJson<List<ApparelWatch>>(it, object : TypeToken<List<ApparelWatch>>() {}.type)
        }
        return Pair(apparelWatchs,
                error)
    }

    suspend fun getWorkoutBlockEstimation(workoutBlock: Workout.Block): Result<FuelJson, FuelError> {
        return Fuel.post("$userWorkoutsPath/estimate/block")
            .jsonBody(App.instance.gson.toJson(workoutBlock))
            .awaitResult(jsonDeserializer())
    }


    suspend fun getWorkoutEstimation(workout: Workout): Pair<WorkoutStats?, FuelError?> {
        val (result, error) = Fuel.post("$userWorkoutsPath/estimate")
            .jsonBody(App.instance.gson.toJson(workout))
            .awaitResult(nullableToEmptyArrayJsonDeserializer())
        val workoutStats = result?.content?.let {
            // The server returns a list of stats, which combine merges into a single WorkoutStats.
            App.instance.gson.fromJson<List<WorkoutStats>>(it, object : TypeToken<List<WorkoutStats>>() {}.type).combine()
        }
        return Pair(workoutStats, error)
    }

    suspend fun updateWorkout(userWorkoutInfo: UserWorkoutInfoWithWorkout): Pair<NetworkUserWorkoutInfo?, FuelError?> {
        // A missing or blank title is replaced with the default before serializing, so the PUT
        // never carries a blank title. Nothing changes when the workout itself is null.
        userWorkoutInfo.workout?.title?.takeIf { it.isNotBlank() } ?: run {
            userWorkoutInfo.workout?.title = App.instance.getString(R.string.title_workout)
        }
        val (userWorkoutInfoResult, error) =
            Fuel.put("$userIdWorkoutPath/${userWorkoutInfo.userWorkoutInfo.id}")
                .jsonBody(App.instance.gson.toJson(userWorkoutInfo.toNetworkUserWorkoutOnlyInfo()))
                .awaitResult(jsonDeserializer())
        val resultObject = userWorkoutInfoResult?.content?.let { json ->
            App.instance.gson.fromJson(json, NetworkUserWorkoutInfo::class.java)
        }
        resultObject?.let {
            // Analytics fire only after a successful parse, while the getting-started flow is
            // ongoing and the edited item belongs to that flow.
            GlobalVar.startedFlowDoneState?.takeIf { it.isOngoing }?.let { getStartedFlowDoneState ->
                getStartedFlowDoneState.workouts?.find { it.workoutId == userWorkoutInfo.itemId }?.let {
                    App.analytics.logEvent(AnalyticsUtil.Event.GettingStartedWorkoutEdited , arrayListOf(
                        AnalyticsUtil.EventProperty.WorkoutSource.id to resultObject.sourceID,
                        AnalyticsUtil.EventProperty.WorkoutID.id to resultObject.id,
                        AnalyticsUtil.EventProperty.WorkoutTitle.id to resultObject.workout.title,
                        AnalyticsUtil.EventProperty.GetStartedFlowSelected.id to getStartedFlowDoneState.cpEstimationMethod?.serviceId.orEmpty()
                    ))
                }
            }
        }
        return Pair(resultObject, error)
    }

    suspend fun swapTrainingPlanUserWorkoutInfoForADifferentWorkout(
        userWorkoutInfo: UserWorkoutInfoWithWorkout,
        workoutToSwapWith: Workout,
        planId: Long,
        recommendationId: String?): Pair<NetworkUserWorkoutInfo?, FuelError?> {
        val userWorkoutId = userWorkoutInfo.userWorkoutInfo.id
        // Falls back to 0 when the entry has no workout, so previous_workout_id is then 0.
        val workoutId = userWorkoutInfo.workout?.id ?: 0

        // A workout without an id is sent in full; otherwise only its id is referenced
        val body = if (workoutToSwapWith.id == 0L) {
            App.instance.gson.toJson(userWorkoutInfo.toNetworkUserWorkoutInfo()?.copy(
                    workout = workoutToSwapWith,
                    recommendationId = recommendationId,
                    previousWorkoutId = workoutId
            ))
        } else {
            // A null recommendationId is sent as an empty string rather than omitted.
            App.instance.gson.toJson(mapOf("workout_id" to workoutToSwapWith.id,
                    "previous_workout_id" to workoutId,
                    "recommendation_id" to (recommendationId ?: "")))
        }


        // The PATCH response body is ignored and the row is re-read with getUserWorkout instead.
        // The re-read runs even if the PATCH failed, and its own error is dropped, so the returned
        // error only reflects the PATCH.
        val (_, error) = Fuel.patch("$usersWithUserIdPath/plans/$planId/workouts/$userWorkoutId")
                .jsonBody(body)
                .awaitResult(jsonDeserializer())

        val (userWorkoutInfoResult, _) = getUserWorkout(userWorkoutInfo.userWorkoutInfo)
        return Pair(userWorkoutInfoResult, error)
    }

    suspend fun restoreTrainingPlanUserWorkoutToOriginalWorkout(
            userWorkoutInfo: UserWorkoutInfoWithWorkout,
            planId: Long
    ): Pair<NetworkUserWorkoutInfo?, FuelError?> {
        val userWorkoutId = userWorkoutInfo.userWorkoutInfo.id
        // Restoring sends the stored previousWorkoutId back as workout_id, and empty strings clear
        // the previous and recommendation ids.
        val body = mapOf("workout_id" to userWorkoutInfo.userWorkoutInfo.previousWorkoutId,
                "previous_workout_id" to "",
                "recommendation_id" to "")

        val (_, error) = Fuel.patch("$usersWithUserIdPath/plans/$planId/workouts/$userWorkoutId")
                .jsonBody(App.instance.gson.toJson(body))
                .awaitResult(jsonDeserializer())

        // Same flow as the swap: the entry is re-read regardless of the PATCH outcome, and only
        // the PATCH error is returned.
        val (userWorkoutInfoResult, _) = getUserWorkout(userWorkoutInfo.userWorkoutInfo)
        return Pair(userWorkoutInfoResult, error)
    }

}
