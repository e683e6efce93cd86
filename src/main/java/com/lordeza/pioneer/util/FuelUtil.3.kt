package com.lordeza.pioneer.util

import android.util.Log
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
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.messaging.NotificationTranslation
import com.lordeza.pioneer.messaging.TranslationResult
import com.lordeza.pioneer.messaging.Translations
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.workout.NetworkUserWorkoutInfo
import com.lordeza.pioneer.network.model.workout_library.NetworkWorkoutLibraryContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.threeten.bp.LocalDate

object FuelUtil {
    /**
     * Add an existing workout from the user's account to their calendar on a given day, may be assigned
     * to a recommendation
     */
    suspend fun addUserWorkout(
            workout: Workout,
            date: LocalDate,
            recommendationId: String? = null
    ): Pair<UserWorkoutInfoWithWorkout?, FuelError?> {
        val day = DateUtil.localDateToTimestamp(date)

        var url = getUserIdWorkoutPath() + "?timestamp=$day"
        // rec_id is appended only when a recommendation is given, so the plain timestamp query is
        // sent otherwise.
        if (recommendationId != null) {
            url += "&rec_id=$recommendationId"
        }

        val (response, err) = Fuel.post(url).jsonBody(App.instance.gson.toJson(workout))
                .awaitResult(jsonDeserializer())

        // On success the first element holds the parsed workout and the error is null; on failure
        // the workout is null and the error is set.
        return response?.let { App.instance.gson.fromJson(it.content, NetworkUserWorkoutInfo::class.java) }?.userWorkoutWithWorkoutInfo to err
    }

    suspend fun addUserWorkoutToScheduledTrainingPlan(
            workout: Workout,
            dayInTp: Int,
            planId: Long
    ): Result<FuelJson, FuelError> {
        val fuel = Fuel.post(getUsersWithUserIdPath() + "/plans/$planId/workouts?day=$dayInTp")
        return fuel.jsonBody(
                App.instance.gson.toJson(workout)
        ).awaitResult(jsonDeserializer())
    }

    /**
     * Creates a new workout on the user's account, then adds it to the user's calendar
     */
    suspend fun createUserWorkout(
            workout: Workout,
            date: LocalDate,
            recommendationId: String? = null
    ): Pair<UserWorkoutInfoWithWorkout?, FuelError?> {
        // The source is forced to USER on a copy, so the caller's workout keeps its original
        // source.
        return addUserWorkout(workout.copy(source = Source.USER), date, recommendationId)
    }

    /**
     * Creates a new workout
     */
    suspend fun createWorkout(workout: Workout): Pair<Workout?, FuelError?> {
        // Mutates the caller's workout so a blank title is replaced by the localized default
        // before it is sent.
        if (workout.title.isBlank()) {
            workout.title = App.instance.getString(R.string.title_workout)
        }

        val (response, err) = Fuel.post(getSysPathWorkouts())
                .jsonBody(App.instance.gson.toJson(workout.deepCopy(-1L)))
                .awaitResult(jsonDeserializer())

        val returnWorkout: Workout? = response
                ?.content
                ?.let { App.instance.gson.fromJson(it, Workout::class.java) }

        return returnWorkout to err
    }

    fun saveNotificationToken(notificationToken: String) {
        // Fire-and-forget: the call runs on the IO dispatcher in a fresh MainScope that nothing
        // cancels, and a failure is only logged, never retried or returned.
        MainScope().launch(Dispatchers.IO) {
            Fuel.post(getUsersWithUserIdPath() + "/fcm_token")
                    .jsonBody(
                            JSONObject().put("fcm", JSONObject().put("token", notificationToken)).toString()
                    )
                    .awaitResult(jsonDeserializer())
                    .run {
                        // Log.e returns a non-null Int, so the success log after the elvis runs
                        // only when there is no error.
                        component2()?.run {
                            Log.e("FCM Registration", "error: $message")
                        } ?: Log.d("FCM Registration", "FCM token saved")
                    }
        }
    }

