/*
 * Builds URLs for the backend's REST routes from App.lordezaApiUri and GlobalVar.userId, sends
 * them with Fuel, and maps the JSON replies to app models through App.instance.gson. Requests come
 * in two shapes. Callback functions pass Fuel's Request, Response and Result straight to a
 * handler, sometimes with an object parsed by getObjectFromFuelResult. Suspend functions built on
 * awaitResult usually return a Pair of the parsed model, or null, and the FuelError. The path
 * properties are getters, so each request reads the current user id and API root at that moment.
 * Beyond the request itself, several calls log analytics, write preferences or the local
 * repository, refresh the calendar, or chain a follow-up request, as abortGetStartedFlow,
 * updateWelcomeState and scheduleEasyRuns do.
 */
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
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.nullableToEmptyArrayJsonDeserializer
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.model.PlatformConnection
import com.lordeza.pioneer.model.StressBalance
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.network.model.FirmwareResponse
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.threeten.bp.LocalDate
import kotlin.math.roundToInt
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.ApparelWatch
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.workout.NetworkUserWorkoutInfo
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.workoutbuilder.WorkoutStats
import com.lordeza.pioneer.workoutbuilder.combine
import android.util.Log
import com.lordeza.pioneer.messaging.NotificationTranslation
import com.lordeza.pioneer.messaging.TranslationResult
import com.lordeza.pioneer.messaging.Translations
import com.lordeza.pioneer.network.model.workout_library.NetworkWorkoutLibraryContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.github.kittinunf.fuel.httpDelete
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.CourseResponse
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.network.model.workout_library.NetworkWorkoutCollection
import com.lordeza.pioneer.network.model.workout_library.NetworkWorkoutLibrary
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint
import com.lordeza.pioneer.model.PdcResponse
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.PowerCourseCalculation
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.UserPrefs
import com.lordeza.pioneer.settings.notification.NotificationPreferences
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import com.google.gson.JsonSyntaxException
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork
import com.lordeza.pioneer.post_run.moreoptions.DownloadOption
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters
import com.android.billingclient.api.Purchase
import com.lordeza.pioneer.model.Event
import com.lordeza.pioneer.model.ExistingUser
import com.lordeza.pioneer.model.UserEvent
import com.lordeza.pioneer.room.PainInfo
import com.lordeza.pioneer.room.PainSideInfo
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.model.ConnectedAccountPermissions
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.workout.Source
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.network.TrainingPlanLibraryCollectionNetwork
import com.lordeza.pioneer.room.LordezaDatabase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.network.model.CreateTrainingPlanRequestV2
import com.lordeza.pioneer.network.model.FormPowerRegressionResponse
import com.lordeza.pioneer.extensions.getErrorMessage
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.model.trainingplan.TrainingPlanIrsListResponse
import com.lordeza.pioneer.model.trainingplan.TrainingPlanListResponse
import com.lordeza.pioneer.network.model.NewPhaseGenerateRequest
import com.lordeza.pioneer.network.model.PhaseType
import com.lordeza.pioneer.network.model.PhasesStructureResponse
import com.lordeza.pioneer.network.model.WorkoutInfoIrs
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugRequest
import androidx.core.content.edit
import com.google.gson.JsonParser
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.network.model.LevelData
import com.lordeza.pioneer.network.model.LevelsBoard
import com.lordeza.pioneer.network.model.PromoCodeResponse
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import com.lordeza.pioneer.getstarted.GetStartedFlowOption
import com.lordeza.pioneer.getstarted.v2.FlowStarter
import com.lordeza.pioneer.model.getstarted.EstimationStatus
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.BuildConfig
import com.lordeza.pioneer.getstarted.v2.GetStartedCurrentStatus
import com.lordeza.pioneer.getstarted.v2.GetStartedData
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.network.model.EasyRunIds
import com.lordeza.pioneer.network.model.UserWatch
import com.lordeza.pioneer.network.model.workout.NetworkWorkoutRecommendationQualification
import com.lordeza.pioneer.model.SuperCalendarResponse
import com.lordeza.pioneer.network.model.WelcomeToLordezaFirstRun
import com.lordeza.pioneer.network.model.WelcomeToLordezaStepCompletionState
import com.lordeza.pioneer.network.model.workout.NetworkRecommendedWorkouts
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.RaceEnvironment

/**
 * Builds the backend request paths and performs the requests through Fuel,
 * turning the JSON results into model objects and lists.
 */
object FuelUtil {

    /**
     * Root for the canyon routes. sendPurchase posts under it, and promoCodePath rebuilds the same
     * prefix on its own from App.lordezaApiUri.
     */
    val canyonPath @JvmName("canyonPathRef") get() = App.lordezaApiUri + "/canyon"

    /**
     * Versioned API root that the user, workout, activity and plan paths extend. Every path here
     * is a getter rather than a stored value, so a change to App.lordezaApiUri takes effect on the
     * next request. With a root of X, usersPath reads X/b/api/v1/users and userWorkoutsPath reads
     * X/b/api/v1/users/workouts.
     */
    val pathApiV1 @JvmName("pathApiV1Ref") get() = "${App.lordezaApiUri}/b/api/v1"
    val activitiesPath @JvmName("activitiesPathRef") get() = "$pathApiV1/activities"
    val sysPathWorkouts @JvmName("sysPathWorkoutsRef") get() = "$pathApiV1/workouts"
    val sysPlanPhasesPath @JvmName("sysPlanPhasesPathRef") get() = "$pathApiV1/plans/phases"
    val usersPath @JvmName("usersPathRef") get() = "$pathApiV1/users"
    /**
     * Workout routes with no user id in them. The estimate calls, the user library fetch and
     * forceThirdPartyWorkoutFetch go through here, while calendar workouts use userIdWorkoutPath.
     */
    val userWorkoutsPath @JvmName("userWorkoutsPathRef") get() = "$usersPath/workouts"
    /**
     * Reads usersWithUserIdPath, which is declared further down. That works because both are
     * getters computed at call time, not values fixed when the object initializes. With user id 12
     * it reads .../users/12/workouts.
     */
    private val userIdWorkoutPath @JvmName("userIdWorkoutPathRef") get() = "$usersWithUserIdPath/workouts"
    /**
     * Library and collection routes append a library id and then /collections or
     * /collections/{id}, as the workout library region below does.
     */
    val userWorkoutLibraryPath @JvmName("userWorkoutLibraryPathRef") get() = "$userWorkoutsPath/library"

    /**
     * A getter, so every access uses the current GlobalVar.userId and App.lordezaApiUri.
     */
    val usersWithUserIdPath @JvmName("usersWithUserIdPathRef") get() = "$usersPath/${GlobalVar.userId}"

    // Getter forms of the paths above, as the requests below call them.
    fun getCanyonPath() = canyonPath
    fun getPathApiV1() = pathApiV1
    fun getActivitiesPath() = activitiesPath
    fun getSysPathWorkouts() = sysPathWorkouts
    fun getSysPlanPhasesPath() = sysPlanPhasesPath
    fun getUsersPath() = usersPath
    fun getUserWorkoutsPath() = userWorkoutsPath
    private fun getUserIdWorkoutPath() = userIdWorkoutPath
    fun getUserWorkoutLibraryPath() = userWorkoutLibraryPath
    fun getUsersWithUserIdPath() = usersWithUserIdPath
    /**
     * Token for the hand-built Authorization header that deleteRun, deleteOauthPlatform and
     * deleteUserEvent attach; it is read from preferences on each call.
     */
    private fun getToken() = token

    /**
     * Produces a query-string pair, not an HTTP header. With a default locale whose language is
     * French it yields locale=fr, which callers join into the query after an ampersand. The
     * language comes from Locale.getDefault at call time, so a changed device language applies to
     * the next request.
     */
    private fun localeHeader() = "locale=${Locale.getDefault().language}"

    var downloadInProgress: Boolean = false

    /**
     * Read fresh from App.prefs on every access. A missing preference and a stored null both come
     * back as an empty string.
     */
    private val token: String
        @JvmName("tokenRef") get() = App.prefs.getString("user_token", "") ?: ""

    /**
     * Lists only the keys, in their order, for the fields query parameter; the values go
     * separately into the JSON body that the caller builds. For [name to a, rpe to 3] it returns
     * ?fields=name,rpe. An empty list gives ?fields= with nothing after it.
     */
    private fun parametersToFieldString(parameters: List<Pair<String, Any?>>): String {
        return "?fields=${parameters.map { it.first }.joinToString(",")}"
    }

    /**
     * Collapses a Fuel result to one object for the callback endpoints that hand the handler a
     * parsed value beside the raw result. A failure gives null. A success goes through
     * getObjectFromFuelJson, which also gives null for an empty body.
     */
    private fun <T> getObjectFromFuelResult(result: Result<FuelJson, FuelError>, classOfT: Class<T>): T? {
        return when (result) {
            is Result.Success -> result.get().getObjectFromFuelJson(classOfT)
            is Result.Failure -> null
        }
    }

    /**
     * The body is read as a JSON object through obj() and written back to a string before Gson
     * maps it, so a top-level object is expected, not an array. Empty content short-circuits to
     * null without touching Gson.
     */
    private fun <T> FuelJson.getObjectFromFuelJson(classOfT: Class<T>): T? {
        return if (content.isNotEmpty()) {
            App.instance.gson.fromJson(this.obj().toString(), classOfT)
        } else {
            null
        }
    }

    private fun <T> getListFromFuelResult(result: Result<FuelJson, FuelError>, classOfT: Class<T>): List<T> {
        val returnList = mutableListOf<T>()
        return when (result) {
            is Result.Success -> result.get().getListFromFuelJson(classOfT)
            is Result.Failure -> returnList
        }
    }

    private fun <T> FuelJson.getListFromFuelJson(classOfT: Class<T>): List<T> {
        val returnList = mutableListOf<T>()
        val jsonList = if (content.isNotNullOrEmpty()) this.array() else JSONArray()
        with(jsonList) {
            for (jsonIndex in 0..(length() - 1)) {
                val json = getJSONObject(jsonIndex)
                returnList.add(App.instance.gson.fromJson(json.toString(), classOfT))
            }
        }
        return returnList
    }

    /**
     * Sends the GET and returns at once. Later the handler receives Fuel's request, response and
     * result unchanged, and must sort out success and failure itself. Most callback-style GETs in
     * this object go through here.
     */
    private fun getWithHandle(path: String, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        Fuel.get(path).responseJson { request, response, result ->
            handler(request, response, result)
        }
    }

    // region Firmware
    fun getLatestFirmware(model: String, swRev: String?, isDuo: Boolean = false, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // The duo flag is always in the query, while swrev is added only when swRev has non-blank
        // text. Model M with swRev 1.2 gives .../firmwares/latest/M?duo=false&swrev=1.2, and a
        // null or blank swRev stops after duo=false.
        var urlString = "$usersWithUserIdPath/firmwares/latest/$model?duo=$isDuo"
        if (swRev.isNotNullOrBlank()) {
            urlString = "$urlString&swrev=$swRev"
        }
        getWithHandle(urlString, handler)
    }

    /**
     * Builds the same URL as the callback form but suspends for the reply. The result is either a
     * parsed FirmwareResponse with a null error, or null with the error. A body Gson cannot map
     * throws from fromJson instead.
     */
    suspend fun getLatestFirmware(model: String, swRev: String?, isDuo: Boolean = false): Pair<FirmwareResponse?, FuelError?> {
        var urlString = "$usersWithUserIdPath/firmwares/latest/$model?duo=$isDuo"
        if (swRev.isNotNullOrBlank()) {
            urlString = "$urlString&swrev=$swRev"
        }
        // Destructuring a Fuel Result yields (value, error), and exactly one of the two is
        // non-null.
        val (result, error) = Fuel.get(urlString).awaitResult(jsonDeserializer())
        return Pair(result?.content?.let { App.instance.gson.fromJson(it, FirmwareResponse::class.java) }, error)
    }
// endregion Firmware

    // region Platform
    fun getConnectedPlatforms(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // Callback form of the platform list; the suspend overload below reads the same URL and
        // parses the reply itself.
        val urlString = "$usersWithUserIdPath/platforms"
        getWithHandle(urlString, handler)
    }

    /**
     * Returns the connected platforms as a list parsed with a TypeToken, so Gson builds
     * PlatformConnection items instead of untyped maps. On failure the list is null and the error
     * is set.
     */
    suspend fun getConnectedPlatforms(): Pair<List<PlatformConnection>?, FuelError?> {
        val (result, error) = Fuel.get("$usersWithUserIdPath/platforms").awaitResult(nullableToEmptyArrayJsonDeserializer())
        val platformConnections = result?.content?.let {
            App.instance.gson.fromJson<MutableList<PlatformConnection>>(it, object : TypeToken<MutableList<PlatformConnection>>() {}.type)
        }
        return Pair(platformConnections, error)
    }

    fun getPermissionsForAccount(account: ConnectedAccount, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // Asks for the permission state of the platform named by account.platform, sent in the p
        // parameter. updatePermissionsForAccount later writes to this same URL with PUT.
        val urlString = "$usersWithUserIdPath/oauth/permission?p=${account.platform}"
        getWithHandle(urlString, handler)
    }
// endregion Platform

    // region User
    fun getUserInfo(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // The user record lives at the bare user path, so the GET goes to usersWithUserIdPath with
        // nothing appended.
        getWithHandle(usersWithUserIdPath, handler)
    }

    /**
     * Suspend form: parses the reply into a User, and gives (null, error) when the request fails.
     */
    suspend fun getUserInfo(): Pair<User?, FuelError?> {
        val (result, error) = Fuel.get(usersWithUserIdPath).awaitResult(jsonDeserializer())
        return Pair(result?.content?.let { App.instance.gson.fromJson(it, User::class.java) }, error)
    }

    fun getUserFeatureAccess(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // Per-user feature access, kept apart from the global list that getAllFeatures fetches.
        getWithHandle("$usersWithUserIdPath/feature-access", handler)
    }
// endregion User

    // region Features
    fun getAllFeatures(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // Not tied to a user path. The list is filtered by query values computed at call time: the
        // access level's backendStr and the pioneer flag from MembershipUtil, plus the locale
        // pair. A membership change therefore shows up on the next fetch.
        getWithHandle("${App.lordezaApiUri}/b/features?access_level=${MembershipUtil.userSubscriptionAccessLevel().backendStr}&pioneer=${MembershipUtil.userIsPioneer()}&${localeHeader()}", handler)
    }
// endregion Features

