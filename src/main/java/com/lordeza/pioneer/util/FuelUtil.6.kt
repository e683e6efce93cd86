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
import com.google.gson.JsonSyntaxException
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork
import com.lordeza.pioneer.post_run.moreoptions.DownloadOption
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

object FuelUtil {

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
        // The fields query is appended only when keysToAsk is given.
        path += fieldsString.takeIf { it.isNotNullOrBlank() } ?: ""
        var request = Fuel.get(path)
        movingTime?.let { time ->
            val hours = Duration.ofSeconds(time.toLong()).toHours()
            // Only activities with over two hours of moving time change the read timeout, using
            // hours × 1000 ms. A 3.5-hour activity gives 3 hours and a 3000 ms timeout.
            if (hours > 2) {
                request = request.timeoutRead(hours.toInt() * 1000)
            }
        }
        val (json, error ) = request.awaitResult(jsonDeserializer())
        val detail = json?.content?.let { App.instance.gson.fromJson(it, ActivityDetail::class.java) }
        return detail to error
    }

    fun downloadActivityFile(
        runId: Long,
        downloadOption: DownloadOption,
        handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit
    ){
        val path = "${getUsersWithUserIdPath()}/activities/$runId/${downloadOption.extension}"
        getWithHandle(path, handler)
    }

    suspend fun checkForUsernameError(username: String): ValidationErrorStringRes? {
        logd("Checking for Username Error!!")
        // The username is URL-encoded so characters such as & or spaces cannot alter the query.
        val path = "${App.getLordezaApiUri()}/b/stats/user?username=${URLEncoder.encode(username, "utf-8")}&metadata=count"
        val (json, error) = Fuel.get(path).awaitResult(jsonDeserializer())
        // A count above zero means the username is taken. A body with no readable count is
        // reported as a server failure. The body is checked before the error.
        json?.let { try { it.obj().let { if (it.getInt("count") > 0) return ValidationErrorStringRes(R.string.input_error_username_taken) } } catch (ex: Exception) {return ValidationErrorStringRes(R.string.error_server_failure)} }
        // Status 500 maps to server failure and any other failure to unknown. A null return means
        // no validation error.
        error?.let { return ValidationErrorStringRes(if (error.response.statusCode != 500) R.string.error_unknown else R.string.error_server_failure) }
        return null
    }

    suspend fun checkForEmailError(email: String): ValidationErrorStringRes? {
        logd("Checking for Email Error!!")
        val path = "${App.getLordezaApiUri()}/b/stats/user?email=${URLEncoder.encode(email, "utf-8")}&metadata=count"
        val (json, error) = Fuel.get(path).awaitResult(jsonDeserializer())
        // Same rules as the username check, with an "account exists" message.
        json?.let { try { it.obj().let { if (it.getInt("count") > 0) return ValidationErrorStringRes(R.string.onboard_error_sign_up_account_exists_msg) } } catch (ex: Exception) {return ValidationErrorStringRes(R.string.error_server_failure)} }
        error?.let { return ValidationErrorStringRes(if (error.response.statusCode != 500) R.string.error_unknown else R.string.error_server_failure) }
        return null
    }

    fun createNewUser(
        newUser: NewUser,
        handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit
    ) {
        val path = "${App.getLordezaApiUri()}/b/users"
        val gsonString = App.instance.gson.toJson(newUser).toString()
        Fuel.post(path)
            .jsonBody(gsonString)
            .responseJson { request, response, result ->
                handler(request, response, result)
            }
    }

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

    suspend fun chooseTrainingPlan(planID: Long, startTimestamp: Long, endTimestamp: Long, raceType: String, planPrefs: JSONObject?, onlyRequestPreview: Boolean = false, longRunDay: Int? = null): Pair<UserTrainingPlanNetwork?, FuelError?> {
        val encodedRaceType = URLEncoder.encode(raceType, "utf-8")
        // Plan preferences travel Base64-encoded inside the query string.
        val planPrefsStr = Util.jsonToBase64String(planPrefs)
        var path = "${getUsersWithUserIdPath()}/plans?id=${planID}&start_ts=${startTimestamp}&end_ts=${endTimestamp}&race_type=${encodedRaceType}&userid=${GlobalVar.getUserId()}&planprefs=$planPrefsStr&${localeHeader()}"

        if (onlyRequestPreview) path += "&dry_run=true"

        DebugLogger.LOGD("training plan request url: $path")
        // Plan generation gets a 30-second read timeout.
        val (json, error) = Fuel.post(path).timeoutRead(30_000).awaitResult(jsonDeserializer())
        // A blank body or malformed JSON yields a null plan, even when error is also null.
        val network = json?.content?.takeIf { it.isNotNullOrBlank() }?.let {
            try {
                val networkInfo = App.instance.gson.fromJson(it, UserTrainingPlanNetwork::class.java)
                //When scheduling a plan, log analytics event
                if (onlyRequestPreview) {
                    //Offset the plan day numbers by the days since Monday
                    val currentDate = DateUtil.timestampToLocalDate(startTimestamp)
                    // Example: a start date on Wednesday has Monday two days earlier, so
                    // adjustmentDays is 2. Plan day 0 becomes day 2, and a phase covering days 0–6
                    // becomes days 2–8.
                    val currentMonday = currentDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                    val adjustmentDays = ChronoUnit.DAYS.between(currentMonday, currentDate)
                    // Only preview responses are shifted. Scheduled plans keep the day numbers the
                    // server returned.
                    networkInfo.plan.workoutInfos?.forEach { it.day += adjustmentDays.toInt() }
                    networkInfo.plan.phases?.forEach { it.startDay += adjustmentDays.toInt(); it.endDay += adjustmentDays.toInt() }
                } else {
                    // Analytics are logged only for a real scheduling request whose body parsed.
                    // Previews and failed parses log nothing.
                    logAnalyticsForScheduledPlan(networkInfo, longRunDay)
                }
                networkInfo
            }
            catch (ex: JsonSyntaxException) { null }
        }
        return network to error
    }

    private fun logAnalyticsForScheduledPlan(tpNetwork: UserTrainingPlanNetwork, longRunDay: Int?) {
        val properties = mutableListOf(
            AnalyticsUtil.EventProperty.PlanID.id to tpNetwork.id,
            AnalyticsUtil.EventProperty.TrainingPlanId.id to tpNetwork.plan.id,
            AnalyticsUtil.EventProperty.TrainingPlanStartDay.id to tpNetwork.startDate.dayOfWeek.name,
            AnalyticsUtil.EventProperty.TrainingPlanEndDay.id to (tpNetwork.endDate?.dayOfWeek?.name ?: ""),
            AnalyticsUtil.EventProperty.TrainingPlanTotalDays.id to (tpNetwork.plan.lastDayOfPlan() + 1)
        )
        // Negative or null long-run days leave the property out.
        if (longRunDay != null && longRunDay >= 0)
            properties.add(Pair(
                AnalyticsUtil.EventProperty.TrainingPlanLongRunOn.id,
                DayOfWeek.of(if (longRunDay == 0) 7 else longRunDay).name
            ))
        App.analytics.logEvent(AnalyticsUtil.Event.TrainingPlanScheduled, properties)
    }

}
