package com.lordeza.pioneer.util

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.nullableToEmptyArrayJsonDeserializer
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.model.ConnectedAccountPermissions
import com.lordeza.pioneer.model.Event
import com.lordeza.pioneer.model.UserEvent
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork
import com.lordeza.pioneer.model.workout.Source
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

/**
 * Each endpoint comes as a callback form, where the handler gets the raw Fuel result plus an
 * object from getObjectFromFuelResult, or as a suspend form that returns the result directly.
 */
object FuelUtil {

    //region /events/
    fun editEvent(event: Event, handler: (Request, Response, Result<FuelJson, FuelError>, Event?) -> Unit) {
        val url = "$pathApiV1/events/${event.id}"

        Fuel.put(url)
            .jsonBody(App.instance.gson.toJson(event).toString())
            .responseJson { request, response, result ->
                handler(request, response, result, getObjectFromFuelResult(result, Event::class.java))
            }
    }
    //endregion

    //region /users/{UserID}/events/
    fun editUserEvent(userEvent: UserEvent, handler: (Request, Response, Result<FuelJson, FuelError>, UserEvent?) -> Unit) {
        val url = "$usersWithUserIdPath/events/${userEvent.id}"

        Fuel.put(url)
            .jsonBody(App.instance.gson.toJson(userEvent).toString())
            .responseJson { request, response, result ->
                handler(request, response, result, getObjectFromFuelResult(result, UserEvent::class.java))
            }
    }
    //endregion

    // region /users/{UserID}/plans

    fun updateTrainingPlan(planInfo : UserTrainingPlanInfoWithTrainingPlan, paused: Boolean, handler: (Request, Response, Result<FuelJson, FuelError>, UserTrainingPlanNetwork?) -> Unit) {
        // Missing plan info is sent as an eventID of -1 and empty strings rather than omitted, so
        // the body always has all four fields.
        val trainingPlanUpdate = TrainingPlanUpdate(
            planInfo.userTrainingPlanInfo?.eventID      ?: -1,
            paused,
            planInfo.userTrainingPlanInfo?.raceType     ?: "",
            planInfo.userTrainingPlanInfo?.startDate    ?.let { DateUtil.localDateTimeToInstantString(it) } ?: "",
        )

        val url = usersWithUserIdPath + "/plans/${planInfo.userTrainingPlanInfo?.id}"

        Fuel.put(url)
            .jsonBody(App.instance.gson.toJson(trainingPlanUpdate).toString())
            .responseJson { request, response, result ->
                handler(request, response, result, getObjectFromFuelResult(result, UserTrainingPlanNetwork::class.java))
            }
    }
    //endregion

    //region reschedule

    fun rescheduleWorkouts(workouts: List<UserWorkoutInfoWithWorkout>, shiftDays: Int, handler: (Request, Response, Result<FuelJson, FuelError>, WorkoutRescheduleResponse?) -> Unit) {
        // These are parallel lists: index i in every list describes the same workout, so all must
        // keep the order and length of workouts. An empty list sends five empty lists.
        val body = WorkoutRescheduleBody(
            workouts.map { it.userWorkoutInfo.id.toString() },
            workouts.map { it.userWorkoutInfo.source },
            workouts.map { it.userWorkoutInfo.sourceID },
            workouts.map { shiftDays },
            workouts.map { it.userWorkoutInfo.order }
        )

        val url = "$userIdWorkoutPath/reschedule"

        Fuel.put(url)
            .jsonBody(App.instance.gson.toJson(body).toString())
            .responseJson { request, response, result ->
                handler(request, response, result, getObjectFromFuelResult(result, WorkoutRescheduleResponse::class.java))
            }
    }

    /**
     * Reschedules a user's workout
     *
     * @param workouts the workouts to reschedule
     * @param shiftDays the days to shift
     * @return an instance of WorkoutRescheduleResponse and an instance of FuelError if one occurs
     */
    suspend fun rescheduleWorkouts(workouts: List<UserWorkoutInfoWithWorkout>, shiftDays: Int): Pair<WorkoutRescheduleResponse?, FuelError?> {
        val body = WorkoutRescheduleBody(
            workouts.map { it.userWorkoutInfo.id.toString() },
            workouts.map { it.userWorkoutInfo.source },
            workouts.map { it.userWorkoutInfo.sourceID },
            workouts.map { shiftDays },
            workouts.map { it.userWorkoutInfo.order }
        )

        val url = "$userIdWorkoutPath/reschedule"

        val (data, error) = with (Fuel
            .put(url)
            .jsonBody(App.instance.gson.toJson(body).toString())
        ) {
            awaitResult(nullableToEmptyArrayJsonDeserializer())
        }

        var returnedResponse : WorkoutRescheduleResponse? = null

        // returnedResponse stays null when the request failed or returned no content, so the
        // caller may get null for both values.
        data?.content?.let {
            returnedResponse = App.instance.gson.fromJson(it, WorkoutRescheduleResponse::class.java)
        }

        return Pair(returnedResponse, error)
    }
    //endregion