    // region Stress balance
    fun getFatigueFitnessHistory(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // Same endpoint that getCurrentStressBalance reads; here the raw result goes to the
        // handler unparsed.
        getWithHandle("$usersWithUserIdPath/fatiguefitness/all", handler)
    }

    /**
     * Works out the latest fitness-minus-fatigue balance from the full history. The reply holds
     * today_index and balance_list, whose entry 0 falls todayIndex days before today. Each entry's
     * fitness and fatigue are rounded and subtracted. The value from the entry before today is
     * reported for today, together with today's unrounded fitness and fatigue. A failed request,
     * blank body, missing key or too-short list gives null. JSON errors are logged, not thrown.
     */
    suspend fun getCurrentStressBalance(): StressBalance? {
        val (result, _) = Fuel.get("$usersWithUserIdPath/fatiguefitness/all").awaitResult(jsonDeserializer())
        val balanceResult = result?.content
        if (!balanceResult.isNullOrBlank()) {
            // Content was non-blank, so result cannot be null here.
            val resultJson = result!!.obj()
            var previousBalance: Int? = null
            val allStressBalances: MutableList<Int> = mutableListOf()
            try {
                val todayIndex = resultJson.getInt("today_index")
                val balancesArray = resultJson.getJSONArray("balance_list")
                // Starts from the date of entry 0, so currentBalanceDate lands on today exactly
                // when balanceIndex reaches todayIndex.
                var currentBalanceDate = LocalDate.now().minusDays(todayIndex.toLong())
                // The range is inclusive: with todayIndex 2 the loop visits entries 0, 1 and 2 and
                // ignores any later ones. A list shorter than todayIndex + 1 makes getJSONObject
                // throw, and the catch turns that into a null result. With todayIndex 0 there is
                // no earlier entry, so the loop ends without returning and the method gives null.
                for (balanceIndex in 0..todayIndex) {
                    val currentBalance = balancesArray.getJSONObject(balanceIndex)
                    val fatigue = currentBalance.getDouble("fatigue")
                    val fitness = currentBalance.getDouble("fitness")
                    // roundToInt rounds halves up, so a fitness of 12.5 becomes 13 and a fatigue
                    // of 8.2 becomes 8, a balance of 5 for that entry.
                    val intFatigue = fatigue.roundToInt()
                    val intFitness = fitness.roundToInt()

                    // The balance reported for a day is the one computed from the day before
                    if (previousBalance != null) {
                        allStressBalances.add(previousBalance)
                        if (balanceIndex == todayIndex) {
                            // Worked example with todayIndex 2. Entry 0 (fitness 10.4, fatigue
                            // 7.6) sets previousBalance to 2. Entry 1 (12.5, 8.2) records 2 and
                            // sets 5. At entry 2 (13.0, 9.0) the method returns a StressBalance
                            // built from fitness 13.0, fatigue 9.0 and balance 5.0, stamped with
                            // today's date timestamp times 1000.
                            return StressBalance(fitness, fatigue, previousBalance.toDouble(), DateUtil.localDateToTimestamp(currentBalanceDate) * 1000)
                        }
                    }
                    // Computed after the check above, so the current entry's balance only becomes
                    // visible on the next iteration.
                    previousBalance = intFitness - intFatigue
                    currentBalanceDate = currentBalanceDate.plusDays(1)
                }
            } catch (e: JSONException) {
                logd(Tag.DOWNLOAD, e.toString())
            }
        }
        return null
    }
// endregion Stress balance

    fun getShoeBrands(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // Brand list for shoes only; the URL carries no user id.
        getWithHandle("$pathApiV1/apparel/brands?client=lordeza&type=shoe", handler)
    }

    /**
     * The brand is URL-encoded because brand names can hold spaces or ampersands: "A & B" becomes
     * A+%26+B. The type value is inserted as given.
     */
    fun getApparelModels(brand: String, type: String = "shoe", handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        val encodedBrand = URLEncoder.encode(brand, "utf-8")
        getWithHandle("$pathApiV1/apparel/models?brand=$encodedBrand&type=$type&client=lordeza", handler)
    }

    /**
     * Same models route as getApparelModels, with type=watch and an extra lordeza_compatible=true
     * filter. The reply is parsed into a list of ApparelWatch with a TypeToken.
     */
    suspend fun getApparelWatches(brand: String): Pair<List<ApparelWatch>?, FuelError?> {
        val (result, error) = Fuel.get("$pathApiV1/apparel/models?brand=${URLEncoder.encode(brand, "utf-8")}&type=watch&client=lordeza&lordeza_compatible=true")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        val apparelWatchs = result?.content?.let {
            App.instance.gson.fromJson<List<ApparelWatch>>(it, object : TypeToken<List<ApparelWatch>>() {}.type)
        }
        return Pair(apparelWatchs,
                error)
    }

    /**
     * Returns Fuel's raw result for a single block and leaves the parsing to the caller.
     */
    suspend fun getWorkoutBlockEstimation(workoutBlock: Workout.Block): Result<FuelJson, FuelError> {
        return Fuel.post("$userWorkoutsPath/estimate/block")
            .jsonBody(App.instance.gson.toJson(workoutBlock))
            .awaitResult(jsonDeserializer())
    }


    /**
     * The whole workout goes in the body. The reply is a list of WorkoutStats, which the combine
     * extension folds into one value. A failed request gives (null, error).
     */
    suspend fun getWorkoutEstimation(workout: Workout): Pair<WorkoutStats?, FuelError?> {
        val (result, error) = Fuel.post("$userWorkoutsPath/estimate")
            .jsonBody(App.instance.gson.toJson(workout))
            .awaitResult(nullableToEmptyArrayJsonDeserializer())
        val workoutStats = result?.content?.let {
            App.instance.gson.fromJson<List<WorkoutStats>>(it, object : TypeToken<List<WorkoutStats>>() {}.type).combine()
        }
        return Pair(workoutStats, error)
    }

    /**
     * PUTs the entry to the user's workout id, using the toNetworkUserWorkoutOnlyInfo form as the
     * body. Returns the parsed NetworkUserWorkoutInfo with the error.
     */
    suspend fun updateWorkout(userWorkoutInfo: UserWorkoutInfoWithWorkout): Pair<NetworkUserWorkoutInfo?, FuelError?> {
        // Mutates the caller's object: a blank title on the nested workout is replaced with the
        // default workout title string before sending. When workout itself is null, the run block
        // changes nothing.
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
            // Analytics fire only when all three hold: the request produced an object, the
            // get-started flow is ongoing, and the edited item matches one of that flow's workouts
            // by workoutId against itemId. The event carries the source, id and title from the
            // server's copy, plus the flow's estimation method or an empty string.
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

    /**
     * Replaces the workout behind one training plan day and returns the refreshed entry from the
     * server.
     */
    suspend fun swapTrainingPlanUserWorkoutInfoForADifferentWorkout(
        userWorkoutInfo: UserWorkoutInfoWithWorkout,
        workoutToSwapWith: Workout,
        planId: Long,
        recommendationId: String?): Pair<NetworkUserWorkoutInfo?, FuelError?> {
        val userWorkoutId = userWorkoutInfo.userWorkoutInfo.id
        // A missing nested workout reports 0 as the previous workout id.
        val workoutId = userWorkoutInfo.workout?.id ?: 0

        // A workout without an id is sent in full; otherwise only its id is referenced
        val body = if (workoutToSwapWith.id == 0L) {
            App.instance.gson.toJson(userWorkoutInfo.toNetworkUserWorkoutInfo()?.copy(
                    workout = workoutToSwapWith,
                    recommendationId = recommendationId,
                    previousWorkoutId = workoutId
            ))
        } else {
            App.instance.gson.toJson(mapOf("workout_id" to workoutToSwapWith.id,
                    "previous_workout_id" to workoutId,
                    "recommendation_id" to (recommendationId ?: "")))
        }


        // The PATCH reply body is discarded; only its error is kept.
        val (_, error) = Fuel.patch("$usersWithUserIdPath/plans/$planId/workouts/$userWorkoutId")
                .jsonBody(body)
                .awaitResult(jsonDeserializer())

        // The result comes from a fresh getUserWorkout call made with the pre-swap info, and that
        // fetch runs even when the PATCH failed. The fetch's own error is dropped, so the returned
        // error always reflects the PATCH alone.
        val (userWorkoutInfoResult, _) = getUserWorkout(userWorkoutInfo.userWorkoutInfo)
        return Pair(userWorkoutInfoResult, error)
    }

    /**
     * Reverts a swapped plan workout. The stored previousWorkoutId becomes the workout id, and
     * both link fields are cleared with empty strings. The entry is then re-read with
     * getUserWorkout, as in the swap above.
     */
    suspend fun restoreTrainingPlanUserWorkoutToOriginalWorkout(
            userWorkoutInfo: UserWorkoutInfoWithWorkout,
            planId: Long
    ): Pair<NetworkUserWorkoutInfo?, FuelError?> {
        val userWorkoutId = userWorkoutInfo.userWorkoutInfo.id
        val body = mapOf("workout_id" to userWorkoutInfo.userWorkoutInfo.previousWorkoutId,
                "previous_workout_id" to "",
                "recommendation_id" to "")

        val (_, error) = Fuel.patch("$usersWithUserIdPath/plans/$planId/workouts/$userWorkoutId")
                .jsonBody(App.instance.gson.toJson(body))
                .awaitResult(jsonDeserializer())

        val (userWorkoutInfoResult, _) = getUserWorkout(userWorkoutInfo.userWorkoutInfo)
        return Pair(userWorkoutInfoResult, error)
    }

    /**
     * Add an existing workout from the user's account to their calendar on a given day, may be assigned
     * to a recommendation
     */
    suspend fun addUserWorkout(
            workout: Workout,
            date: LocalDate,
            recommendationId: String? = null
    ): Pair<UserWorkoutInfoWithWorkout?, FuelError?> {
        // The calendar day goes in the query as a timestamp from DateUtil; the workout itself is
        // the JSON body.
        val day = DateUtil.localDateToTimestamp(date)

        var url = getUserIdWorkoutPath() + "?timestamp=$day"
        // rec_id is appended only when a recommendation id is given, which ties the new entry to
        // that recommendation.
        if (recommendationId != null) {
            url += "&rec_id=$recommendationId"
        }

        val (response, err) = Fuel.post(url).jsonBody(App.instance.gson.toJson(workout))
                .awaitResult(jsonDeserializer())

        // The reply is a NetworkUserWorkoutInfo, and its userWorkoutWithWorkoutInfo gives the
        // calendar form. A failed request yields (null, error).
        return response?.let { App.instance.gson.fromJson(it.content, NetworkUserWorkoutInfo::class.java) }?.userWorkoutWithWorkoutInfo to err
    }

    /**
     * Adds the workout to a scheduled plan on plan day dayInTp rather than on a calendar date.
     * Returns the raw Fuel result for the caller to parse.
     */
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
        // Differs from addUserWorkout only in marking the copy's source as USER. The model
        // package's Source is written out in full because the imported Source is the workout
        // package's type.
        return addUserWorkout(workout.copy(source = com.lordeza.pioneer.model.Source.USER), date, recommendationId)
    }

    /**
     * Creates a new workout
     */
    suspend fun createWorkout(workout: Workout): Pair<Workout?, FuelError?> {
        // Mutates the caller's workout: a blank title becomes the default workout title before
        // sending.
        if (workout.title.isBlank()) {
            workout.title = App.instance.getString(R.string.title_workout)
        }

        // The body is a deepCopy made with -1L, not the caller's object. The POST goes to the
        // shared workouts path, not a user path, and the reply is parsed as the created Workout.
        val (response, err) = Fuel.post(getSysPathWorkouts())
                .jsonBody(App.instance.gson.toJson(workout.deepCopy(-1L)))
                .awaitResult(jsonDeserializer())

        val returnWorkout: Workout? = response
                ?.content
                ?.let { App.instance.gson.fromJson(it, Workout::class.java) }

        return returnWorkout to err
    }

