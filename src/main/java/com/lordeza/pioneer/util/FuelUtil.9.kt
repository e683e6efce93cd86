package com.lordeza.pioneer.util

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.nullableToEmptyArrayJsonDeserializer
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.UserEvent
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.network.TrainingPlanLibraryCollectionNetwork
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

/**
 * Request helpers for deleting runs, plans, apparel and events,
 * and for fetching plan libraries and full training plans.
 */
object FuelUtil {
    /**
     * The handler receives the raw request, response and result on every outcome.
     */
    fun deleteRun(runID: Long, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        Fuel.delete("${getActivitiesPath()}/$runID")
                .header("Authorization" to "Bearer: ${getToken()}")
                .responseJson { request, response, result ->
                    handler(request, response, result)
                }
    }

    fun deleteOauthPlatform(platform: String, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        Fuel.delete("${App.lordezaApiUri}/b/platform/oauth/$platform")
                .header("Authorization" to "Bearer: ${getToken()}")
                .responseJson { request, response, result ->
                    handler(request, response, result)
                }
    }

    fun deleteNotificationToken(notificationToken: String, userID: String, userToken: String, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        Fuel.delete("${getUsersPath()}/$userID/notification-token/$notificationToken")
            .header("Authorization" to "Bearer: $userToken")
            .responseJson { request, response, result ->
                handler(request, response, result)
            }
    }

    suspend fun deleteTrainingPlan(planInfoId: Long): Result<FuelJson, FuelError> {
        return Fuel.delete("${getUsersWithUserIdPath()}/plans/$planInfoId")
                .awaitResult(nullableToEmptyArrayJsonDeserializer())
    }

    fun deleteApparel(apparel: Apparel, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        val url = "${getUsersWithUserIdPath()}/apparel/${apparel.id}"

        Fuel.delete(url)
            .responseJson { request, response, result ->
                handler(request, response, result)
            }
    }

    fun deleteUserEvent(userEvent: UserEvent, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        val url = "${getUsersWithUserIdPath()}/events/${userEvent.id}"

        Fuel.delete(url)
                .header("Authorization" to "Bearer: ${getToken()}")
                .responseJson { request, response, result ->
                    if (result.component1()?.content.isNotNullOrBlank()) {
                        App.analytics.logEvent(
                            AnalyticsUtil.Event.UserEventDeleted,
                            listOf(Pair(AnalyticsUtil.EventProperty.EventID.id, userEvent.id))
                        )
                    }
                    handler(request, response, result)
                }
    }

    suspend fun deleteWorkout(userWorkoutInfo: UserWorkoutInfo): FuelError? {
        var url = "${getUsersWithUserIdPath()}"
        val sourceId: Long? = userWorkoutInfo.sourceID.toLongOrNull() //if this isn't null then the plan had an integer source ID

        // Only a numeric, nonzero source ID triggers a local plan lookup; if no plan is found, the
        // URL stays on the user path. With sourceID "42" mapping to plan 7 and workout 9, the URL
        // ends "/plans/7/workouts/9"; otherwise it ends "/workouts/9".
        if (sourceId != null && sourceId != 0L) {
            val dao = LordezaDatabase.getDatabase(App.instance).lordezaDAO()
            val repository = LordezaRepository(dao)
            val plan = repository.getPlan(sourceId)

            plan?.let { trainingPlanInfo ->
                //training info for this workout is found in a training plan, so we need to add that to the url
                url += "/plans/${trainingPlanInfo.id}"
            }
        }

        url += "/workouts/${userWorkoutInfo.id}"

        // The response body is discarded; callers learn only whether the delete failed.
        val (_, error) = Fuel.delete(url)
                .awaitResult(nullableToEmptyArrayJsonDeserializer())

        return error
    }

    /**
     * onFavoriteError is called only on failure, with a localized message that embeds the error
     * text; success only logs an analytics event.
     */
    fun updateFavoriteTo(runId: Long, newValue: Boolean, onFavoriteError: ((String) -> Unit)? = null) {
        val param = mutableListOf<Pair<String, Any>>()
        param.add(Pair("favorite", newValue))

        updateRun(runId, param) { _, _, result ->
            when (result) {
                is Result.Success -> {
                    App.analytics.logEvent(
                        if (newValue) AnalyticsUtil.Event.RunFavorited else AnalyticsUtil.Event.RunUnfavorited,
                        listOf(Pair(AnalyticsUtil.EventProperty.RunID.id, runId))
                    )
                }

                is Result.Failure -> {
                    val ex = result.error
                    DebugLogger.LOGD("run update failure, error: $ex")
                    val message = App.instance.getString(
                        if (newValue) R.string.error_favorite_run else R.string.error_unfavorite_run,
                        ex.message
                    )
                    onFavoriteError?.invoke(message)
                }
            }
        }
    }

    /**
     * Blocks on network and file I/O, so callers must stay off the main thread. An existing file
     * with the same name is overwritten. A malformed URL is an IOException too, so it also yields
     * null.
     */
    fun downloadSaveFileFrom(path: String,  filesDir: File, fileName: String): File? {
        val file = File(filesDir, fileName)

        try {
            URL(path).openStream().use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }

            return file
        } catch (e: IOException) {
            // download or write failed, the caller gets null
        }

        return null
    }

    suspend fun getPlanLibraries(): Pair<List<TrainingPlanLibraryCollectionNetwork>?, FuelError?> {
        val result = Fuel.get("${getUsersWithUserIdPath()}/plans/library?include_content=true")
                .awaitResult(nullableToEmptyArrayJsonDeserializer())

        // A null content means there is no parsed value, so only the error is passed back; on
        // success the error half is null.
        return if (result.component1()?.content != null) {
            // A TypeToken keeps the element type, which a plain List class would lose to erasure,
            // so Gson builds TrainingPlanLibraryCollectionNetwork items.
            val type = object : TypeToken<List<TrainingPlanLibraryCollectionNetwork>>() {}.type
            val dataComingFromService: List<TrainingPlanLibraryCollectionNetwork> =
                App.instance.getGson().fromJson(result.component1()?.content, type)
            dataComingFromService to result.component2()
        } else {
            null to result.component2()
        }
    }

    suspend fun getFullTrainingPlan(trainingPlanId: Long): Pair<TrainingPlan?, FuelError?>  {
        val result = Fuel.get("${getUsersWithUserIdPath()}/plans/template/$trainingPlanId")
                .awaitResult(jsonDeserializer())

        // Same contract as getPlanLibraries: a plan with a null error, or null with the error.
        return if (result.component1()?.content != null) {
            val plan: TrainingPlan = App.instance.getGson().fromJson(result.component1()?.content, TrainingPlan::class.java)
            plan to result.component2()
        } else {
            null to result.component2()
        }
    }
}
