package com.lordeza.pioneer.util

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.SuperCalendarResponse
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.workout.Source
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.network.model.WelcomeToLordezaFirstRun
import com.lordeza.pioneer.network.model.WelcomeToLordezaStepCompletionState
import com.lordeza.pioneer.network.model.workout.NetworkRecommendedWorkouts
import com.lordeza.pioneer.network.model.workout.NetworkUserWorkoutInfo
import com.lordeza.pioneer.room.RunSummary
import org.threeten.bp.LocalDate

object FuelUtil {

    private const val RECOMMENDED_WORKOUTS = "recommendations"
    private const val RECOMMEDED_WORKOUT_SELECTION = "selected_id"

    private const val WELCOME_TO_LORDEZA_END_POINT = "onboarding"
    private const val ARG_FIELDS = "fields"
    /**
     * Status the onboarding PATCH returns when no record exists for the user; updateWelcomeState
     * then falls back to POST.
     */
    private val NO_ONBOARDING_CREATED_FOR_USER_CODE = 404

    /**
     * Fetching Recommended workouts for the user.
     * Optional WorkoutType passed as param.
     * @param trainingPlanWorkoutType if specified only the recommendations from this type will be returned
     * @return the deserialized recommendations and a potential fuel error
     */
    suspend fun getRecommendedWorkouts(trainingPlanWorkoutType: TrainingPlanWorkoutType? = null):
            Pair<NetworkRecommendedWorkouts?, FuelError?> {
        var path = getUserIdWorkoutPath()
        path += "/"
        path += RECOMMENDED_WORKOUTS
        // Add workout type filter if specified
        trainingPlanWorkoutType?.let {
            // Added with "?" because the path carries no query before it.
            path += "?type=${it.serviceId}"
        }
        val request = Fuel.get(path)
                .header("Accept-Encoding", "identity")
        var workoutRecommendations: NetworkRecommendedWorkouts? = null
        val result = request.awaitResult(jsonDeserializer())

        // On failure there is no content, so the first element stays null and the error is in the
        // second.
        result.component1()?.content?.let { content ->
            workoutRecommendations = App.instance.gson.fromJson(content,
                    NetworkRecommendedWorkouts::class.java)
        }

        return Pair(workoutRecommendations, result.component2())
    }

    /**
     * Send the user selection to pick a recommended workout for this user.
     * @param recommendedWorkoutPickedId the id.
     * @return a potential fuel error
     */
    suspend fun patchPickedRecommendedWorkout(recommendedWorkoutPickedId: Long,
                                              recommendationId: String):
            FuelError? {

        // Body is {"selected_id": <id>}; the recommendation itself is chosen by the path.
        val body: HashMap<String, Number> = hashMapOf(
                Pair(RECOMMEDED_WORKOUT_SELECTION, recommendedWorkoutPickedId))
        val request = Fuel.patch(getUserIdWorkoutPath() + "/" + RECOMMENDED_WORKOUTS +
                "/" + recommendationId)
                .body(App.instance.gson.toJson(body))

        val result = request.awaitResult(jsonDeserializer())
        return result.component2()
    }

    /**
     * Fetching the undeleted runs updated after the given amount of days ago.
     * @param startingFromDaysAgo the amount starting from today we will fetch
     */
    suspend fun getLatestUndeletedRuns(startingFromDaysAgo: Long): List<RunSummary>? {
        var url: String = getUsersWithUserIdPath() + "/calendar"
        val queryItems = mutableListOf<String>()
        // Restrict the calendar with updated_after, include_deleted and fields
        val latestAfterDate = LocalDate.now().minusDays(startingFromDaysAgo)
        val latestTimestamp = DateUtil.localDateToTimestamp(latestAfterDate)
        queryItems.add("updated_after=$latestTimestamp")
        // applying the filter
        queryItems.add("include_deleted=false")
        queryItems.add("$ARG_FIELDS=ua")

        // JOIN the queries with the starting base url with them
        url += "?" + queryItems.joinToString("&")

        var superCalendarResponse: SuperCalendarResponse? = null
        val request = Fuel.get(url)
        val result = request.awaitResult(jsonDeserializer())
        result.component1()?.content?.let { content ->
            superCalendarResponse = App.instance.gson.fromJson(content,
                    SuperCalendarResponse::class.java)
        }
        // Null both when the request fails and when the body holds no activities; callers cannot
        // tell these apart.
        return superCalendarResponse?.activities
    }