    /**
     * Fire-and-forget: it launches on MainScope with Dispatchers.IO and returns at once, so
     * callers learn the outcome only from the log. The body nests the token as {"fcm": {"token":
     * ...}}.
     */
    fun saveNotificationToken(notificationToken: String) {
        MainScope().launch(Dispatchers.IO) {
            Fuel.post(getUsersWithUserIdPath() + "/fcm_token")
                    .jsonBody(
                            JSONObject().put("fcm", JSONObject().put("token", notificationToken)).toString()
                    )
                    .awaitResult(jsonDeserializer())
                    .run {
                        // component2() is the error. Log.e returns an Int, so the run block is
                        // never null, and the success log after the elvis runs only when there was
                        // no error.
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
        // Asks the server to look up and fill both keys in one call, with category notifications
        // and id string. titleArgs defaults to empty, while bodyArgs may be null. On success the
        // reply is parsed as a list of TranslationResult, and Gson returns null when the content
        // is absent. On any error the method logs and returns null.
        val url = App.lordezaApiUri + "/b/translate"
        val translations = arrayListOf(
                Translations(titleKey, titleArgs),
                Translations(bodyKey, bodyArgs)
        )
        val tsl = NotificationTranslation("notifications", locale, "string", translations)
        val trans = App.instance.gson.toJson(tsl)

        val (response, err) = Fuel.post(url)
            .jsonBody(trans)
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        when (err) {
            null -> {
                val type = object : TypeToken<List<TranslationResult>>() {}.type
                return App.instance.gson.fromJson(response?.content, type)
            }
            else -> {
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
        // Same request as translateNotification, but the caller chooses the category and id and
        // may send any number of entries.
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
        // PUTs to the shared workout path keyed by workout.id, with the same blank-title default
        // as createWorkout. The raw result goes back to the caller.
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
        // Shared library content, fetched from the workouts path. Both library fetches hand the
        // raw result to parseWorkoutLibraryContent.
        val result = Fuel.get(getSysPathWorkouts() + "/library?include_content=true&${localeHeader()}")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        return parseWorkoutLibraryContent(result)
    }

    /**
     * Fetch all workout library title, description and files
     */
    suspend fun fetchWorkoutLibraries(): Pair<List<NetworkWorkoutLibraryContent>?, FuelError?> {
        // The user's own libraries, fetched from the user workouts path; apart from the URL this
        // matches fetchSharedWorkoutLibraries.
        val result = Fuel.get(getUserWorkoutsPath() + "/library?include_content=true&${localeHeader()}")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        return parseWorkoutLibraryContent(result)
    }

    /**
     * Any error wins and gives (null, error). Otherwise the content is parsed as a list with a
     * TypeToken. A missing body becomes an empty string, for which Gson returns null, so the
     * caller can receive (null, null).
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

    // region Workout library management

    suspend fun addWorkoutCollection(repository: LordezaRepository, collectionName: String): FuelError? {
        // Collections are only added to the first custom library in the local repository. With
        // none stored, nothing is sent and null is returned.
        val defaultLibrary = repository.getCustomWorkoutLibraries().firstOrNull()
        if (defaultLibrary != null) {
            val workoutCollection = WorkoutCollection(
                    title = collectionName
            )

            // Only the title is set on the outgoing collection; the id and the other fields stored
            // locally come from the server's reply.
            val (fuelResult, fuelError) = Fuel.post("${getUserWorkoutLibraryPath()}/${defaultLibrary.id}/collections")
                    .jsonBody(App.instance.gson.toJson(workoutCollection))
                    .awaitResult(jsonDeserializer())

            if (fuelError != null){
                return fuelError
            }

            // A null return covers success, no library, and a reply with no value alike; only a
            // request error is passed back.
            if (fuelResult == null){
                return null
            }

            val createdNetworkCollection = App.instance.gson.fromJson(fuelResult.content, NetworkWorkoutCollection::class.java) ?: return null

            // The order equals the library's current collection count, so with three collections
            // stored the new one gets order 3. The local row is inserted only after the server has
            // created the collection, so its id matches the server's.
            val initialOrder = repository.getCollectionCountFromLibrary(defaultLibrary.id)
            val createdCollection = WorkoutCollection(
                    id = createdNetworkCollection.id,
                    title = createdNetworkCollection.title,
                    description = createdNetworkCollection.description,
                    imageUrl = createdNetworkCollection.imageUrl,
                    order = initialOrder,
                    libraryId = defaultLibrary.id
            )

            repository.insert(createdCollection)
            AnalyticsUtil.logEvent(App.analytics, AnalyticsUtil.Event.WorkoutCollectionAdded)
        }
        return null
    }

    /**
     * Makes two server calls in sequence: the workout is created first, then its id is added to
     * the collection. If the second call fails, the created workout is left on the server and the
     * method returns (null, collectionError). On success the local copy gets the collection id.
     */
    suspend fun createAddWorkoutToCollection(libraryId: String, workout: Workout, workoutCollection: NetworkWorkoutCollection): Pair<Workout?, FuelError?> {
        val (createdWorkout, workoutError) = createWorkout(workout)
        if (createdWorkout == null) {
            return Pair(null, workoutError)
        }

        val (_, collectionError) = addWorkoutToCollection(libraryId, createdWorkout.id, workoutCollection)
        return if (collectionError == null) {
            createdWorkout.collectionId = workoutCollection.id
            Pair(createdWorkout, null)
        } else {
            Pair(null, collectionError)
        }
    }

    /**
     * Turns the route straight into a DELETE with Fuel's httpDelete string extension.
     */
    suspend fun deleteWorkoutCollection(libraryId: String, collectionId: String): Result<FuelJson, FuelError> {
        return "${getUserWorkoutLibraryPath()}/$libraryId/collections/$collectionId".httpDelete()
                .awaitResult(jsonDeserializer())
    }

    /**
     * The whole collection object is the PATCH body. The add and remove helpers below edit
     * workoutIds locally and send the collection through here.
     */
    suspend fun updateWorkoutCollection(libraryId: String, collection: NetworkWorkoutCollection): Result<FuelJson, FuelError> {
        return Fuel.patch("${getUserWorkoutLibraryPath()}/$libraryId/collections/${collection.id}")
                .jsonBody(App.instance.gson.toJson(collection))
                .awaitResult(jsonDeserializer())
    }

    /**
     * Sends the whole library object, with its collections as they stand locally, as a PATCH to
     * that library.
     */
    suspend fun updateUserLibraryCollections(customWorkoutLibrary: NetworkWorkoutLibrary): Result<FuelJson, FuelError> {
        return Fuel.patch("${getUserWorkoutLibraryPath()}/${customWorkoutLibrary.id}")
                .jsonBody(App.instance.gson.toJson(customWorkoutLibrary))
                .awaitResult(jsonDeserializer())
    }

    /**
     * Ids are kept as strings and never duplicated. Adding 7 to ["5"] sends ["5", "7"], while
     * adding 5 again sends ["5"] unchanged. The caller's collection is updated before the request
     * and stays updated even if the request fails.
     */
    suspend fun addWorkoutToCollection(libraryId: String, workoutId: Long, collection: NetworkWorkoutCollection): Result<FuelJson, FuelError> {
        val workoutIds = collection.workoutIds?.toMutableList() ?: mutableListOf()

        if (!workoutIds.contains(workoutId.toString())) {
            workoutIds.add(workoutId.toString())
        }

        collection.workoutIds = workoutIds

        return updateWorkoutCollection(libraryId, collection)
    }

    /**
     * Removes one occurrence of the id as a string. An id not in the list leaves the list as it
     * is, and the PATCH is still sent. As with adding, the caller's collection is changed before
     * the request.
     */
    suspend fun removeWorkoutFromCollection(libraryId: String, workoutId: Long, collection: NetworkWorkoutCollection): Result<FuelJson, FuelError> {
        val workoutIds = collection.workoutIds?.toMutableList() ?: mutableListOf()
        workoutIds.remove(workoutId.toString())
        collection.workoutIds = workoutIds

        return updateWorkoutCollection(libraryId, collection)
    }

    // endregion

    // region Apparel

    suspend fun getApparel(): Pair<List<Apparel>?, FuelError?> {
        // Includes retired apparel. Unlike the callback form, this keeps every item, including
        // those whose model type is null. A failed request gives (null, error).
        val (fuelJson, fuelError) = Fuel.get("${getUsersWithUserIdPath()}/apparel?include_retired=true")
                .awaitResult(nullableToEmptyArrayJsonDeserializer())

        val result = if (fuelJson != null) {
            App.instance.gson.fromJson<List<Apparel>>(fuelJson.content, object : TypeToken<List<Apparel>>() {}.type)
        } else {
            null
        }

        return Pair(result, fuelError)
    }

    /**
     * Callback form that parses each item on its own and drops any whose model type is null. An
     * empty body passes an empty list to onApparelSuccess. A failure is logged and passed to
     * onApparelFailure when one is given.
     */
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
                    val json: JSONArray = if (fuelResult.value.content.isNotEmpty()) fuelResult.value.array() else JSONArray()
                    for (i: Int in 0 until json.length()) {
                        val rawApparel = App.instance.gson.fromJson(json.getJSONObject(i).toString(), Apparel::class.java)
                        if (rawApparel.model.type != null) {
                            apparel.add(rawApparel)
                        }
                    }
                    onApparelSuccess(apparel)
                }
            }
        }

    }

    /**
     * Like getApparel, but a successful request never yields null: no content becomes an empty
     * list. An error returns (null, error) before any parsing.
     */
    suspend fun getApparelInBackground(): Pair<List<Apparel>?, FuelError?> {
        val (fuelJson, fuelError) = Fuel.get("${getUsersWithUserIdPath()}/apparel?include_retired=true")
                .awaitResult(nullableToEmptyArrayJsonDeserializer())

        if (fuelError != null){
            return Pair(null, fuelError)
        }

        val fuelApparel = fuelJson?.content?.let { App.instance.gson.fromJson<List<Apparel>>(it, object : TypeToken<List<Apparel>>() {}.type) }

        return Pair(fuelApparel ?: listOf(), null)
    }

    //endregion

    // region Race courses

    fun getCourses(handler: (Request, Response, Result<FuelJson, FuelError>, CourseResponse?) -> Unit) {
        // The handler gets the raw result plus a CourseResponse parsed from it, or null when the
        // request failed or the body was empty.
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
        // Summary-depth calculation: the default depth leaves out depth=complete, and the reply
        // maps to PowerCalculation.
        val (fuelJson, fuelError) = fetchPowerCalculation(parameters)
        val powerCalculation = fuelJson?.let { App.instance.gson.fromJson(it.content, PowerCalculation::class.java) }

        return Pair(powerCalculation, fuelError)
    }

    // endregion

// This file is part of the FuelUtil object. It holds the server requests that load and save
// power course, device, PDC, critical power and user preference data.
// Used here, declared in other parts:
//   fun getUserWorkoutsPath(): String
//   fun getUsersWithUserIdPath(): String
//   class PowerCalculationParameters
    suspend fun getPowerCourseCalculation(parameters: PowerCalculationParameters): Pair<PowerCourseCalculation?, FuelError?> {
        // Asks for the complete depth and maps the reply to PowerCourseCalculation instead. A
        // missing body leaves the result null while the error passes through.
        val apiResponse = fetchPowerCalculation(parameters, fullDepth = true)

        // parse user response json
        var calculation: PowerCourseCalculation? = null
        val content = apiResponse.component1()?.content
        if (content != null) {
            calculation = App.instance.gson.fromJson(content, PowerCourseCalculation::class.java)
        }

        return Pair(calculation, apiResponse.component2())
    }

    /**
     * Builds the prediction query by appending pieces in a fixed order. Example: distance 10000.0,
     * course 42, a Power target of 250 and a temperature of 20 give
     * race/prediction?course_id=42&race_distance=10000.0&target_power=250&race_temperature=20.
     * Values are inserted with toString, and a null value leaves its key out.
     */
    private suspend fun fetchPowerCalculation(parameters: PowerCalculationParameters, fullDepth: Boolean = false): Result<FuelJson, FuelError> {
        var request = getUsersWithUserIdPath() + "/race/prediction?"

        var courseCalcDistString = ""
        // A Double distance prints with its decimal part, such as 10000.0.
        val distanceQueryString = parameters.distance.toString()

        // With a course, the id goes first and the distance second. Without one, only
        // race_distance follows the question mark, so the first piece never starts with an
        // ampersand.
        if (parameters.courseID != null) {
            val courseIDCourseIDString: String = parameters.courseID.toString()
            courseCalcDistString = "course_id=$courseIDCourseIDString&race_distance=$distanceQueryString"
        } else {
            courseCalcDistString = "race_distance=$distanceQueryString"
        }

        request += courseCalcDistString

        // At most one target kind is sent. A Power target adds target_power and a Time target adds
        // target_time. A SuggestedPower target, or a null value, adds nothing.
        when (parameters.target.type) {
            PowerCalculationTarget.Type.SuggestedPower -> {
                // no target is sent when asking for the suggested power
            }
            PowerCalculationTarget.Type.Power -> {
                request += if (parameters.target.value != null) "&target_power=${parameters.target.value}" else ""
            }
            PowerCalculationTarget.Type.Time -> {
                request += if (parameters.target.value != null) "&target_time=${parameters.target.value}" else ""
            }
        }

        // Add environment parameters
        request += if (parameters.environment.temperature != null) "&race_temperature=${parameters.environment.temperature}" else ""
        request += if (parameters.environment.humidity != null) "&race_humidity=${parameters.environment.humidity}" else ""
        request += if (parameters.environment.elevation != null) "&race_elevation=${parameters.environment.elevation}" else ""
        // surfaceType is written in its toString form.
        request += if (parameters.environment.surfaceType != null) "&surface=${parameters.environment.surfaceType}" else ""

        // Ask for the complete calculation depth
        request += if (fullDepth) "&depth=complete" else ""

        DebugLogger.LOGD("race calculation request: $request")
        return Fuel.get(request).awaitResult(jsonDeserializer())
    }

    suspend fun getUserLordezaDevice(): Pair<List<LordezaPod>?, FuelError?> {
        // The list of pods registered to the user; a failed request yields (null, error).
        val apiResponse = Fuel.get(getUsersWithUserIdPath() + "/devices/lordeza").awaitResult(nullableToEmptyArrayJsonDeserializer())

        // parse user response json
        var devices: List<LordezaPod>? = null
        val content = apiResponse.component1()
        if (content != null) {
            // The TypeToken keeps the List element type, which is erased at runtime, so Gson
            // builds LordezaPod items.
            devices = App.instance.gson.fromJson<Any>(content.content, object : TypeToken<List<LordezaPod>>() {}.type) as List<LordezaPod>?
        }
        return Pair(devices, apiResponse.component2())
    }

    /**
     * History starts 90 days before the current local date, with include_breakdown=1 requested.
     * The reply maps to PdcResponse.
     */
    suspend fun getFullPdc(): Pair<PdcResponse?, FuelError?> {
        val fromDateUnixTimeStamp = DateUtil.localDateToTimestamp(LocalDate.now().minusDays(90))
        val apiResponse = Fuel.get(getUsersWithUserIdPath() + "/pdc?from=$fromDateUnixTimeStamp&include_breakdown=1").awaitResult(jsonDeserializer())

        // parse user response json
        var response: PdcResponse? = null
        val content = apiResponse.component1()?.content
        if (content != null) {
            response = App.instance.gson.fromJson(content, PdcResponse::class.java)
        }
        return Pair(response, apiResponse.component2())
    }

    // Gets 15 months of critical power history, up to one day ahead in UTC.
    suspend fun getCriticalPowerHistory(): Pair<List<CriticalPowerHistoricalPoint>?, FuelError?> {
        // toDate is taken in UTC, so near midnight it can differ from the device's local date.
        val toDate = LocalDate.now(ZoneOffset.UTC).plusDays(1)
        // minusMonths clamps the day of the month. A toDate on the 31st therefore gives a fromDate
        // on the last valid day of the month 15 months earlier.
        val fromDate = toDate.minusMonths(15)
        // Both bounds are formatted month first, with a two-digit month and day and a four-digit
        // year, separated by hyphens.
        val fromString = DateTimeFormatter.ofPattern("MM-dd-yyyy").format(fromDate)
        val toString = DateTimeFormatter.ofPattern("MM-dd-yyyy").format(toDate)

        val apiResponse = Fuel.get(getUsersWithUserIdPath() + "/cp/history?from=$fromString&to=$toString").awaitResult(nullableToEmptyArrayJsonDeserializer())

        var content: String? = apiResponse.component1()?.content
        // treat a blank response as no data
        if (content.isNullOrBlank()) {
            content = null
        }

        // parse user response json
        if (content != null) {
            // The reply is a list parsed with a TypeToken; the error passes through alongside it.
            val history: List<CriticalPowerHistoricalPoint> = App.instance.gson.fromJson(content, object : TypeToken<List<CriticalPowerHistoricalPoint>>() {}.type)

            return Pair(history, apiResponse.component2())
        }
        return Pair(null, apiResponse.component2())
    }

