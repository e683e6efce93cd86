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

/**
 * Builds the backend request paths and performs the requests through Fuel,
 * turning the JSON results into model objects and lists.
 */
object FuelUtil {
    val NO_ONBOARDING_CREATED_FOR_USER_CODE = 404

    val canyonPath get() = App.lordezaApiUri + "/canyon"

    val pathApiV1 get() = "${App.lordezaApiUri}/b/api/v1"
    val activitiesPath get() = "$pathApiV1/activities"
    val sysPathWorkouts get() = "$pathApiV1/workouts"
    val sysPlanPhasesPath get() = "$pathApiV1/plans/phases"
    val usersPath get() = "$pathApiV1/users"
    val userWorkoutsPath get() = "$usersPath/workouts"
    private val userIdWorkoutPath get() = "$usersWithUserIdPath/workouts"
    val userWorkoutLibraryPath get() = "$userWorkoutsPath/library"

    /**
     * A getter, so every access uses the current GlobalVar.userId and App.lordezaApiUri.
     */
    val usersWithUserIdPath get() = "$usersPath/${GlobalVar.userId}"

    private fun localeHeader() = "locale=${Locale.getDefault().language}"

    var downloadInProgress: Boolean = false

    private val token: String
        get() = App.prefs.getString("user_token", "") ?: ""

    private fun parametersToFieldString(parameters: List<Pair<String, Any?>>): String {
        // Only the keys are used, e.g. [("a", 1), ("b", null)] gives "?fields=a,b".
        return "?fields=${parameters.map { it.first }.joinToString(",")}"
    }

    private fun <T> getObjectFromFuelResult(result: Result<FuelJson, FuelError>, classOfT: Class<T>): T? {
        return when (result) {
            is Result.Success -> result.get().getObjectFromFuelJson(classOfT)
            is Result.Failure -> null
        }
    }

    private fun <T> FuelJson.getObjectFromFuelJson(classOfT: Class<T>): T? {
        // An empty body maps to null, the same result as a failed request.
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
        // Empty content is treated as an empty array, giving an empty list instead of a parse
        // error.
        val jsonList = if (content.isNotNullOrEmpty()) this.array() else JSONArray()
        with(jsonList) {
            // With length 0 this range is 0..-1 and the loop body never runs.
            for (jsonIndex in 0..(length() - 1)) {
                // Every element must be a JSON object; getJSONObject throws JSONException
                // otherwise, and that is not caught here.
                val json = getJSONObject(jsonIndex)
                returnList.add(App.instance.gson.fromJson(json.toString(), classOfT))
            }
        }
        return returnList
    }

    private fun getWithHandle(path: String, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        Fuel.get(path).responseJson { request, response, result ->
            handler(request, response, result)
        }
    }

    // region Firmware
    fun getLatestFirmware(model: String, swRev: String?, isDuo: Boolean = false, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        var urlString = "$usersWithUserIdPath/firmwares/latest/$model?duo=$isDuo"
        // swrev is appended only when present, e.g. model "M" with no swRev gives
        // ".../firmwares/latest/M?duo=false".
        if (swRev.isNotNullOrBlank()) {
            urlString = "$urlString&swrev=$swRev"
        }
        getWithHandle(urlString, handler)
    }

    suspend fun getLatestFirmware(model: String, swRev: String?, isDuo: Boolean = false): Pair<FirmwareResponse?, FuelError?> {
        var urlString = "$usersWithUserIdPath/firmwares/latest/$model?duo=$isDuo"
        if (swRev.isNotNullOrBlank()) {
            urlString = "$urlString&swrev=$swRev"
        }
        val (result, error) = Fuel.get(urlString).awaitResult(jsonDeserializer())
        // A null body or a failed request gives a null firmware; the error is passed through for
        // the caller.
        return Pair(result?.content?.let { App.instance.gson.fromJson(it, FirmwareResponse::class.java) }, error)
    }
// endregion Firmware

    // region Platform
    fun getConnectedPlatforms(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        val urlString = "$usersWithUserIdPath/platforms"
        getWithHandle(urlString, handler)
    }

