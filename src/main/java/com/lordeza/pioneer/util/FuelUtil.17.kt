package com.lordeza.pioneer.util

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.RaceEnvironment
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.workout.Source

object FuelUtil {

    /**
     * Upserts the pod's device info for the current user and returns the stored pod
     */
    suspend fun upsertPod(pod: LordezaPod): Pair<LordezaPod?, FuelError?>{
        // Missing firmware, software and model values are sent as empty strings so every key is
        // always present in the body; the device ID goes in both the path and the body.
        val payload = hashMapOf(
            "device_id" to pod.deviceId,
            "device_fw_rev" to (pod.deviceFwRev ?: ""),
            "device_sw_rev" to (pod.deviceSwRev ?: ""),
            "device_model" to (pod.deviceModel ?: "")
        )

        val (json, error) = Fuel.post(getUsersWithUserIdPath() + "/devices/lordeza/${pod.deviceId}")
            .body(App.instance.gson.toJson(payload))
            .awaitResult(jsonDeserializer())
        // Data is null whenever the body is missing, including on error, so callers must check the
        // error before treating a null pod as "nothing stored".
        val data = json?.content?.let { App.instance.gson.fromJson(it, LordezaPod::class.java) }
        return Pair(data, error)
    }

    suspend fun sendEmailVerificationCode(): Pair<User?, FuelError?> {
        // The response body is ignored; on success the user is fetched again so the returned User
        // shows the server's current state.
        val (_, error) = Fuel.post(getUsersWithUserIdPath() + "/email/send-verification-code")
            .awaitResult(jsonDeserializer())
        if (error != null) {
            return Pair(null, error)
        }
        return Util.suspendFetchUserInfoAndSetPrefs()
    }

    suspend fun verifyEmailVerificationCode(code: String): Pair<User?, FuelError?> {
        val payload = hashMapOf(
            "code" to code
        )

        // Same flow as sending the code: an error returns early, and only success refetches the
        // user.
        val (_, error) = Fuel.post(getUsersWithUserIdPath() + "/email/verify")
            .body(App.instance.gson.toJson(payload))
            .awaitResult(jsonDeserializer())
        if (error != null) {
            return Pair(null, error)
        }
        return Util.suspendFetchUserInfoAndSetPrefs()
    }

    data class PowerCalculationParameters(
        val distance: Double,
        val courseID: Long? = null,
        val target: PowerCalculationTarget,
        val environment: RaceEnvironment
    )

    data class TrainingPlanUpdate(
        @SerializedName("event_id") val eventID: Long,
        @SerializedName("paused") val paused: Boolean,
        @SerializedName("race_type") val raceType: String,
        @SerializedName("start_date") val startDate: String
    )

    data class WorkoutRescheduleBody(
        @SerializedName("ids") val IDs: List<String>,
        @SerializedName("sources") val sources: List<Source>,
        @SerializedName("source_ids") val sourceIDs: List<String>,
        @SerializedName("shift_days") val shiftDays: List<Int>, // Number of days to shift the workouts
        @SerializedName("orders") val orders: List<Int>
    )

    data class WorkoutRescheduleResponse(
        @SerializedName("failure_ids") val failureIDs: List<String>?,
        @SerializedName("errors") val errors: List<String>?
    )
}