    /**
     * Wraps the notification settings in a UserPrefs holding only the notifications argument, and
     * keeps only the error from the save.
     */
    suspend fun saveNotificationPreferences(notificationPreferences: NotificationPreferences): FuelError? {
        val userPrefs = UserPrefs(notifications = notificationPreferences)
        return saveUserPreferences(userPrefs).second
    }

    /**
     * PATCHes the given prefs and parses the reply even when there is an error. Gson returns null
     * for a null string, so a failure gives (null, error).
     */
    suspend fun saveUserPreferences(userPrefs: UserPrefs): Pair<UserPrefs?, FuelError?> {
        val request = Fuel.patch(getUsersWithUserIdPath() + "/prefs").jsonBody(App.instance.gson.toJson(userPrefs)).awaitResult(jsonDeserializer())
        return Pair(App.instance.gson.fromJson(request.component1()?.content, UserPrefs::class.java), request.component2())
    }

    /**
     * Parses only when there is content and no error; otherwise returns null with whatever error
     * came back.
     */
    suspend fun getUserPreferences(): Pair<UserPrefs?, FuelError?> {
        val request = Fuel.get(getUsersWithUserIdPath() + "/prefs").awaitResult(jsonDeserializer())
        val content = request.component1()?.content
        if (content != null && request.component2() == null) {
            return Pair(App.instance.gson.fromJson(content, UserPrefs::class.java), null)
        }
        return Pair(null, request.component2())
    }

    /**
     * Asks the server to pull workouts from third parties and returns the raw result.
     */
    suspend fun forceThirdPartyWorkoutFetch(): Result<FuelJson, FuelError> {
        return Fuel.get(getUserWorkoutsPath() + "/fetch/thirdparty").awaitResult(nullableToEmptyArrayJsonDeserializer())
    }

    /**
     * Fetches one activity, optionally limited to named fields. Keys [a, b] are joined into
     * ?fields=a,b after the activity id. Null keys leave the query off.
     */
    suspend fun downloadActivity(
        activityId: Long,
        movingTime: Double? = null,
        keysToAsk: List<String>? = null
    ): Pair<ActivityDetail?, FuelError?> {
        var path = getActivitiesPath()
        var fields: String? = null
        keysToAsk?.joinToString(",")?.let { fields = it}
        val fieldsString = fields?.let {"?fields=$it"}
        path += "/$activityId"
        path += fieldsString.takeIf { it.isNotNullOrBlank() } ?: ""
        var request = Fuel.get(path)
        // Duration.ofSeconds drops the fraction and toHours rounds down. So 10799 seconds count as
        // 2 hours and leave the timeout alone, while 14400 seconds count as 4 hours and ask for at
        // least 4000 ms.
        movingTime?.let { time ->
            val hours = Duration.ofSeconds(time.toLong()).toHours()
            // Only activities with over two hours of moving time change the read timeout, using
            // hours × 1000 ms, but never less than the request's current read timeout.
            if (hours > 2) {
                request = request.timeoutRead(maxOf(request.executionOptions.timeoutReadInMillisecond, hours.toInt() * 1000))
            }
        }
        // The reply maps to ActivityDetail; a failed request gives (null, error).
        val (json, error ) = request.awaitResult(jsonDeserializer())
        val detail = json?.content?.let { App.instance.gson.fromJson(it, ActivityDetail::class.java) }
        return detail to error
    }

    /**
     * The file type comes from downloadOption.extension as the last path segment, and the raw
     * result goes to the handler.
     */
    fun downloadActivityFile(
        runId: Long,
        downloadOption: DownloadOption,
        handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit
    ){
        val path = "${getUsersWithUserIdPath()}/activities/$runId/${downloadOption.extension}"
        getWithHandle(path, handler)
    }

    /**
     * Checks whether a username is taken through a count lookup, with the username URL-encoded.
     * Returns a string resource for the first problem found, or null when the name is free. A
     * count above 0 means taken. A reply that cannot be read as an object with an integer count
     * reports a server failure. An error with status 500 reports a server failure, and any other
     * error status reports an unknown error.
     */
    suspend fun checkForUsernameError(username: String): ValidationErrorStringRes? {
        logd("Checking for Username Error!!")
        val path = "${App.getLordezaApiUri()}/b/stats/user?username=${URLEncoder.encode(username, "utf-8")}&metadata=count"
        val (json, error) = Fuel.get(path).awaitResult(jsonDeserializer())
        json?.let { try { it.obj().let { if (it.getInt("count") > 0) return ValidationErrorStringRes(R.string.input_error_username_taken) } } catch (ex: Exception) {return ValidationErrorStringRes(R.string.error_server_failure)} }
        error?.let { return ValidationErrorStringRes(if (error.response.statusCode != 500) R.string.error_unknown else R.string.error_server_failure) }
        return null
    }

    /**
     * Same logic as checkForUsernameError, keyed on email; a count above 0 maps to the
     * account-exists message instead.
     */
    suspend fun checkForEmailError(email: String): ValidationErrorStringRes? {
        logd("Checking for Email Error!!")
        val path = "${App.getLordezaApiUri()}/b/stats/user?email=${URLEncoder.encode(email, "utf-8")}&metadata=count"
        val (json, error) = Fuel.get(path).awaitResult(jsonDeserializer())
        json?.let { try { it.obj().let { if (it.getInt("count") > 0) return ValidationErrorStringRes(R.string.onboard_error_sign_up_account_exists_msg) } } catch (ex: Exception) {return ValidationErrorStringRes(R.string.error_server_failure)} }
        error?.let { return ValidationErrorStringRes(if (error.response.statusCode != 500) R.string.error_unknown else R.string.error_server_failure) }
        return null
    }

    /**
     * Posts the new account to the unversioned /b/users route with no user id in the path, and
     * gives the handler the raw result.
     */
    fun createNewUser(
        newUser: NewUser,
        handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit
    ) {
        val path = "${App.getLordezaApiUri()}/b/users"
        val gsonString = App.instance.gson.toJson(newUser)
        Fuel.post(path)
            .jsonBody(gsonString)
            .responseJson { request, response, result ->
                handler(request, response, result)
            }
    }

