package com.lordeza.pioneer.util

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BuildConfig
import com.lordeza.pioneer.extensions.nullableToEmptyArrayJsonDeserializer
import com.lordeza.pioneer.getstarted.v2.FlowStarter
import com.lordeza.pioneer.getstarted.v2.GetStartedCurrentStatus
import com.lordeza.pioneer.getstarted.v2.GetStartedData
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.network.model.EasyRunIds

object FuelUtil {
    const val apiHost = BuildConfig.API_HOST
    const val apiEnv = BuildConfig.API_ENV
    val apiBasePath = "https://$apiHost/$apiEnv/"
    inline val usersPath get() = "${apiBasePath}users"
    /**
     * A getter, so the path is rebuilt on every access and always uses the current user's id,
     * unlike apiBasePath, which is fixed once.
     */
    val usersWithUserIdPath get() = "$usersPath/${App.instance.user.userId}"
    private inline val usersWithDefaultSettingsPath
        get() = "$usersPath/${App.instance.user.userId}/settings-default"

    suspend fun deleteSupplement(item: SupplementalInfo): FuelError? {
        val path = "${usersWithUserIdPath}/plans/${item.sourceId}/supplementals/${item.id}"
        val request = Fuel.delete(path)
            .header("Accept-Encoding", "identity")
        val result = request.awaitResult(jsonDeserializer())
        // Only the error is kept; it is null when the delete succeeded.
        val err = result.component2()

        return err
    }

    suspend fun editSupplement(
        item: SupplementalInfo
    ): Pair<SupplementalInfo?, FuelError?> {
        val path = "${usersWithUserIdPath}/plans/${item.sourceId}/supplementals/${item.id}"
        val request = Fuel.patch(path)
        // The server's reply is parsed as the updated supplement. With no content, the first value
        // is null.
        val result = request.jsonBody(App.instance.gson.toJson(item)).awaitResult(nullableToEmptyArrayJsonDeserializer())

        val json = result.component1()

        val newSupplement = json?.content?.let {
            App.instance.gson.fromJson(it, SupplementalInfo::class.java)
        }

        return Pair(newSupplement, result.component2())
    }

    suspend fun scheduleEasyRuns(getStartedData: GetStartedData, getStartedStatus: GetStartedCurrentStatus, flowStarter: FlowStarter = FlowStarter.GET_STARTED): Pair<GetStartedState?, FuelError?>? {
        val parameters: MutableMap<String, Any?> = hashMapOf<String, Any?>().toMutableMap()

        // Each date is pinned to 13:00 on that day before it becomes a timestamp.
        val timestamps = getStartedData.easyRunsToScheduleDates.map { date ->
            DateUtil.localDateTimeToTimestamp(date.atTime(13, 0))
        }

        // Timestamps for every day where we should add a run
        parameters["workout_timestamps"] = timestamps
        // The duration is sent in seconds.
        parameters["workout_duration"] = getStartedData.howLongToTrainFor.seconds
        parameters["current_training_status"] = getStartedStatus.serviceId

        val request = Fuel.post("$usersWithUserIdPath/training/cp/estimation/easy-runs")
        val result = request.jsonBody(App.instance.gson.toJson(parameters)).awaitResult(nullableToEmptyArrayJsonDeserializer())

        val json = result.component1()
        val error = result.component2()

        // With no response body there is nothing to parse, so the failure is passed back as is.
        if (json == null) {
            return Pair(null, error)
        } else {
            val easyRunIds = json.content?.let { App.instance.gson.fromJson(it, EasyRunIds::class.java) }
            val workoutIds = easyRunIds?.workoutIds

            // A successful reply with no workout ids returns Pair(null, null), and no state is
            // posted.
            if (workoutIds.isNullOrEmpty().not()) {
                val state = GetStartedState(onboardingStatus = getStartedStatus, flowDone = GetStartedFlowDone.EASY_RUNS, userWorkoutIds = workoutIds)
                return postGetStartedState(state, flowStarter)
            } else {
                return Pair(null, error)
            }
        }
    }

    suspend fun scheduleSingleEsyRunEstimation(getStartedData: GetStartedData, getStartedStatus: GetStartedCurrentStatus, flowStarter: FlowStarter = FlowStarter.GET_STARTED): Pair<GetStartedState?, FuelError?>? {
        val parameters: MutableMap<String, Any?> = hashMapOf<String, Any?>().toMutableMap()

        // Timestamp for the run we are scheduling
        val firstRun = getStartedData.easyRunsToScheduleDates.firstOrNull()
        // With no dates, "workout_timestamp" is left out of the body entirely.
        firstRun?.let {
            parameters["workout_timestamp"] = DateUtil.localDateTimeToTimestamp(firstRun.atTime(13, 0))
        }

        parameters["current_training_status"] = getStartedStatus.serviceId

        val request = Fuel.post("$usersWithUserIdPath/training/cp/estimation/single-workout")
        val result = request.jsonBody(App.instance.gson.toJson(parameters)).awaitResult(nullableToEmptyArrayJsonDeserializer())

        val json = result.component1()
        val error = result.component2()

        if (json == null) {
            return Pair(null, error)
        } else {
            // Local entities are refreshed after the estimation succeeds and before the state is
            // posted.
            App.instance.downloadOrUpdateEntities()
            // The reply is read as a GetStartedState only to take its userWorkoutIds.
            val workout = json.let { App.instance.gson.fromJson(it.content, GetStartedState::class.java) }
            val workoutIds = workout.userWorkoutIds
            val state = GetStartedState(onboardingStatus = getStartedStatus, flowDone = GetStartedFlowDone.SINGLE_RUN, userWorkoutIds = workoutIds)
            return postGetStartedState(state, flowStarter)
        }
    }

    suspend fun updateHeightWeight(weight: Int, height: Int): FuelError? {
        val parameters = hashMapOf(
            "weight" to weight,
            "height" to height)

        // The fields query limits this update to weight and height.
        val request = Fuel.put("$usersWithUserIdPath?fields=weight,height")

        val result = request.jsonBody(App.instance.gson.toJson(parameters)).awaitResult(nullableToEmptyArrayJsonDeserializer())

        return result.component2()
    }

    suspend fun createLordezaDuo(firstLordeza: LordezaPod, secondLordeza: LordezaPod): FuelError? {
        val parameters = hashMapOf(
            "device_a_id" to firstLordeza.deviceId,
            "device_b_id" to secondLordeza.deviceId
        )
        val request = Fuel.post("${usersWithUserIdPath}/devices/lordeza/duo")

        val result = request.jsonBody(App.instance.gson.toJson(parameters)).awaitResult(jsonDeserializer())

        return result.component2()
    }
}
