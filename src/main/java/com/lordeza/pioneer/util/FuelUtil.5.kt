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
import com.lordeza.pioneer.extensions.nullableToEmptyArrayJsonDeserializer
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint
import com.lordeza.pioneer.model.PdcResponse
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.PowerCourseCalculation
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.UserPrefs
import com.lordeza.pioneer.settings.notification.NotificationPreferences
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

// This file is part of the FuelUtil object. It holds the server requests that load and save
// power course, device, PDC, critical power and user preference data.
// Used here, declared in other parts:
//   fun getUserWorkoutsPath(): String
//   fun getUsersWithUserIdPath(): String
//   class PowerCalculationParameters
object FuelUtil {

    suspend fun getPowerCourseCalculation(parameters: PowerCalculationParameters): Pair<PowerCourseCalculation?, FuelError?> {
        // Both halves of the pair come from the same response; the calculation is null whenever
        // the body has no content.
        val apiResponse = fetchPowerCalculation(parameters, fullDepth = true)

        // parse user response json
        var calculation: PowerCourseCalculation? = null
        val content = apiResponse.component1()?.content
        if (content != null) {
            calculation = App.instance.gson.fromJson(content, PowerCourseCalculation::class.java)
        }

        return Pair(calculation, apiResponse.component2())
    }

    private suspend fun fetchPowerCalculation(parameters: PowerCalculationParameters, fullDepth: Boolean = false): Result<FuelJson, FuelError> {
        // The query string already ends in "?", so the first parameter (course or distance) has no
        // leading "&" and must come before every parameter appended below, each of which starts
        // with "&".
        var request = getUsersWithUserIdPath() + "/race/prediction?"

        var courseCalcDistString = ""
        val distanceQueryString = parameters.distance.toString()

        // A course ID is sent together with the distance, never in place of it.
        if (parameters.courseID != null) {
            val courseIDCourseIDString: String = parameters.courseID.toString()
            courseCalcDistString = "course_id=$courseIDCourseIDString&race_distance=$distanceQueryString"
        } else {
            courseCalcDistString = "race_distance=$distanceQueryString"
        }

        request += courseCalcDistString

        // Each target type adds at most one parameter, and a Power or Time target whose value is
        // null adds nothing.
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
        request += if (parameters.environment.surfaceType != null) "&surface=${parameters.environment.surfaceType}" else ""

        // Ask for the complete calculation depth
        request += if (fullDepth) "&depth=complete" else ""

        DebugLogger.LOGD("race calculation request: $request")
        return Fuel.get(request).awaitResult(jsonDeserializer())
    }

    suspend fun getUserLordezaDevice(): Pair<List<LordezaPod>?, FuelError?> {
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

    suspend fun getFullPdc(): Pair<PdcResponse?, FuelError?> {
        // The PDC window starts 90 days before today's local date.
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
        // The window ends one day past today's UTC date and starts 15 months before that end; both
        // bounds are sent as MM-dd-yyyy.
        val toDate = LocalDate.now(ZoneOffset.UTC).plusDays(1)
        val fromDate = toDate.minusMonths(15)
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
            val history: List<CriticalPowerHistoricalPoint> = App.instance.gson.fromJson(content, object : TypeToken<List<CriticalPowerHistoricalPoint>>() {}.type)

            return Pair(history, apiResponse.component2())
        }
        return Pair(null, apiResponse.component2())
    }

    suspend fun saveNotificationPreferences(notificationPreferences: NotificationPreferences): FuelError? {
        val userPrefs = UserPrefs(notificationPrefs = notificationPreferences)
        // Only the error is kept; the preferences echoed by the server are dropped.
        return saveUserPreferences(userPrefs).second
    }

    suspend fun saveUserPreferences(userPrefs: UserPrefs): Pair<UserPrefs?, FuelError?> {
        val request = Fuel.patch(getUsersWithUserIdPath() + "/prefs").jsonBody(App.instance.gson.toJson(userPrefs)).awaitResult(jsonDeserializer())
        // Gson returns null for null input, so on failure the first element is null and the error
        // is in the second.
        return Pair(App.instance.gson.fromJson(request.component1()?.content, UserPrefs::class.java), request.component2())
    }

    suspend fun getUserPreferences(): Pair<UserPrefs?, FuelError?> {
        val request = Fuel.get(getUsersWithUserIdPath() + "/prefs").awaitResult(jsonDeserializer())
        val content = request.component1()?.content
        // Preferences are parsed only when there is content and no error; otherwise just the error
        // is returned.
        if (content != null && request.component2() == null) {
            return Pair(App.instance.gson.fromJson(content, UserPrefs::class.java), null)
        }
        return Pair(null, request.component2())
    }

    suspend fun forceThirdPartyWorkoutFetch(): Result<FuelJson, FuelError> {
        // The raw result is returned unparsed, so the caller handles both content and error.
        return Fuel.get(getUserWorkoutsPath() + "/fetch/thirdparty").awaitResult(nullableToEmptyArrayJsonDeserializer())
    }
}