    suspend fun getConnectedPlatforms(): Pair<List<PlatformConnection>?, FuelError?> {
        val (result, error) = Fuel.get("$usersWithUserIdPath/platforms").awaitResult(nullableToEmptyArrayJsonDeserializer())
        val platformConnections = result?.content?.let {
            // A TypeToken keeps the element type, since a plain class token would lose the generic
            // list type.
            App.instance.gson.fromJson<MutableList<PlatformConnection>>(it, object : TypeToken<MutableList<PlatformConnection>>() {}.type)
        }
        return Pair(platformConnections, error)
    }

    fun getPermissionsForAccount(account: ConnectedAccount, handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        val urlString = "$usersWithUserIdPath/oauth/permission?p=${account.platform}"
        getWithHandle(urlString, handler)
    }
// endregion Platform

    // region User
    fun getUserInfo(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        getWithHandle(usersWithUserIdPath, handler)
    }

    suspend fun getUserInfo(): Pair<User?, FuelError?> {
        val (result, error) = Fuel.get(usersWithUserIdPath).awaitResult(jsonDeserializer())
        return Pair(result?.content?.let { App.instance.gson.fromJson(it, User::class.java) }, error)
    }

    fun getUserFeatureAccess(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        getWithHandle("$usersWithUserIdPath/feature-access", handler)
    }
// endregion User

    // region Features
    fun getAllFeatures(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // localeHeader() supplies a query parameter holding only the language code, such as
        // "locale=en".
        getWithHandle("${App.lordezaApiUri}/b/features?access_level=${MembershipUtil.userSubscriptionAccessLevel().backendStr}&pioneer=${MembershipUtil.userIsPioneer()}&${localeHeader()}", handler)
    }
// endregion Features

    // region Stress balance
    fun getFatigueFitnessHistory(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        getWithHandle("$usersWithUserIdPath/fatiguefitness/all", handler)
    }

    suspend fun getCurrentStressBalance(): StressBalance? {
        val (result, _) = Fuel.get("$usersWithUserIdPath/fatiguefitness/all").awaitResult(jsonDeserializer())
        val balanceResult = result?.content
        if (!balanceResult.isNullOrBlank()) {
            // Only a non-blank body reaches here, so the non-null assertion holds.
            val resultJson = result!!.obj()
            var previousBalance: Int? = null
            val allStressBalances: MutableList<Int> = mutableListOf()
            try {
                val todayIndex = resultJson.getInt("today_index")
                val balancesArray = resultJson.getJSONArray("balance_list")
                // Starts the date todayIndex days back, so after the per-day increments it lands
                // on today when balanceIndex equals todayIndex.
                var currentBalanceDate = LocalDate.now().minusDays(todayIndex.toLong())
                for (balanceIndex in 0..todayIndex) {
                    val currentBalance = balancesArray.getJSONObject(balanceIndex)
                    val fatigue = currentBalance.getDouble("fatigue")
                    val fitness = currentBalance.getDouble("fitness")
                    val intFatigue = fatigue.roundToInt()
                    val intFitness = fitness.roundToInt()

                    // The balance reported for a day is the one computed from the day before
                    if (previousBalance != null) {
                        allStressBalances.add(previousBalance)
                        if (balanceIndex == todayIndex) {
                            // Fitness and fatigue are today's raw values, while the balance is
                            // yesterday's rounded difference.
                            return StressBalance(fitness, fatigue, previousBalance.toDouble(), DateUtil.localDateToTimestamp(currentBalanceDate, toMillis = true))
                        }
                    }
                    // Each value is rounded before subtracting, e.g. fitness 50.4 and fatigue 40.6
                    // give 50 - 41 = 9, not 9.8 rounded to 10.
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
        getWithHandle("$pathApiV1/apparel/brands?client=lordeza&type=shoe", handler)
    }

    fun getApparelModels(brand: String, type: String = "shoe", handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) {
        // The brand is encoded because it is free text that may contain spaces or "&"; type is
        // sent as given.
        val encodedBrand = URLEncoder.encode(brand, "utf-8")
        getWithHandle("$pathApiV1/apparel/models?brand=$encodedBrand&type=$type&client=lordeza", handler)
    }

}
