package com.lordeza.pioneer.util

import androidx.core.content.edit
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.FuelJson
import com.google.gson.JsonParser
import com.lordeza.pioneer.App
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.nullableToEmptyArrayJsonDeserializer
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.network.model.LevelData
import com.lordeza.pioneer.network.model.LevelsBoard
import com.lordeza.pioneer.network.model.PromoCodeResponse
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties

object FuelUtil {

    /**
     * A getter, so the API base and user id are read on every call rather than fixed at first use.
     */
    private val promoCodePath
        get() = "${App.lordezaApiUri}/canyon/users/${GlobalVar.userId}/promotions/pod-upgrade"

    suspend fun getNextGenUserDiscountCode(): Pair<PromoCodeResponse?, FuelError?> {
        val (response, error) = Fuel.get(promoCodePath).awaitResult(nullableToEmptyArrayJsonDeserializer())

        val promoCodeResponse =
            response?.content?.let { App.instance.gson.fromJson(it, PromoCodeResponse::class.java) }

        return Pair(promoCodeResponse, error)
    }

    /**
     * This POSTs to the same path that getNextGenUserDiscountCode GETs.
     */
    suspend fun generateNextGenUserDiscountCode(): Pair<PromoCodeResponse?, FuelError?> {
        val (response, error) = Fuel.post(promoCodePath).awaitResult(nullableToEmptyArrayJsonDeserializer())

        val promoCodeResponse =
            response?.content?.let { App.instance.gson.fromJson(it, PromoCodeResponse::class.java) }

        return Pair(promoCodeResponse, error)
    }

    suspend fun importActivities(connectedAccount: ConnectedAccount): Pair<FuelJson?, FuelError?> {
        // The account's platform value is used as the last path segment.
        val path = "$usersWithUserIdPath/activities/import/${connectedAccount.platform}"
        val (json, error) = Fuel.get(path).awaitResult(nullableToEmptyArrayJsonDeserializer())
        return Pair(json, error)
    }

    suspend fun getLevelsData(raceChoice: String): Pair<List<LevelData>?, FuelError?> {
        val (json, error) = Fuel.get("$pathApiV1/plans/levels-board?goal=$raceChoice&plan_source=palladino")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        // Without content the list is null, and any error is passed through unchanged.
        if (json?.content != null) {
            val levelsBoard = App.instance.gson.fromJson(json?.content, LevelsBoard::class.java)
            return Pair(levelsBoard?.levels, error)
        }
        return Pair(null, error)
    }

    suspend fun postCpTestTraining(params: String): FuelError? {
        val (result, error) = Fuel.post("$pathApiV1/training")
            .jsonBody(params).awaitResult(nullableToEmptyArrayJsonDeserializer())

        //Save training baseline to app preferences
        App.prefs.edit {
            // This runs whether or not the request failed: with no content the stored baseline
            // becomes an empty string, replacing any earlier value.
            putString("user_training_baseline", result?.content ?: "")
        }

        return error
    }

    suspend fun getNineThreeWorkouts(): Pair<List<Workout>, FuelError?> {
        val workouts = mutableListOf<Workout>()
        val workout10k: Workout?
        val workoutHalf: Workout?

        val (json, error) = Fuel.get("$sysPathWorkouts/5295189509308416")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        workout10k = json?.content?.let { App.instance.gson.fromJson(it, Workout::class.java) }

        val (json2, error2) = Fuel.get("$sysPathWorkouts/5605643787993088")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        workoutHalf = json2?.content?.let { App.instance.gson.fromJson(it, Workout::class.java) }

        workout10k?.let { workouts.add(it) }
        workoutHalf?.let { workouts.add(it) }
        // The first request's error wins, so the second is reported only when the first succeeded;
        // the list can still hold zero, one or two workouts, 10k first.
        return Pair(workouts, error ?: error2)
    }

    suspend fun saveManualRun(runToSave: RunSummary?): Pair<FuelError?, RunSummary?> {
        // Round-tripping through a JsonObject lets the body carry average_cadence as 0 whatever
        // the RunSummary holds.
        val jsonElement = JsonParser.parseString(App.instance.gson.toJson(runToSave))
        jsonElement.asJsonObject.apply {
            addProperty("average_cadence", 0)
        }

        val body = App.instance.gson.toJson(jsonElement)

        val (json, error) = Fuel.post("$usersWithUserIdPath/activities/manual")
            .jsonBody(body)
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        var runSummaryResponse: RunSummary? = null
        json?.content?.let {
            // Blank content leaves the result null, so callers get only the error.
            if (it.isNotNullOrBlank()) {
                runSummaryResponse =
                    App.instance.gson.fromJson(it, RunSummary::class.java)
                run {
                    // The type is set before the analytics properties are built from the summary.
                    runSummaryResponse!!.itemType = CalendarItem.Type.Run
                    val properties = runSummaryResponse?.getAnalyticsProperties()?.plus(
                        Pair(
                            AnalyticsUtil.EventProperty.AveragePower.id,
                            runSummaryResponse!!.avgPower
                        )
                    )
                    App.analytics.logEvent(
                        AnalyticsUtil.Event.ManualRun,
                        properties!!,
                        null
                    )
                }
            }
        }

        return Pair(error, runSummaryResponse)
    }

}