    /**
     * Credentials travel in the JSON body of the POST, never in the URL. The handler gets the raw
     * sign-in result.
     */
    fun logIn(
        email: String,
        password: String,
        handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit
    ) {
        val loginJson = JSONObject()
        try {
            loginJson.put("email", email)
            loginJson.put("password", password)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val path = "${App.getLordezaApiUri()}/b/email/signin"
        Fuel.post(path)
            .jsonBody(loginJson.toString())
            .responseJson { request, response, result ->
                handler(request, response, result) }
    }

    /**
     * Only the URL-encoded email is sent, as a query parameter of a POST with no body.
     */
    fun resetPassword(
        email: String,
        handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit
    ) {
        val path = "${App.getLordezaApiUri()}/b/reset/password?email=${URLEncoder.encode(email, "utf-8")}"
        Fuel.post(path)
            .responseJson { request, response, result ->
                handler(request, response, result)
            }
    }

    /**
     * Schedules a plan, or previews it with dry_run=true. Preferences become a query value through
     * Util.jsonToBase64String, with an empty object when planPrefs is null. The read timeout is
     * raised to 30 s. A blank body, or one Gson rejects, gives a null plan, so (null, null) is
     * possible.
     */
    suspend fun chooseTrainingPlan(planID: Long, startTimestamp: Long, endTimestamp: Long, raceType: String, planPrefs: JSONObject?, onlyRequestPreview: Boolean = false, longRunDay: Int? = null): Pair<UserTrainingPlanNetwork?, FuelError?> {
        val encodedRaceType = URLEncoder.encode(raceType, "utf-8")
        val planPrefsStr = Util.jsonToBase64String(planPrefs ?: JSONObject())
        var path = "${getUsersWithUserIdPath()}/plans?id=${planID}&start_ts=${startTimestamp}&end_ts=${endTimestamp}&race_type=${encodedRaceType}&userid=${GlobalVar.getUserId()}&planprefs=$planPrefsStr&${localeHeader()}"

        if (onlyRequestPreview) path += "&dry_run=true"

        DebugLogger.LOGD("training plan request url: $path")
        val (json, error) = Fuel.post(path).timeoutRead(30_000).awaitResult(jsonDeserializer())
        // Only JsonSyntaxException is caught here; other exceptions propagate.
        val network = json?.content?.takeIf { it.isNotNullOrBlank() }?.let {
            try {
                val networkInfo = App.instance.gson.fromJson(it, UserTrainingPlanNetwork::class.java)
                //When scheduling a plan, log analytics event
                if (onlyRequestPreview) {
                    //Offset the plan day numbers by the days since Monday
                    val currentDate = DateUtil.timestampToLocalDate(startTimestamp)
                    // Preview day numbers shift by the start date's distance from Monday. Starting
                    // on a Thursday the adjustment is 3, so a workout on plan day 0 moves to day 3
                    // and a phase spanning days 0 to 6 moves to 3 to 9. A Monday start shifts
                    // nothing.
                    val currentMonday = currentDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                    val adjustmentDays = ChronoUnit.DAYS.between(currentMonday, currentDate)
                    networkInfo.plan.workoutInfos?.forEach { it.day += adjustmentDays.toInt() }
                    networkInfo.plan.phases?.forEach { it.startDay += adjustmentDays.toInt(); it.endDay += adjustmentDays.toInt() }
                } else {
                    // Only a real scheduling is logged, not a preview.
                    logAnalyticsForScheduledPlan(networkInfo, longRunDay)
                }
                networkInfo
            }
            catch (ex: JsonSyntaxException) { null }
        }
        return network to error
    }

    /**
     * Logs the scheduled-plan event. Total days is lastDayOfPlan() + 1, so a plan whose last day
     * is 83 reports 84. A missing end date is reported as an empty string.
     */
    private fun logAnalyticsForScheduledPlan(tpNetwork: UserTrainingPlanNetwork, longRunDay: Int?) {
        val properties = mutableListOf(
            AnalyticsUtil.EventProperty.PlanID.id to tpNetwork.id,
            AnalyticsUtil.EventProperty.TrainingPlanId.id to tpNetwork.plan.id,
            AnalyticsUtil.EventProperty.TrainingPlanStartDay.id to tpNetwork.startDate.dayOfWeek.name,
            AnalyticsUtil.EventProperty.TrainingPlanEndDay.id to (tpNetwork.endDate?.dayOfWeek?.name ?: ""),
            AnalyticsUtil.EventProperty.TrainingPlanTotalDays.id to (tpNetwork.plan.lastDayOfPlan() + 1)
        )
        // longRunDay 0 is mapped to 7 because DayOfWeek.of counts Monday as 1 and Sunday as 7. So
        // 0 and 7 both give SUNDAY, 1 gives MONDAY and 6 gives SATURDAY. Negative values skip the
        // property, and values above 7 make DayOfWeek.of throw.
        if (longRunDay != null && longRunDay >= 0)
            properties.add(Pair(
                AnalyticsUtil.EventProperty.TrainingPlanLongRunOn.id,
                DayOfWeek.of(if (longRunDay == 0) 7 else longRunDay).name
            ))
        App.analytics.logEvent(AnalyticsUtil.Event.TrainingPlanScheduled, properties)
    }

    /**
     * Posts a new apparel item and hands the raw result to the handler.
     */
    fun addApparel(apparel: Apparel,handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit){
        Fuel.post("${getUsersWithUserIdPath()}/apparel").jsonBody(App.instance.gson.toJson(apparel)).responseJson{ request, response, result ->  handler(request, response, result) }
    }

    /**
     * Events are created on the shared events route, not under the user. The handler also gets the
     * created Event parsed from the reply, or null.
     */
    fun createEvent(event: Event, handler: (Request, Response, Result<FuelJson, FuelError>,Event? )-> Unit){
        Fuel.post("${getPathApiV1()}/events").jsonBody(App.instance.gson.toJson(event)).responseJson{ request, response, result ->  handler(request, response, result,getObjectFromFuelResult(result,Event::class.java)) }
    }

    /**
     * User events live under the user path; the handler also gets the parsed UserEvent, or null.
     */
    fun createUserEvent(userEvent: UserEvent, handler: (Request, Response, Result<FuelJson, FuelError>,UserEvent? )-> Unit){
        Fuel.post("${getUsersWithUserIdPath()}/events").jsonBody(App.instance.gson.toJson(userEvent)).responseJson{ request, response, result ->  handler(request, response, result,getObjectFromFuelResult(result,UserEvent::class.java)) }
    }

    /**
     * Acknowledges a store purchase with its token, package name and first product id. When the
     * purchase has no products, firstOrNull gives null and org.json's put removes the key, so
     * subscription_id is absent from the body.
     */
    fun sendPurchase(purchase: Purchase, handler: (Request, Response, Result<FuelJson, FuelError>)-> Unit){
        val jsonObject = JSONObject()
        try {
            jsonObject.put("token", purchase.purchaseToken)
            jsonObject.put("package_name", purchase.packageName)
            jsonObject.put("subscription_id", purchase.skus.firstOrNull())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Fuel.post("${getCanyonPath()}/playstore/ack")
                .jsonBody(jsonObject.toString())
                .responseJson{ request, response, result ->  handler(request, response, result) }
    }

    /**
     * The fields list is every top-level key Gson writes for existingUser, so the listed fields
     * match the body. Anything the app's Gson leaves out, such as nulls under Gson's default
     * settings, is neither listed nor sent. The object is serialized twice, once for the keys and
     * once for the body.
     */
    fun updateExistingUser(existingUser: ExistingUser, handler: (Request, Response, Result<FuelJson, FuelError>)-> Unit){
        val hashmap = JSONObject(App.instance.gson.toJson(existingUser)).keys()
        val additionalFields = hashmap.asSequence().joinToString(",")
        val path = "${getUsersWithUserIdPath()}?fields=${additionalFields}"
        Fuel.put(path).jsonBody(App.instance.gson.toJson(existingUser)).responseJson{ request, response, result ->  handler(request, response, result) }
    }

    /**
     * Map form: the map's keys become the fields list and the map itself becomes the body. For
     * example, {units to metric} sends ?fields=units with {"units":"metric"}. The reply maps to
     * the updated User.
     */
    suspend fun updateExistingUser(existingUserPrefsToChange: Map<String,String>): Pair<User?, FuelError?> {
        val path = "${getUsersWithUserIdPath()}?fields=${existingUserPrefsToChange.keys.joinToString(",")}"
        val result = Fuel.put(path).jsonBody(App.instance.gson.toJson(existingUserPrefsToChange)).awaitResult(jsonDeserializer())
        return result.component1()?.content?.let { App.instance.gson.fromJson(it , User::class.java) } to result.component2()
    }

    /**
     * Sends the run report with pain entries merged by location. Null enums get defaults: "" for
     * type, surface and feel, and 0 for rpe, so those keys stay in the body. Returns the server's
     * RunSummary, or null, with the error.
     */
    suspend fun updateRunReportAwait(runSummary: RunSummary):  Pair<RunSummary?, FuelError?> {
        val fields = mutableListOf<Pair<String, Any?>>()

        val parameters = runSummary.painInfos.orEmpty()

        // Pain on both sides of one body part is sent as a single BOTH entry
        val finalParameters = mutableListOf<PainInfo>()
        // groupBy keeps the order in which locations first appear. A location with both LEFT and
        // RIGHT, or with any BOTH, collapses to one entry copied from its first item with side
        // BOTH. So location A LEFT plus A RIGHT becomes one A BOTH, while a lone B LEFT stays.
        // Entries with a null side are ignored by the check and, when no collapse happens, kept as
        // they are.
        val groupedParameters = parameters.groupBy { it.location }
        groupedParameters.forEach { groupedParameter ->
            val sides: MutableList<PainSideInfo> = groupedParameter.value.mapNotNull { it.side }.toMutableList()
            if (sides.contains(PainSideInfo.BOTH) || (sides.contains(PainSideInfo.LEFT) && sides.contains(PainSideInfo.RIGHT))){
                finalParameters.add(groupedParameter.value.first().copy(side = PainSideInfo.BOTH))
            } else {
                finalParameters.addAll(groupedParameter.value)
            }
        }
        // Each merged entry is serialized by Gson and wrapped as a JSONObject, so it nests as a
        // real array in the body instead of as a string.
        val finalJSONArray = JSONArray(finalParameters.map { JSONObject(App.instance.gson.toJson(it)) })

        fields.addAll(
            listOf(
                "name" to runSummary.name,
                "description" to runSummary.description,
                "type" to (runSummary.type?.value ?: ""),
                "surface_type" to (runSummary.surfaceType?.value ?: ""),
                "rpe" to (runSummary.rpe?.value ?: 0),
                "feel" to (runSummary.feel?.value ?: ""),
                "apparel_ids" to JSONArray(runSummary.apparelIDs),
                "tags" to JSONArray(runSummary.tags),
                "excluded" to runSummary.excluded,
                "pain_infos" to finalJSONArray
                )
        )
        // The fields list includes pain_infos and is built from the same pairs as the body.
        val params = parametersToFieldString(fields)
        val jsonObject = JSONObject()
        // org.json's put drops a key whose value is null, so a null name or description is listed
        // in fields but absent from the body.
        fields.forEach { keyValue ->
            jsonObject.put(
                keyValue.first,
                keyValue.second,
                )
        }
        val result = Fuel.put("${getActivitiesPath()}/${runSummary.id}${params}")
            .jsonBody(jsonObject.toString())
            .awaitResult(jsonDeserializer())
        return result
            .component1()
            ?.content?.let { App.instance.gson.fromJson(it , RunSummary::class.java) }
            .let {
                it to result.component2()
            }
    }

    /**
     * Callback form without pain entries and without defaults. Null enum values stay null, so
     * org.json leaves those keys out of the body while fields still names them. onSuccess receives
     * the caller's own runSummary, not the server's copy.
     */
    fun updateRunReportRun(runSummary: RunSummary, onSuccess: (RunSummary) -> Unit, onFailure: (FuelError) -> Unit) {
        val fields = mutableListOf<Pair<String, Any?>>()

        fields.addAll(
            listOf(
                "name" to runSummary.name,
                "description" to runSummary.description,
                "type" to runSummary.type?.value,
                "surface_type" to runSummary.surfaceType?.value,
                "rpe" to runSummary.rpe?.value,
                "feel" to runSummary.feel?.value,
                "apparel_ids" to JSONArray(runSummary.apparelIDs),
                "tags" to JSONArray(runSummary.tags),
                "excluded" to runSummary.excluded
            )
        )

        updateRun(runSummary.id, fields) { _, _, result ->
            result.fold(success = {
                DebugLogger.LOGD("run update success")
                onSuccess(runSummary)
            }, failure = {
                DebugLogger.LOGD("run update failure, error: $it")
                onFailure(it)

            })
        }
    }

    /**
     * Generic activity update: the pair keys become the fields list and the pairs become the body.
     * For example, [favorite to true] sends ?fields=favorite with {"favorite":true}. JSONArray
     * values nest as arrays, and null values drop their key.
     */
    fun updateRun(runID: Long,parameters: List<Pair<String, Any?>>, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit){
        val params = parametersToFieldString(parameters)
        val jsonObject = JSONObject()
        parameters.forEach { keyValue ->
            jsonObject.put(keyValue.first,keyValue.second)
        }
        Fuel.put("${getActivitiesPath()}/$runID$params")
                .jsonBody(jsonObject.toString())
                .responseJson{ request, response, result ->  handler(request, response, result) }
    }

    fun editApparel(apparel: Apparel,handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit){
        //additional fields lets everyone know what fields to update
        Fuel.put("${getUsersWithUserIdPath()}/apparel/${apparel.id}?fields=nickname,apparel_model,size,additional_distance,distance_limit,default,retired")
                .jsonBody(App.instance.gson.toJson(apparel))
                .responseJson { request, response, result -> handler(request, response, result) }
    }

/**
 * Each endpoint comes as a callback form, where the handler gets the raw Fuel result plus an
 * object from getObjectFromFuelResult, or as a suspend form that returns the result directly.
 */
    //region /events/
    fun editEvent(event: Event, handler: (Request, Response, Result<FuelJson, FuelError>, Event?) -> Unit) {
        // Updates the shared event by id; the handler gets the parsed Event, or null.
        val url = "$pathApiV1/events/${event.id}"

        Fuel.put(url)
            .jsonBody(App.instance.gson.toJson(event))
            .responseJson { request, response, result ->
                handler(request, response, result, getObjectFromFuelResult(result, Event::class.java))
            }
    }
    //endregion

    //region /users/{UserID}/events/
    fun editUserEvent(userEvent: UserEvent, handler: (Request, Response, Result<FuelJson, FuelError>, UserEvent?) -> Unit) {
        // Same as editEvent, for an event under the user path.
        val url = "$usersWithUserIdPath/events/${userEvent.id}"

        Fuel.put(url)
            .jsonBody(App.instance.gson.toJson(userEvent))
            .responseJson { request, response, result ->
                handler(request, response, result, getObjectFromFuelResult(result, UserEvent::class.java))
            }
    }
    //endregion

    // region /users/{UserID}/plans

    fun updateTrainingPlan(planInfo : UserTrainingPlanInfoWithTrainingPlan, paused: Boolean, handler: (Request, Response, Result<FuelJson, FuelError>, UserTrainingPlanNetwork?) -> Unit) {
        // Missing plan info falls back to -1 for the event id and to empty strings for race type
        // and start date. The start date is sent as an instant string from DateUtil, and paused
        // always comes from the argument.
        val trainingPlanUpdate = TrainingPlanUpdate(
            planInfo.userTrainingPlanInfo?.eventID      ?: -1,
            paused,
            planInfo.userTrainingPlanInfo?.raceType     ?: "",
            planInfo.userTrainingPlanInfo?.startDate    ?.let { DateUtil.localDateTimeToInstantString(it) } ?: "",
        )

        val url = usersWithUserIdPath + "/plans/${planInfo.userTrainingPlanInfo?.id}"

        Fuel.put(url)
            .jsonBody(App.instance.gson.toJson(trainingPlanUpdate))
            .responseJson { request, response, result ->
                handler(request, response, result, getObjectFromFuelResult(result, UserTrainingPlanNetwork::class.java))
            }
    }
    //endregion

    //region reschedule

    fun rescheduleWorkouts(workouts: List<UserWorkoutInfoWithWorkout>, shiftDays: Int, handler: (Request, Response, Result<FuelJson, FuelError>, WorkoutRescheduleResponse?) -> Unit) {
        // Builds parallel lists where index i describes workout i, with the same shift repeated.
        // Two workouts moved by 2 give ids [a, b] and shift_days [2, 2]. The handler gets a parsed
        // WorkoutRescheduleResponse, or null, beside the raw result.
        val body = WorkoutRescheduleBody(
            workouts.map { it.userWorkoutInfo.id.toString() },
            workouts.map { it.userWorkoutInfo.source },
            workouts.map { it.userWorkoutInfo.sourceID },
            workouts.map { shiftDays },
            workouts.map { it.userWorkoutInfo.order }
        )

        val url = "$userIdWorkoutPath/reschedule"

        Fuel.put(url)
            .jsonBody(App.instance.gson.toJson(body))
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
        // Same body as the callback form. The lists are index-aligned, so all five must be built
        // from the same workouts list in the same order.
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
            .jsonBody(App.instance.gson.toJson(body))
        ) {
            awaitResult(nullableToEmptyArrayJsonDeserializer())
        }

        var returnedResponse : WorkoutRescheduleResponse? = null

        // Parsed whenever content arrived; otherwise the response stays null.
        data?.content?.let {
            returnedResponse = App.instance.gson.fromJson(it, WorkoutRescheduleResponse::class.java)
        }

        return Pair(returnedResponse, error)
    }
    //endregion

    //region /users/{UserID}/activities/{ActivityID}/pair
    suspend fun pairEventToRun(pairEvent : UserEventDetail?, unPairEvent : UserEventDetail?, run : RunSummary): Result<FuelJson, FuelError> {
        // Pairs the run to pairEvent, or unpairs it from unPairEvent when pairEvent is null. The
        // id in the URL is pairEvent's, else unPairEvent's, else 0. The verb is POST for pairing
        // and DELETE otherwise.
        val webUrl = "$usersWithUserIdPath/activities/${run.id}/pair/event/${pairEvent?.id ?: unPairEvent?.id ?: 0L}"

        // The with block receives whichever request was chosen, so the same await, analytics and
        // refresh code serves both verbs.
        with (if (pairEvent == null) {
            Fuel.delete(webUrl)}
            else {
                Fuel.post(webUrl)
            }
        ) {
            val result = this.awaitResult(jsonDeserializer())

            val (data, error) = result

            // Analytics are logged only on success, and the paired event takes precedence. When
            // both events are null, nothing is logged.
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

            // A reply with a value triggers a calendar refresh through CalendarDownloader; the raw
            // result is returned either way.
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
        // Same pairing pattern as pairEventToRun, for workouts. The URL carries the source's
        // serviceIdentifier and the source id, each empty when missing, plus send_analytics=true.
        val url =
            "$usersWithUserIdPath/activities/${run.id}/pair/workout/${pairWorkout?.id ?: unPairWorkout?.id ?: 0L}?source=${source?.serviceIdentifier ?: ""}&source_id=${sourceID ?: ""}&send_analytics=true"

        with (if (pairWorkout == null) {
                Fuel.delete(url)}
            else {
                Fuel.post(url)
            }
        ) {
            val result = this.awaitResult(jsonDeserializer())

            val (data, error) = result

            // On success the get-started record is updated with whichever workout was involved,
            // passing true when pairing and false when unpairing.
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
        // Writes the permissions to the URL that getPermissionsForAccount reads, serialized
        // explicitly as ConnectedAccountPermissions.
        val url = "$usersWithUserIdPath/oauth/permission?p=" + account.platform
        Fuel.put(url)
            .jsonBody(App.instance.gson.toJson(permissions, ConnectedAccountPermissions::class.java))
            .responseJson { request, response, result ->
                handler(request, response, result)
            }
    }

    //endregion

/**
 * Request helpers for deleting runs, plans, apparel and events,
 * and for fetching plan libraries and full training plans.
 */
    fun deleteRun(runID: Long, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // Attaches the stored token from getToken as an Authorization header on this request.
        Fuel.delete("${getActivitiesPath()}/$runID")
                .header("Authorization" to "Bearer: ${getToken()}")
                .responseJson { request, response, result ->
                    handler(request, response, result)
                }
    }

    /**
     * Disconnects a platform on the unversioned /b/platform/oauth route, not under the user path.
     */
    fun deleteOauthPlatform(platform: String, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        Fuel.delete("${App.lordezaApiUri}/b/platform/oauth/$platform")
                .header("Authorization" to "Bearer: ${getToken()}")
                .responseJson { request, response, result ->
                    handler(request, response, result)
                }
    }

    /**
     * Takes the user id and token as arguments instead of reading GlobalVar.userId or the stored
     * token, so the caller decides which account's token is removed.
     */
    fun deleteNotificationToken(notificationToken: String, userID: String, userToken: String, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        Fuel.delete("${getUsersPath()}/$userID/notification-token/$notificationToken")
            .header("Authorization" to "Bearer: $userToken")
            .responseJson { request, response, result ->
                handler(request, response, result)
            }
    }

    /**
     * Removes a scheduled plan by its user plan id and returns the raw result.
     */
    suspend fun deleteTrainingPlan(planInfoId: Long): Result<FuelJson, FuelError> {
        return Fuel.delete("${getUsersWithUserIdPath()}/plans/$planInfoId")
                .awaitResult(nullableToEmptyArrayJsonDeserializer())
    }

    /**
     * Removes one apparel item by id; the handler sees the raw result.
     */
    fun deleteApparel(apparel: Apparel, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        val url = "${getUsersWithUserIdPath()}/apparel/${apparel.id}"

        Fuel.delete(url)
            .responseJson { request, response, result ->
                handler(request, response, result)
            }
    }

    /**
     * Analytics are logged only when the reply has non-blank content, which a failure never has.
     * The handler runs afterwards in every case.
     */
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

    /**
     * Plan workouts are deleted under their plan. A numeric, non-zero sourceID is looked up as a
     * local plan. With sourceID "12" and a stored plan, the URL becomes .../plans/{plan
     * id}/workouts/99. A non-numeric or zero sourceID, or no stored plan, gives .../workouts/99.
     * Only the error is returned.
     */
    suspend fun deleteWorkout(userWorkoutInfo: UserWorkoutInfo): FuelError? {
        var url = "${getUsersWithUserIdPath()}"
        val sourceId: Long? = userWorkoutInfo.sourceID.toLongOrNull() //if this isn't null then the plan had an integer source ID

        if (sourceId != null && sourceId != 0L) {
            // The repository is built on the spot from the app database instead of being passed
            // in.
            val dao = LordezaDatabase.getDatabase(App.instance).lordezaDAO()
            val repository = LordezaRepository(dao)
            val plan = repository.getPlan(sourceId)

            plan?.let { trainingPlanInfo ->
                //training info for this workout is found in a training plan, so we need to add that to the url
                url += "/plans/${trainingPlanInfo.id}"
            }
        }

        url += "/workouts/${userWorkoutInfo.id}"

        val (_, error) = Fuel.delete(url)
                .awaitResult(nullableToEmptyArrayJsonDeserializer())

        return error
    }

    /**
     * Sets the favorite flag through updateRun. Success logs a favorited or unfavorited event.
     * Failure builds the matching error string, with the error message as its argument, and passes
     * it to onFavoriteError when one is given.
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
     * Plain blocking download with java.net.URL, outside Fuel, so it must not run on the main
     * thread. Any existing file with that name is overwritten. An IOException during download or
     * write gives null.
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

    /**
     * Fetches library collections including their content. Any reply with content is parsed as a
     * list, and the error passes through either way.
     */
    suspend fun getPlanLibraries(): Pair<List<TrainingPlanLibraryCollectionNetwork>?, FuelError?> {
        val result = Fuel.get("${getUsersWithUserIdPath()}/plans/library?include_content=true")
                .awaitResult(nullableToEmptyArrayJsonDeserializer())

        return if (result.component1()?.content != null) {
            val type = object : TypeToken<List<TrainingPlanLibraryCollectionNetwork>>() {}.type
            val dataComingFromService: List<TrainingPlanLibraryCollectionNetwork> =
                App.instance.getGson().fromJson(result.component1()?.content, type)
            dataComingFromService to result.component2()
        } else {
            null to result.component2()
        }
    }

    /**
     * Fetches one plan template by id and maps it to TrainingPlan.
     */
    suspend fun getFullTrainingPlan(trainingPlanId: Long): Pair<TrainingPlan?, FuelError?>  {
        val result = Fuel.get("${getUsersWithUserIdPath()}/plans/template/$trainingPlanId")
                .awaitResult(jsonDeserializer())

        return if (result.component1()?.content != null) {
            val plan: TrainingPlan = App.instance.getGson().fromJson(result.component1()?.content, TrainingPlan::class.java)
            plan to result.component2()
        } else {
            null to result.component2()
        }
    }

  /**
   * Fetches the workout template for a plan workout type, keyed by the type's serviceId under the
   * phases path.
   */
  suspend fun getTrainingWorkoutTemplateForType(tpType: TrainingPlanWorkoutType): Pair<Workout?, FuelError?> {
    val (json, error) = Fuel.get("${getSysPlanPhasesPath()}/template/${tpType.serviceId}").awaitResult(jsonDeserializer())
    json?.content?.let { content ->
      val workout: Workout = App.instance.gson.fromJson(content, Workout::class.java)
      return workout to error
    }
    return null to error
  }

  /**
   * An id of -1 or 0 marks a new template, which is created with POST; any other id updates that
   * template with PUT. Both allow 30 s for the reply.
   */
  suspend fun createOrUpdateTrainingPlan(trainingPlan: TrainingPlan): Pair<TrainingPlan?, FuelError?> {
    val request =
        if (trainingPlan.id == -1L || trainingPlan.id == 0L) {
          Fuel.post("${getUsersWithUserIdPath()}/plans/template").timeoutRead(30_000)
        } else {
          Fuel.put("${getUsersWithUserIdPath()}/plans/template/${trainingPlan.id}").timeoutRead(30_000)
        }
    val (json, error) = request.jsonBody(App.instance.gson.toJson(trainingPlan)).awaitResult(jsonDeserializer())
    json?.content?.let { content ->
      val trainingPlan: TrainingPlan =
          App.instance.gson.fromJson(content, TrainingPlan::class.java)

      // Fall back to the workout infos nested in the network response when none are set directly
      if (trainingPlan.workoutInfos.isNullOrEmpty()) {
        trainingPlan.workoutInfos = trainingPlan.networkWorkoutInfoIrs?.map { it.info }
      }

      return trainingPlan to error
    }
    return null to error
  }

  /**
   * Generates a plan on the server. libraryId is not sent; it is set on the returned plan. The
   * plan is then stored as JSON through GlobalVar.saveGeneratedPlanToCreate, after the library id
   * has been set.
   */
  suspend fun createTrainingPlanV2(libraryId: String, createTrainingPlanRequest: CreateTrainingPlanRequestV2): Pair<TrainingPlan?, FuelError?> {
    val request = "${getUsersWithUserIdPath()}/plans/template/generate?version=2"
    val (json, error) = Fuel.post(request).jsonBody(App.instance.gson.toJson(createTrainingPlanRequest)).awaitResult(jsonDeserializer())
    json?.content?.let { content ->
      val trainingPlan: TrainingPlan =
          App.instance.gson.fromJson(content, TrainingPlan::class.java)

      trainingPlan.libraryId = libraryId

      GlobalVar.saveGeneratedPlanToCreate(App.instance.gson.toJson(trainingPlan))

      return trainingPlan to error
    }
    return null to error
  }

  /**
   * The deletion analytics event is logged only when a reply value arrived.
   */
  suspend fun deleteTrainingPlanTemplate(trainingPlanId: Long): FuelError? {
    val (json, error) = Fuel.delete("${getUsersWithUserIdPath()}/plans/template/${trainingPlanId}").awaitResult(jsonDeserializer())
    if (json != null) {
      App.analytics.logEvent(
          AnalyticsUtil.Event.TrainingPlanDeleted,
          arrayListOf(AnalyticsUtil.EventProperty.TrainingPlanId.id to trainingPlanId)
      )
    }
    return error
  }

  /**
   * Builds a new library object from the name, the current user id (empty when unknown) and the
   * order, leaving the other constructor arguments empty. On a reply with content it logs
   * analytics and returns the server's library.
   */
  suspend fun createLibrary(libraryName: String, order: Int): Pair<TrainingPlanLibraryCollectionNetwork?, FuelError?> {
    val (json, error) = Fuel.post("${getUsersWithUserIdPath()}/plans/library").jsonBody(App.instance.gson.toJson(TrainingPlanLibraryCollectionNetwork("", libraryName, GlobalVar.userId ?: "", "", order, false, "", mutableListOf(), null, mutableListOf())).toString()).awaitResult(jsonDeserializer())
    json?.content?.let { content ->
      App.analytics.logEvent(AnalyticsUtil.Event.TrainingPlanLibraryAdded)
      val library: TrainingPlanLibraryCollectionNetwork = App.instance.gson.fromJson(content, TrainingPlanLibraryCollectionNetwork::class.java)
      return library to error
    }
    return null to error
  }

  suspend fun deleteLibrary(libraryId: String): FuelError? {
    val (_, error) = Fuel.delete("${getUsersWithUserIdPath()}/plans/library/$libraryId").awaitResult(jsonDeserializer())
    return error
  }

  /**
   * Returns a null error whenever a value arrived; otherwise (null, error).
   */
  suspend fun fetchFormPowerRegressionWithEnvironmentSettings(): Pair<FormPowerRegressionResponse?, FuelError?> {
    val (json, error) = Fuel.get("${getUsersWithUserIdPath()}/form-power-regression").awaitResult(jsonDeserializer())
    if (json != null) {
      return App.instance.gson.fromJson(json.content, FormPowerRegressionResponse::class.java) to null
    }
    return null to error
  }

    /**
     * Fetches a suggested plan built for a week count and a long run day, converting the day
     * before sending: 2 becomes 3, and 6 wraps to 0.
     */
    suspend fun getSuggestedTrainingPlanTemplateBuilt(sugRequest: SugRequest): Pair<TrainingPlan?, FuelError?> {
        // The server counts the long run day shifted by one, wrapping 7 back to 0
        var longRunDay = sugRequest.longRunDay + 1
        longRunDay = if (longRunDay == 7) 0 else longRunDay

        val localeHeader = localeHeader()
        val request = Fuel.get(
            "${getPathApiV1()}/plans/${sugRequest.planId}?${localeHeader}&num_weeks=${sugRequest.numWeeks}&long_run_day=$longRunDay"
        )
            .awaitResult(jsonDeserializer())
        return when {
            // A missing value or missing content gives null with the error; otherwise the body
            // maps to TrainingPlan.
            request.component1() == null || request.component1()?.content == null -> {
                return null to request.component2();
            }
            else -> {
                val trainingPlanIrs =
                    App.instance.gson.fromJson(
                        request.component1()?.content,
                        TrainingPlan::class.java
                    )
                return trainingPlanIrs to request.component2();
            }
        }
    }

    /**
     * Unlike most calls here, failures come back as a message string, from getErrorMessage or from
     * an exception, instead of a FuelError. The filters are packed into the planprefs value with
     * Util.jsonToBase64String.
     */
    suspend fun getSuggestedLordezaPlanTemplates(
        tagsToLook: RaceChoice? = null,
        daysPerWeek: Int,
        filterByCp: Boolean? = null,
        longRunDurationInSec: Int? = null,
        cpOverride: Double? = null
    ): Pair<TrainingPlanListResponse?, CharSequence?> {
        // continuous is always false, and goal_type falls back to RaceChoice.Intro. The optional
        // filters appear only when given, so a null cpOverride leaves cp_override out instead of
        // sending null.
        val params = mutableMapOf<String, Any>("continuous" to false)
            .apply {
                this["goal_type"] = (tagsToLook ?: RaceChoice.Intro).serverValue
                this["days_per_week"] = daysPerWeek
                filterByCp?.let { this["filter_by_cp"] = it }
                cpOverride?.let { this["cp_override"] = it }
                longRunDurationInSec?.let { this["longest_run_duration_in_sec"] = it }
            }

        val planPrefs = Util.jsonToBase64String(JSONObject(params.toMap()))

        val localeHeader = localeHeader()
        val path =
            "${getPathApiV1()}/plans?planprefs=$planPrefs" +
                    "&include_content=true&$localeHeader" +
                    "&version=2"
        logd(this, "This is path for plan request: $path")
        val request = Fuel.get(path)
            .awaitResult(jsonDeserializer())
        return when {
            request.component1() == null || request.component1()?.content == null -> {
                return null to request.component2()?.getErrorMessage();
            }
            else -> {
                try {
                    val trainingPlanIrs =
                        App.instance.gson.fromJson(
                            request.component1()?.content,
                            TrainingPlanIrsListResponse::class.java
                        ).apply {
                            // The response keeps days and seconds per week in lists aligned with
                            // planIrs by index, so plan i takes entry i. this.daysPerWeek and the
                            // bare secondsPerWeek both read the response, not the plan. A null
                            // from getSafe becomes 0.
                            for ((i, plan) in planIrs.withIndex()) {
                                plan.daysPerWeek = this.daysPerWeek.getSafe(i) ?: 0
                                plan.secondsPerWeek = secondsPerWeek.getSafe(i) ?: 0
                            }
                        }

                    return trainingPlanIrs.toTrainingPlanListResponse() to request.component2()?.getErrorMessage();
                } catch (e: Exception) {
                    return null to (e.message ?: "");
                }
            }
        }
    }

    /**
     * Results are cached in App.instance.phaseTypes, and a non-empty cache is returned with no
     * request. The server replies with a map from id to PhaseType, and each value gets its key as
     * id, so {"base": {...}} yields a PhaseType with id base. Only a non-empty list is cached, so
     * an empty reply means the next call fetches again.
     */
    suspend fun getSupportedPhaseTypes(): Pair<List<PhaseType>?, FuelError?> {
        val phaseTypes = App.instance.phaseTypes

        if (phaseTypes.isNullOrEmpty().not()) {
            return phaseTypes to null
        }

        return Fuel
            .get("${getSysPlanPhasesPath()}/types")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())
            .let { (rawResponse, error) ->
                return if (rawResponse == null || rawResponse.content == null) {
                    null to error
                } else {
                    val gson = App.instance.gson

                    val map = gson.fromJson<Map<String, PhaseType>>(
                        rawResponse.content,
                        object : TypeToken<Map<String, PhaseType>>() {}.type
                    )

                    val phaseTypesList = map.map { (key, value) ->
                        value.apply {
                            this.id = key
                        }
                    }

                    if (phaseTypesList.isNotEmpty()) {
                        App.instance.phaseTypes = phaseTypesList
                    }

                    phaseTypesList to error
                }
            }
    }

    /**
     * Fetches the phase structure for a plan length of numWeeks weeks, mapped to
     * PhasesStructureResponse.
     */
    suspend fun getPhasesForWeeks(numWeeks: Int): Pair<PhasesStructureResponse?, FuelError?> {
        return Fuel.get("${getSysPlanPhasesPath()}?length=$numWeeks")
            .awaitResult(jsonDeserializer())
            .let { (rawResponse, error) ->
                return if (rawResponse == null || rawResponse.content == null) {
                    null to error
                } else {
                    val gson = App.instance.gson

                    val response =
                        gson.fromJson(rawResponse.content, PhasesStructureResponse::class.java)

                    response to error
                }
            }
    }

    /**
     * Deletes the current user's record; only the error comes back.
     */
    suspend fun deleteUser(): FuelError? {
        val request = Fuel.delete(getUsersWithUserIdPath())
            .awaitResult(jsonDeserializer())
        return request.component2()
    }

    /**
     * A failed request returns an empty list rather than null, together with the error.
     */
    suspend fun generatePhase(phaseRequest: NewPhaseGenerateRequest): Pair<List<WorkoutInfoIrs>?, FuelError?> {
        val request = Fuel.post(
            "${getUsersWithUserIdPath()}/plans/template/phases/generate"
        )
            .jsonBody(App.instance.gson.toJson(phaseRequest))
            .awaitResult(nullableToEmptyArrayJsonDeserializer())
        return if (request.component1() == null) {
            ArrayList<WorkoutInfoIrs>() to request.component2()
        } else {
            val workoutListFromServer: List<WorkoutInfoIrs> =
                App.instance.gson.fromJson(
                    request.component1()?.content.orEmpty(),
                    object : TypeToken<List<WorkoutInfoIrs>>() {}.type
                )

            workoutListFromServer to request.component2()
        }
    }

    /**
     * Built on its own from App.lordezaApiUri rather than from canyonPath, and read afresh on each
     * access with GlobalVar.userId.
     */
    private val promoCodePath
        get() = "${App.lordezaApiUri}/canyon/users/${GlobalVar.userId}/promotions/pod-upgrade"

    /**
     * Reads any existing upgrade code; generateNextGenUserDiscountCode posts to the same path to
     * create one.
     */
    suspend fun getNextGenUserDiscountCode(): Pair<PromoCodeResponse?, FuelError?> {
        val (response, error) = Fuel.get(promoCodePath).awaitResult(nullableToEmptyArrayJsonDeserializer())

        val promoCodeResponse =
            response?.content?.let { App.instance.gson.fromJson(it, PromoCodeResponse::class.java) }

        return Pair(promoCodeResponse, error)
    }

    /**
     * Same path as the read, with POST; the reply has the same PromoCodeResponse shape.
     */
    suspend fun generateNextGenUserDiscountCode(): Pair<PromoCodeResponse?, FuelError?> {
        val (response, error) = Fuel.post(promoCodePath).awaitResult(nullableToEmptyArrayJsonDeserializer())

        val promoCodeResponse =
            response?.content?.let { App.instance.gson.fromJson(it, PromoCodeResponse::class.java) }

        return Pair(promoCodeResponse, error)
    }

    /**
     * The GET starts an import from the given platform; the raw FuelJson is returned unparsed.
     */
    suspend fun importActivities(connectedAccount: ConnectedAccount): Pair<FuelJson?, FuelError?> {
        val path = "$usersWithUserIdPath/activities/import/${connectedAccount.platform}"
        val (json, error) = Fuel.get(path).awaitResult(nullableToEmptyArrayJsonDeserializer())
        return Pair(json, error)
    }

    /**
     * The reply is a LevelsBoard, and only its levels list is returned.
     */
    suspend fun getLevelsData(raceChoice: String): Pair<List<LevelData>?, FuelError?> {
        val (json, error) = Fuel.get("$pathApiV1/plans/levels-board?goal=$raceChoice&plan_source=palladino")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        if (json?.content != null) {
            val levelsBoard = App.instance.gson.fromJson(json?.content, LevelsBoard::class.java)
            return Pair(levelsBoard?.levels, error)
        }
        return Pair(null, error)
    }

    /**
     * params must already be a JSON string; it is posted as is. The androidx edit block that
     * follows applies the preference change asynchronously, because commit defaults to false.
     */
    suspend fun postCpTestTraining(params: String): FuelError? {
        val (result, error) = Fuel.post("$pathApiV1/training")
            .jsonBody(params).awaitResult(nullableToEmptyArrayJsonDeserializer())

        //Save training baseline to app preferences
        App.prefs.edit {
            // With no content the earlier stored baseline is kept.
            result?.content?.let { putString("user_training_baseline", it) }
        }

        return error
    }

    /**
     * Fetches two fixed workouts from the shared workouts path, one request after the other. Each
     * is added only when it parsed, so the list holds zero, one or two workouts, with workout10k
     * first. If both requests fail, the first error is returned; otherwise it is whichever one
     * occurred.
     */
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
        return Pair(workouts, error ?: error2)
    }

    /**
     * The run is serialized, reparsed into a JsonObject and given average_cadence 0, overwriting
     * any value it had, before the POST. The pair order is reversed from most calls here: the
     * error comes first and the run second.
     */
    suspend fun saveManualRun(runToSave: RunSummary?): Pair<FuelError?, RunSummary?> {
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
            if (it.isNotNullOrBlank()) {
                // On a non-blank reply, the run is marked as a calendar Run item and a ManualRun
                // event is logged with its analytics properties plus average power.
                runSummaryResponse =
                    App.instance.gson.fromJson(it, RunSummary::class.java)
                run {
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

// Suspending network calls for the get-started flow and the critical power
// baseline, plus the analytics helper for opting out.
    suspend fun postGetStartedChosenFlow(historicalBestEffort : GetStartedFlowOption): FuelError? {
        // Records which flow supplies the first critical power value, serialized by Gson under
        // first_cp_source; only the error comes back.
        val extraMap = mutableMapOf("first_cp_source" to historicalBestEffort)
        val req = Fuel.post(getUsersWithUserIdPath() + "/training/onboarding")
                .jsonBody(App.instance.gson.toJson(extraMap))
        return req.awaitResult(nullableToEmptyArrayJsonDeserializer()).component2()
    }

    /**
     * Posts the state and, when the reply parses, logs a scheduling event that includes the flow
     * starter. For the get-started starter it also adds the days since the card was first shown
     * with a pod connected; with no recorded date, that count is 0.
     */
    suspend fun postGetStartedState(getStartedState : GetStartedState, flowStarter : FlowStarter = FlowStarter.GET_STARTED): Pair<GetStartedState?, FuelError?> {
        val req = Fuel.post(getUsersWithUserIdPath() + "/training/cp/estimation")
                .jsonBody(App.instance.gson.toJson(getStartedState))
        val jsonReq = req.awaitResult(nullableToEmptyArrayJsonDeserializer())
        val json = jsonReq.component1()
        val getStartedState = json?.let { App.instance.gson.fromJson(it.content, GetStartedState::class.java) }
        getStartedState?.let {
            val props = App.analytics.getPropertiesFromGettingStarted(it).toMutableList()
            props.add(Pair(AnalyticsUtil.EventProperty.GetStartedScheduledFlowStarter.id, flowStarter.id))
            if (flowStarter == FlowStarter.GET_STARTED) {
                val firstTimeGetStartedDisplayedWhenPodConnected = GlobalVar.firstTimeGetStartedDisplayedWhenPodConnected ?: LocalDate.now()
                val daysElapsed = ChronoUnit.DAYS.between(firstTimeGetStartedDisplayedWhenPodConnected, LocalDate.now()).toInt()
                props.add(Pair(AnalyticsUtil.EventProperty.GetStartedDaysFromCardToScheduleAfterPodCon.id, daysElapsed))
            }
            App.analytics.logEvent(AnalyticsUtil.Event.GettingStartedSchedule, props, null)
        }
        return Pair(getStartedState, jsonReq.component2())
    }

    /**
     * Reads the current estimation state from the same route that postGetStartedState writes.
     */
    suspend fun fetchGetStartedState(): Pair<GetStartedState?, FuelError?> {
        val req = Fuel.get(getUsersWithUserIdPath() + "/training/cp/estimation")
        val jsonReq = req.awaitResult(nullableToEmptyArrayJsonDeserializer())
        val json = jsonReq.component1()
        val getStartedState = json?.let { App.instance.gson.fromJson(it.content, GetStartedState::class.java) }
        return Pair(getStartedState, jsonReq.component2())
    }

    /**
     * Sends reset_all as given, false by default, and returns the raw result.
     */
    suspend fun resetCriticalPower(resetAll: Boolean = false): Result<FuelJson, FuelError> {
        val extraMap = mapOf("reset_all" to resetAll)
        val req = Fuel.post(getUsersWithUserIdPath() + "/training/baseline/reset")
                .jsonBody(App.instance.gson.toJson(extraMap))
        return req.awaitResult(jsonDeserializer())
    }

    /**
     * The entity refresh runs whether or not the abort worked. The opt-out event is logged
     * afterwards, only when a state came back, so logOptOutAnalytic reads GlobalVar as it stands
     * after the refresh call.
     */
    suspend fun optOutOfGetStartedFlow(): Pair<GetStartedState?, FuelError?> {
        val req = abortGetStartedFlow()
        App.instance.downloadOrUpdateEntities()
        if (req.first != null) {
            logOptOutAnalytic()
        }
        return req
    }

    /**
     * Tries to delete the estimation. A 400 or 500 reply switches to discardGetStartedFlow and
     * returns its result, dropping the delete's error. Any other outcome returns the delete's
     * parsed state and error.
     */
    suspend fun abortGetStartedFlow(): Pair<GetStartedState?, FuelError?> {
        val req = Fuel.delete(getUsersWithUserIdPath() + "/training/cp/estimation")
        val jsonReq = req.awaitResult(nullableToEmptyArrayJsonDeserializer())
        val json = jsonReq.component1()
        val getStartedState = json?.let { App.instance.gson.fromJson(it.content, GetStartedState::class.java) }
        // If the server refuses the delete, mark the estimation as discarded instead
        val code = jsonReq.component2()?.response?.statusCode
        if (code == 400 || code == 500) {
            return discardGetStartedFlow()
        }
        return Pair(getStartedState, jsonReq.component2())
    }

    /**
     * PATCHes the estimation's status to DISCARDED, with a body from Gson, and maps the reply to
     * GetStartedState.
     */
    private suspend fun discardGetStartedFlow(): Pair<GetStartedState?, FuelError?> {
        val extraMap = hashMapOf<String, Any>("status" to EstimationStatus.DISCARDED)
        val req = Fuel.patch(getUsersWithUserIdPath() + "/training/cp/estimation")
                .body(App.instance.gson.toJson(extraMap))
        val jsonReq = req.awaitResult(nullableToEmptyArrayJsonDeserializer())
        val json = jsonReq.component1()
        val getStartedState = json?.let { App.instance.gson.fromJson(it.content, GetStartedState::class.java) }
        return Pair(getStartedState, jsonReq.component2())
    }

    /**
     * Builds the opt-out event. While a flow is ongoing, it adds the flow's own properties and
     * days_from_scheduling, which is an empty string when no creation time was stored. Days from
     * the card to opting out are always added, and are 0 when no card date was recorded.
     */
    private fun logOptOutAnalytic() {
        val getStartedState = GlobalVar.startedFlowDoneState
        val today = LocalDate.now()

        val getStartedProperties = mutableListOf<Pair<String, Any?>>()
        if (getStartedState != null && getStartedState.isOngoing) {
            val daysFromScheduling = getStartedState.createdTime?.let {
                (ChronoUnit.DAYS.between(DateUtil.instantStringToLocalDate(it), today)).toInt()
            } ?: ""

            getStartedProperties.add(
                    Pair("days_from_scheduling", daysFromScheduling))
        }
        val firstTimeGetStartedDisplayedWhenPodConnected = GlobalVar.firstTimeGetStartedDisplayedWhenPodConnected ?: today
        val daysElapsed = ChronoUnit.DAYS.between(firstTimeGetStartedDisplayedWhenPodConnected, today).toInt()
        getStartedProperties.add(Pair(AnalyticsUtil.EventProperty.GetStartedDaysFromCardToOptOutAfterPodCon.id, daysElapsed))

        App.analytics.logEvent(AnalyticsUtil.Event.GettingStartedOptOut,
                (if (getStartedState != null && getStartedState.isOngoing) {
                    App.analytics.getPropertiesFromGettingStarted(getStartedState)
                } else emptyList()) + getStartedProperties
        )
    }

    /**
     * Compile-time constants from BuildConfig, so each build variant carries its own values.
     * apiBasePath joins them after the https scheme with a trailing slash.
     */
    const val apiHost = BuildConfig.API_HOST
    const val apiEnv = BuildConfig.API_ENV
    val apiBasePath = "https://$apiHost/$apiEnv/"
    private inline val usersWithDefaultSettingsPath
        get() = "$usersPath/${App.instance.user.userId}/settings-default"

    /**
     * item.sourceId names the plan in the path and item.id names the supplement. The request asks
     * for an uncompressed reply with Accept-Encoding identity, and only the error is returned.
     */
    suspend fun deleteSupplement(item: SupplementalInfo): FuelError? {
        val path = "${usersWithUserIdPath}/plans/${item.sourceId}/supplementals/${item.id}"
        val request = Fuel.delete(path)
            .header("Accept-Encoding", "identity")
        val result = request.awaitResult(jsonDeserializer())
        return result.component2()
    }

    /**
     * Sends the whole supplement as the PATCH body and returns the server's updated copy, or null,
     * with the error.
     */
    suspend fun editSupplement(
        item: SupplementalInfo
    ): Pair<SupplementalInfo?, FuelError?> {
        val path = "${usersWithUserIdPath}/plans/${item.sourceId}/supplementals/${item.id}"
        val request = Fuel.patch(path)
        val result = request.jsonBody(App.instance.gson.toJson(item)).awaitResult(nullableToEmptyArrayJsonDeserializer())

        val json = result.component1()

        val newSupplement = json?.content?.let {
            App.instance.gson.fromJson(it, SupplementalInfo::class.java)
        }

        return Pair(newSupplement, result.component2())
    }

    /**
     * Schedules easy runs, then records the estimation state. Each chosen date is stamped at
     * 13:00, so two dates give two timestamps, and the duration is sent in seconds. When the reply
     * lists workout ids, a GetStartedState built from them goes to postGetStartedState, whose
     * result and analytics are returned. No reply, or no ids, gives (null, error), where the error
     * can be null.
     */
    suspend fun scheduleEasyRuns(getStartedData: GetStartedData, getStartedStatus: GetStartedCurrentStatus, flowStarter: FlowStarter = FlowStarter.GET_STARTED): Pair<GetStartedState?, FuelError?> {
        val parameters: MutableMap<String, Any?> = hashMapOf<String, Any?>().toMutableMap()

        val timestamps = getStartedData.easyRunsToScheduleDates.map { date ->
            DateUtil.localDateTimeToTimestamp(date.atTime(13, 0))
        }

        // Timestamps for every day where we should add a run
        parameters["workout_timestamps"] = timestamps
        parameters["workout_duration"] = getStartedData.howLongToTrainFor.seconds
        parameters["current_training_status"] = getStartedStatus.serviceId

        val request = Fuel.post("$usersWithUserIdPath/training/cp/estimation/easy-runs")
        val result = request.jsonBody(App.instance.gson.toJson(parameters)).awaitResult(nullableToEmptyArrayJsonDeserializer())

        val json = result.component1()
        val error = result.component2()

        if (json == null) {
            return Pair(null, error)
        } else {
            val easyRunIds = json.content?.let { App.instance.gson.fromJson(it, EasyRunIds::class.java) }
            val workoutIds = easyRunIds?.workoutIds

            if (workoutIds.isNullOrEmpty().not()) {
                val state = GetStartedState(currentTrainingStatus = getStartedStatus, cpEstimationMethod = GetStartedFlowDone.EASY_RUNS, userWorkoutIds = workoutIds)
                return postGetStartedState(state, flowStarter)
            } else {
                return Pair(null, error)
            }
        }
    }

    /**
     * Single-run variant: only the first date is used, stamped at 13:00, and with no dates the
     * timestamp key is left out. A reply triggers an entity refresh before the state is posted.
     * The reply is read as a GetStartedState only for its userWorkoutIds, which seed the
     * SINGLE_RUN state passed to postGetStartedState.
     */
    suspend fun scheduleSingleEsyRunEstimation(getStartedData: GetStartedData, getStartedStatus: GetStartedCurrentStatus, flowStarter: FlowStarter = FlowStarter.GET_STARTED): Pair<GetStartedState?, FuelError?> {
        val parameters: MutableMap<String, Any?> = hashMapOf<String, Any?>().toMutableMap()

        // Timestamp for the run we are scheduling
        val firstRun = getStartedData.easyRunsToScheduleDates.firstOrNull()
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
            App.instance.downloadOrUpdateEntities()
            val workout = json.let { App.instance.gson.fromJson(it.content, GetStartedState::class.java) }
            val workoutIds = workout.userWorkoutIds
            val state = GetStartedState(currentTrainingStatus = getStartedStatus, cpEstimationMethod = GetStartedFlowDone.SINGLE_RUN, userWorkoutIds = workoutIds)
            return postGetStartedState(state, flowStarter)
        }
    }

    /**
     * The fields list names exactly weight and height, matching the two body keys; only the error
     * is returned.
     */
    suspend fun updateHeightWeight(weight: Int, height: Int): FuelError? {
        val parameters = hashMapOf(
            "weight" to weight,
            "height" to height)

        val request = Fuel.put("$usersWithUserIdPath?fields=weight,height")

        val result = request.jsonBody(App.instance.gson.toJson(parameters)).awaitResult(nullableToEmptyArrayJsonDeserializer())

        return result.component2()
    }

    /**
     * Links two pods as a duo by their device ids; only the error comes back.
     */
    suspend fun createLordezaDuo(firstLordeza: LordezaPod, secondLordeza: LordezaPod): FuelError? {
        val parameters = hashMapOf(
            "device_a_id" to firstLordeza.deviceId,
            "device_b_id" to secondLordeza.deviceId
        )
        val request = Fuel.post("${usersWithUserIdPath}/devices/lordeza/duo")

        val result = request.jsonBody(App.instance.gson.toJson(parameters)).awaitResult(jsonDeserializer())

        return result.component2()
    }

    /**
     * Unlinks the duo with a DELETE that carries both device ids in its JSON body.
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


    /**
     * Looks up one pod by device address; a missing value gives (null, error).
     */
    suspend fun getLordezaDevice(deviceAddress: String): Pair<LordezaPod?, FuelError?> {
        val (res, err) = Fuel.get("${getUsersWithUserIdPath()}/devices/lordeza/$deviceAddress")
            .awaitResult(jsonDeserializer())

        val result = if (res != null) {
            App.getInstance().gson.fromJson(res.content, LordezaPod::class.java)
        } else {
            null
        }

        return Pair(result, err)
    }

    /**
     * Registers a watch and returns the stored copy from the reply.
     */
    suspend fun createWatch(userWatch: UserWatch): Pair<UserWatch?, FuelError?> {

        val (res, err) = Fuel.post("${getUsersWithUserIdPath()}/watch")
                .jsonBody(App.getInstance().gson.toJson(userWatch))
                .awaitResult(jsonDeserializer())

        val result = res?.let {
            res.content?.let {
                App.getInstance().gson.fromJson(it, UserWatch::class.java)
            }
        }

        return Pair(result, err)
    }


    /**
     * Lists the user's watches, parsed into UserWatch items with a TypeToken.
     */
    suspend fun getUserWatches(): Pair<List<UserWatch>?, FuelError?> {

        val (res, err) = Fuel.get("${getUsersWithUserIdPath()}/watch")
            .awaitResult(nullableToEmptyArrayJsonDeserializer())

        val watches = res?.let {
            res.content?.let {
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

    /**
     * Only the nickname is sent, as a one-key body.
     */
    suspend fun patchUserWatchNickname(id: Long, nickname: String): Pair<UserWatch?, FuelError?> {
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


    /**
     * Links an activity to one of the user's watches through its user_watch_id field; only the
     * error comes back.
     */
    suspend fun patchActivityWatch(activityId: Long, watchId: Long): FuelError? {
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
        // Reads whether the user qualifies for workout recommendations, mapped to
        // NetworkWorkoutRecommendationQualification.
        val (res, err) = Fuel.get("${getUserIdWorkoutPath()}/recommendations/qualified")
            .awaitResult(jsonDeserializer())

        val result = res?.let {
            res.content?.let {
                App.getInstance().gson.fromJson(it, NetworkWorkoutRecommendationQualification::class.java)
            }
        }
        return Pair(result, err)
    }

    /**
     * Path segment shared by getRecommendedWorkouts and patchPickedRecommendedWorkout.
     */
    private const val RECOMMENDED_WORKOUTS = "recommendations"
    /**
     * Body key under which the picked workout id is sent.
     */
    private const val RECOMMEDED_WORKOUT_SELECTION = "selected_id"

    private const val WELCOME_TO_LORDEZA_END_POINT = "onboarding"
    private const val ARG_FIELDS = "fields"
    /**
     * Status that updateWelcomeState treats as no onboarding record yet; it triggers the follow-up
     * POST there.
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
        // With type serviceId X, the path ends in /workouts/recommendations?type=X; without a
        // type, no query is added. The request asks for an uncompressed reply.
        var path = getUserIdWorkoutPath()
        path += "/"
        path += RECOMMENDED_WORKOUTS
        // Add workout type filter if specified
        trainingPlanWorkoutType?.let {
            path += "?type=${it.serviceId}"
        }
        val request = Fuel.get(path)
                .header("Accept-Encoding", "identity")
        var workoutRecommendations: NetworkRecommendedWorkouts? = null
        val result = request.awaitResult(jsonDeserializer())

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

        // The body is {"selected_id": id}, PATCHed to the recommendation named by
        // recommendationId; only the error comes back.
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
        // Asks the calendar for items updated since the given number of days before the current
        // local date, excluding deleted ones and with fields=ua. With 7, the cut-off is the
        // timestamp of the date one week ago. Only the activities list is returned, so a failed
        // request looks the same as no data.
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
        return superCalendarResponse?.activities
    }

    /**
     * Fetching user workout information.
     * @param userWorkoutInfo the information we have about this user workout
     * @return the deserialized user workout info and a potential fuel error
     */
    suspend fun getUserWorkout(userWorkoutInfo: UserWorkoutInfo):
            Pair<NetworkUserWorkoutInfo?, FuelError?> {
        // The source always goes in the query, and source_id only for Source.Lordeza. The server's
        // copy is overridden with the caller's source and sourceID, and its nested workout is
        // linked back through userWorkoutInfoId. The swap and restore calls above return this
        // result.
        val userWorkoutId = userWorkoutInfo.id
        var suffixPath = "?source=${userWorkoutInfo.source.serviceIdentifier}"
        if (userWorkoutInfo.source == Source.Lordeza) {
            suffixPath += "&source_id=${userWorkoutInfo.sourceID}"
        }
        val request = Fuel.get(getUserIdWorkoutPath() + "/" + userWorkoutId + suffixPath)
        var networkUserWorkoutInfo: NetworkUserWorkoutInfo? = null
        val result = request.awaitResult(jsonDeserializer())
        result.component1()?.content?.let { content ->
            networkUserWorkoutInfo = App.instance.gson.fromJson(content, NetworkUserWorkoutInfo::class.java)?.copy(
                    source = userWorkoutInfo.source, sourceID = userWorkoutInfo.sourceID)
        }
        networkUserWorkoutInfo?.let { it.workout?.userWorkoutInfoId = it.id }
        return Pair(networkUserWorkoutInfo, result.component2())
    }

    /**
     * Fetching the Welcome to Lordeza onboarding state of the user.
     * @return the respective first run or null
     */
    suspend fun fetchFirstRunWithLordezaWelcomeOnboardingState(): WelcomeToLordezaFirstRun? {
        // Errors are dropped, so a failed request and a missing record both give null.
        val url: String = getUsersWithUserIdPath() + "/" + WELCOME_TO_LORDEZA_END_POINT
        var firstRun: WelcomeToLordezaFirstRun? = null
        val request = Fuel.get(url)
        val result = request.awaitResult(jsonDeserializer())
        result.component1()?.content?.let { content ->
            firstRun = App.instance.gson.fromJson(content, WelcomeToLordezaFirstRun::class.java)
        }
        return firstRun
    }

    /**
     * Update the Welcome to Lordeza state of the current user.
     * If no onboarding exists yet it will create one with only the first step complete.
     * @param updatedWelcomeState welcome state to be updated
     * @return a potential fuel error
     */
    suspend fun updateWelcomeState(updatedWelcomeState: WelcomeToLordezaFirstRun): FuelError? {
        // PATCHes the new state. A 404 leads to a POST with a fresh state, and that POST's error
        // is returned instead.
        val url: String = getUsersWithUserIdPath() + "/" + WELCOME_TO_LORDEZA_END_POINT
        val request = Fuel.patch(url).body(App.instance.gson.toJson(updatedWelcomeState))
        val result = request.awaitResult(jsonDeserializer())

        // If no onboarding was created yet, create it
        // with the first step complete and the others incomplete
        if (result.component2()?.response?.statusCode == NO_ONBOARDING_CREATED_FOR_USER_CODE) {
            // The copy sets the first four constructor parameters by position, so reordering
            // WelcomeToLordezaFirstRun's properties would change which steps get which state.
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

    /**
     * Upserts the pod's device info for the current user and returns the stored pod
     */
    suspend fun upsertPod(pod: LordezaPod): Pair<LordezaPod?, FuelError?>{
        // Null revisions and a null model are sent as empty strings, so those three values are
        // never null. The POST goes to the pod's device id, and the reply maps to the stored
        // LordezaPod.
        val payload = hashMapOf(
            "device_id" to pod.deviceId,
            "device_fw_rev" to (pod.deviceFwRev ?: ""),
            "device_sw_rev" to (pod.deviceSwRev ?: ""),
            "device_model" to (pod.deviceModel ?: "")
        )

        val (json, error) = Fuel.post(getUsersWithUserIdPath() + "/devices/lordeza/${pod.deviceId}")
            .body(App.instance.gson.toJson(payload))
            .awaitResult(jsonDeserializer())
        val data = json?.content?.let { App.instance.gson.fromJson(it, LordezaPod::class.java) }
        return Pair(data, error)
    }

    /**
     * On success the user is re-fetched through Util.suspendFetchUserInfoAndSetPrefs, and that
     * result is returned. An error returns (null, error) without re-fetching.
     */
    suspend fun sendEmailVerificationCode(): Pair<User?, FuelError?> {
        val (_, error) = Fuel.post(getUsersWithUserIdPath() + "/email/send-verification-code")
            .awaitResult(jsonDeserializer())
        if (error != null) {
            return Pair(null, error)
        }
        return Util.suspendFetchUserInfoAndSetPrefs()
    }

    /**
     * Same flow as sendEmailVerificationCode, with the code in the body.
     */
    suspend fun verifyEmailVerificationCode(code: String): Pair<User?, FuelError?> {
        val payload = hashMapOf(
            "code" to code
        )

        val (_, error) = Fuel.post(getUsersWithUserIdPath() + "/email/verify")
            .body(App.instance.gson.toJson(payload))
            .awaitResult(jsonDeserializer())
        if (error != null) {
            return Pair(null, error)
        }
        return Util.suspendFetchUserInfoAndSetPrefs()
    }

    /**
     * Input for fetchPowerCalculation. distance goes into race_distance with its decimal part, a
     * null courseID omits course_id, and the target and environment decide the remaining query
     * keys.
     */
    data class PowerCalculationParameters(
        val distance: Double,
        val courseID: Long? = null,
        val target: PowerCalculationTarget,
        val environment: RaceEnvironment
    )

    /**
     * Body of updateTrainingPlan. The SerializedName keys are what the server receives, so
     * renaming a property does not change the JSON.
     */
    data class TrainingPlanUpdate(
        @SerializedName("event_id") val eventID: Long,
        @SerializedName("paused") val paused: Boolean,
        @SerializedName("race_type") val raceType: String,
        @SerializedName("start_date") val startDate: String
    )

    /**
     * Body of both rescheduleWorkouts calls: five lists aligned by index, where entry i of each
     * list belongs to the same workout.
     */
    data class WorkoutRescheduleBody(
        @SerializedName("ids") val IDs: List<String>,
        @SerializedName("sources") val sources: List<Source>,
        @SerializedName("source_ids") val sourceIDs: List<String>,
        @SerializedName("shift_days") val shiftDays: List<Int>, // Number of days to shift the workouts
        @SerializedName("orders") val orders: List<Int>
    )

    /**
     * Parsed reschedule reply. Both lists are nullable, so absent keys come back as null rather
     * than empty.
     */
    data class WorkoutRescheduleResponse(
        @SerializedName("failure_ids") val failureIDs: List<String>?,
        @SerializedName("errors") val errors: List<String>?
    )
}