    /**
     * Fetching user workout information.
     * @param userWorkoutInfo the information we have about this user workout
     * @return the deserialized user workout info and a potential fuel error
     */
    suspend fun getUserWorkout(userWorkoutInfo: UserWorkoutInfo):
            Pair<NetworkUserWorkoutInfo?, FuelError?> {
        val userWorkoutId = userWorkoutInfo.id
        var suffixPath = "?source=${userWorkoutInfo.source.serviceIdentifier}"
        // source_id is added only for this source; other sources are addressed by id and source
        // alone.
        if (userWorkoutInfo.source == Source.Lordeza) {
            suffixPath += "&source_id=${userWorkoutInfo.sourceID}"
        }
        val request = Fuel.get(getUserIdWorkoutPath() + "/" + userWorkoutId + suffixPath)
        var networkUserWorkoutInfo: NetworkUserWorkoutInfo? = null
        val result = request.awaitResult(jsonDeserializer())
        // Source and sourceID come from the caller's info, not the response body, so the result
        // always carries the values used for the lookup.
        result.component1()?.content?.let { content ->
            networkUserWorkoutInfo = App.instance.gson.fromJson(content, NetworkUserWorkoutInfo::class.java)?.copy(
                    source = userWorkoutInfo.source, sourceID = userWorkoutInfo.sourceID)
        }
        // Links the nested workout to its parent's id; when nothing was parsed this is skipped.
        networkUserWorkoutInfo?.workout?.userWorkoutInfoId = networkUserWorkoutInfo?.id
        return Pair(networkUserWorkoutInfo, result.component2())
    }

    /**
     * Fetching the Welcome to Lordeza onboarding state of the user.
     * @return the respective first run or null
     */
    suspend fun fetchFirstRunWithLordezaWelcomeOnboardingState(): WelcomeToLordezaFirstRun? {
        val url: String = getUsersWithUserIdPath() + "/" + WELCOME_TO_LORDEZA_END_POINT
        var firstRun: WelcomeToLordezaFirstRun? = null
        val request = Fuel.get(url)
        val result = request.awaitResult(jsonDeserializer())
        result.component1()?.content?.let { content ->
            firstRun = App.instance.gson.fromJson(content, WelcomeToLordezaFirstRun::class.java)
        }
        // Null on any failure, including a missing onboarding record; the error itself is not
        // passed on.
        return firstRun
    }

    /**
     * Update the Welcome to Lordeza state of the current user.
     * If no onboarding exists yet it will create one with only the first step complete.
     * @param updatedWelcomeState welcome state to be updated
     * @return a potential fuel error
     */
    suspend fun updateWelcomeState(updatedWelcomeState: WelcomeToLordezaFirstRun): FuelError? {
        val url: String = getUsersWithUserIdPath() + "/" + WELCOME_TO_LORDEZA_END_POINT
        val request = Fuel.patch(url).body(App.instance.gson.toJson(updatedWelcomeState))
        val result = request.awaitResult(jsonDeserializer())

        // If no onboarding was created yet, create it
        // with the first step complete and the others incomplete
        if (result.component2()?.response?.statusCode == NO_ONBOARDING_CREATED_FOR_USER_CODE) {
            // A 404 from the PATCH means the user has no onboarding record yet. It is then created
            // with POST, with the first step forced to COMPLETE and the other three to INCOMPLETE
            // whatever the caller passed, and only the POST's error is returned.
            val followingUpdatedWelcomeState = updatedWelcomeState.copy(
                    WelcomeToLordezaStepCompletionState.COMPLETE,
                    WelcomeToLordezaStepCompletionState.INCOMPLETE,
                    WelcomeToLordezaStepCompletionState.INCOMPLETE,
                    WelcomeToLordezaStepCompletionState.INCOMPLETE)
            val secondRequest = Fuel.post(url).body(App.instance.gson.toJson(followingUpdatedWelcomeState))
            val secondResult = secondRequest.awaitResult(jsonDeserializer())
            return secondResult.component2()
        }
        return result.component2()
    }

}