    //region /users/{UserID}/activities/{ActivityID}/pair
    suspend fun pairEventToRun(pairEvent : UserEventDetail?, unPairEvent : UserEventDetail?, run : RunSummary): Result<FuelJson, FuelError> {
        // The path uses the pair id, then the unpair id, then 0 when neither is given. When both
        // are given, the pair id wins.
        val webUrl = "$usersWithUserIdPath/activities/${run.id}/pair/event/${pairEvent?.id ?: unPairEvent?.id ?: 0L}"

        // A null pairEvent means unpairing, which is a DELETE. Otherwise a POST pairs the event.
        with (if (pairEvent == null) {
            Fuel.delete(webUrl)}
            else {
                Fuel.post(webUrl)
            }
        ) {
            val result = this.awaitResult(jsonDeserializer())

            val (data, error) = result

            // Analytics are logged only after a successful request, and pairing takes precedence
            // over unpairing when both events are set.
            if (error == null){
                val event = when {
                    pairEvent != null -> AnalyticsUtil.Event.RunPairedToEvent
                    unPairEvent != null -> AnalyticsUtil.Event.RunUnpairedFromEvent
                    else -> null
                }
                if (event != null) {
                    App.analytics.logActivityEvent(event, run)
                }
            }

            // The run list is refreshed only when the response carried data, so a failed request
            // leaves local runs untouched.
            data?.run {
                CalendarDownloader().downloadOrUpdateRuns()
            }

            return result
        }
    }

    /**
     * Pairs a workout to a run
     *
     * @param pairWorkout the workout to pair. This is a nullable parameter
     * @param unPairWorkout the workout to unpair from. This is a nullable parameter
     * @param run the run to pair the workout to
     * @param source the Source that this workout was pulled from
     * @param sourceID the primary key of the source workout
     * @return a result that if an error occurs the error object will be set, or a json object set
     */
    suspend fun pairWorkoutToRun(pairWorkout : UserWorkoutInfo?, unPairWorkout : UserWorkoutInfo?, run : RunSummary, source: Source?, sourceID : String?): Result<FuelJson, FuelError> {
        // A null source or sourceID is sent as an empty query value, so the source and source_id
        // parameters are always present.
        val url =
            "$usersWithUserIdPath/activities/${run.id}/pair/workout/${pairWorkout?.id ?: unPairWorkout?.id ?: 0L}?source=${source?.serviceIdentifier ?: ""}&source_id=${sourceID ?: ""}&send_analytics=true"

        // A null pairWorkout means unpairing, which is a DELETE. Otherwise a POST pairs the
        // workout.
        with (if (pairWorkout == null) {
                Fuel.delete(url)}
            else {
                Fuel.post(url)
            }
        ) {
            val result = this.awaitResult(jsonDeserializer())

            val (data, error) = result

            // The flag is true only when pairing. Unpairing passes the unpaired workout with
            // false.
            if (error == null) {
                GlobalVar.updateGetStartedUserWorkout(
                    pairWorkout ?: unPairWorkout,
                    pairWorkout != null
                )
            }

            data?.run {
                CalendarDownloader().downloadOrUpdateRuns()
            }

            return result
        }
    }

    //endregion

    //region /users/{UserID}/oauth/permission

    /**
     * Updates a users permissions for a connected account
     *
     * @param account the ConnectedAccount to update
     * @param permissions the ConnectedAccountPermissions to update to
     * @param handler response handler that accepts Request, Response, and Result and returns no value
     */
    fun updatePermissionsForAccount(account: ConnectedAccount,
                             permissions: ConnectedAccountPermissions,
                             handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // The platform is passed as the query parameter p and selects which connected account the
        // permissions apply to.
        val url = "$usersWithUserIdPath/oauth/permission?p=" + account.platform
        Fuel.put(url)
            .jsonBody(App.instance.gson.toJson(permissions, ConnectedAccountPermissions::class.java))
            .responseJson { request, response, result ->
                handler(request, response, result)
            }
    }

    //endregion
}