    /** Looks up a given message key in a certain locale
     *
     * The translations and replacements are all done on the server side
     */
    suspend fun translateNotification(
            titleKey: String,
            titleArgs: List<String> = arrayListOf(),
            bodyKey: String,
            bodyArgs: List<String>? = null,
            locale: String
    ): List<TranslationResult>? {
        val url = App.lordezaApiUri + "/b/translate"
        // The title entry is always first and the body entry second; bodyArgs may be null.
        val translations = arrayListOf(
                Translations(titleKey, titleArgs),
                Translations(bodyKey, bodyArgs)
        )
        // Category and id are fixed here, whereas doTranslation lets the caller choose them.
        val tsl = NotificationTranslation("notifications", locale, "string", translations)
        val trans = App.instance.gson.toJson(tsl)

        val (response, err) = Fuel.post(url)
            .jsonBody(trans)
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        when (err) {
            null -> {
                val type = object : TypeToken<List<TranslationResult>>() {}.type
                // Gson returns null when the content is null, so a null result does not always
                // mean an error.
                return App.instance.gson.fromJson(response?.content, type)
            }
            else -> {
                // Every failure becomes a null result; the error itself is logged only at debug
                // level and not returned.
                logd(this, "Notifications are not working!!")
                return null
            }
        }
    }

    // Generalized translation routine, call with properly formulated list of translations
    suspend fun doTranslation(
            translationsToDo: List<Translations>,
            locale: String,
            category: String,
            id: String
    ): List<TranslationResult>? {
        val url = App.lordezaApiUri + "/b/translate"
        val tsl = NotificationTranslation(category, locale, id, translationsToDo)
        val trans = App.instance.gson.toJson(tsl)

        val (response, err) = Fuel.post(url)
            .jsonBody(trans)
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        when (err) {
            null -> {
                return App.instance.gson.fromJson(response?.content, object : TypeToken<List<TranslationResult>>() {}.type)
            }
            else -> {
                logd(this, "Notifications are not working!!")
                return null
            }
        }
    }

    /**
     * Updates a user workout by id
     */
    suspend fun updateWorkout(workout: Workout): Result<FuelJson, FuelError> {
        // Same blank-title default as createWorkout, also written back into the caller's workout.
        if (workout.title.isBlank()) {
            workout.title = App.instance.getString(R.string.title_workout)
        }
        return Fuel.put(getSysPathWorkouts() + "/" + workout.id)
            .jsonBody(App.instance.gson.toJson(workout))
            .awaitResult(jsonDeserializer())
    }

    /**
     * Fetch all shared workout library title, description and files
     */
    suspend fun fetchSharedWorkoutLibraries(): Pair<List<NetworkWorkoutLibraryContent>?, FuelError?> {
        val result = Fuel.get(getSysPathWorkouts() + "/library?include_content=true&${localeHeader()}")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        return parseWorkoutLibraryContent(result)
    }

    /**
     * Fetch all workout library title, description and files
     */
    suspend fun fetchWorkoutLibraries(): Pair<List<NetworkWorkoutLibraryContent>?, FuelError?> {
        val result = Fuel.get(getUserWorkoutsPath() + "/library?include_content=true&${localeHeader()}")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        return parseWorkoutLibraryContent(result)
    }

    /**
     * An error always wins: the list is null whenever the request failed, and the error is null
     * only when the body was parsed.
     */
    private fun parseWorkoutLibraryContent(result: Result<FuelJson, FuelError>): Pair<List<NetworkWorkoutLibraryContent>?, FuelError?> {
        return result.component2()?.let {
            null to it
        } ?: run {
            val networkWorkoutLibraries = object : TypeToken<List<NetworkWorkoutLibraryContent>>() {}.type
            App.instance.gson
                .fromJson<List<NetworkWorkoutLibraryContent>>(
                    result.component1()?.content ?: "",
                    networkWorkoutLibraries
                ) to null
        }

    }
}
