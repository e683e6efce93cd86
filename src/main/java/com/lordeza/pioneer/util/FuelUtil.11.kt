package com.lordeza.pioneer.util

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.getErrorMessage
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.nullableToEmptyArrayJsonDeserializer
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.TrainingPlanIrsListResponse
import com.lordeza.pioneer.model.trainingplan.TrainingPlanListResponse
import com.lordeza.pioneer.network.model.NewPhaseGenerateRequest
import com.lordeza.pioneer.network.model.PhaseType
import com.lordeza.pioneer.network.model.PhasesStructureResponse
import com.lordeza.pioneer.network.model.WorkoutInfoIrs
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugRequest
import org.json.JSONObject

object FuelUtil {

    suspend fun getSuggestedTrainingPlanTemplateBuilt(sugRequest: SugRequest): Pair<TrainingPlan?, FuelError?> {
        // The server counts the long run day shifted by one, wrapping 7 back to 0
        var longRunDay = sugRequest.longRunDay + 1
        // For example, 6 becomes 7 and wraps to 0, and 2 becomes 3. Only 7 is wrapped, so a value
        // of 7 or more goes out shifted but unwrapped.
        longRunDay = if (longRunDay == 7) 0 else longRunDay

        val localeHeader = localeHeader()
        val request = Fuel.get(
            "${getPathApiV1()}/plans/${sugRequest.planId}?${localeHeader}&num_weeks=${sugRequest.numWeeks}&long_run_day=$longRunDay"
        )
            .jsonDeserializer()
            .awaitResult()
        return when {
            // A missing body or content gives a null plan, paired with whatever error Fuel
            // reported, which may itself be null.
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

    suspend fun getSuggestedLordezaPlanTemplates(
        tagsToLook: RaceChoice? = null,
        daysPerWeek: Int,
        filterByCp: Boolean? = null,
        longRunDurationInSec: Int? = null,
        cpOverride: Double? = null
    ): Pair<TrainingPlanListResponse?, CharSequence?> {
        val params = mutableMapOf<String, Any>("continuous" to false)
            .apply {
                // With no race choice, the Intro goal type is sent.
                this["goal_type"] = (tagsToLook ?: RaceChoice.Intro).serverValue
                this["days_per_week"] = daysPerWeek
                filterByCp?.let { this["filter_by_cp"] = it }
                cpOverride?.let { this["cp_override"] = it }
                longRunDurationInSec?.let { this["longest_run_duration_in_sec"] = it }
            }

        // The preferences travel as base64-encoded JSON in the planprefs query parameter.
        val planPrefs = Util.jsonToBase64String(JSONObject(params.toMap()))

        val localeHeader = localeHeader()
        val path =
            "${getPathApiV1()}/plans?planprefs=$planPrefs" +
                    "&include_content=true&$localeHeader" +
                    "&version=2"
        logd(this, "This is path for plan request: $path")
        val request = Fuel.get(path)
            .jsonDeserializer()
            .awaitResult()
        return when {
            request.component1() == null || request.component1()?.content == null -> {
                // The FuelError is reduced to its message text for callers.
                return null to request.component2()?.getErrorMessage();
            }
            else -> {
                try {
                    val trainingPlanIrs =
                        App.instance.gson.fromJson(
                            request.component1()?.content,
                            TrainingPlanIrsListResponse::class.java
                        ).apply {
                            for ((i, plan) in planIrs.withIndex()) {
                                // daysPerWeek and secondsPerWeek are lists parallel to planIrs by
                                // index; a plan with no matching entry gets 0.
                                plan.daysPerWeek = this.daysPerWeek.getSafe(i) ?: 0
                                plan.secondsPerWeek = secondsPerWeek.getSafe(i) ?: 0
                            }
                        }

                    return trainingPlanIrs.toTrainingPlanListResponse() to request.component2()?.getErrorMessage();
                } catch (e: Exception) {
                    // Any parse or conversion failure becomes a non-null error text, which is
                    // empty if the exception has no message.
                    return null to (e.message ?: "");
                }
            }
        }
    }

    suspend fun getSupportedPhaseTypes(): Pair<List<PhaseType>?, FuelError?> {
        val phaseTypes = App.instance.phaseTypes

        // A cached non-empty list is returned without a network call. The cache is only filled
        // when the server returns at least one type, so an empty result triggers a new request on
        // every call.
        if (phaseTypes.isNullOrEmpty().not()) {
            return phaseTypes to null
        }

        return Fuel
            .get("${getSysPlanPhasesPath()}/types")
            .nullableToEmptyArrayJsonDeserializer()
            .awaitResult()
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
                            // The server answers with an object keyed by id, so each key is copied
                            // into its PhaseType.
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

    suspend fun getPhasesForWeeks(numWeeks: Int): Pair<PhasesStructureResponse?, FuelError?> {
        return Fuel.get("${getSysPlanPhasesPath()}?length=$numWeeks")
            .jsonDeserializer()
            .awaitResult()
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

    suspend fun deleteUser(): FuelError? {
        val request = Fuel.delete(getUsersWithUserIdPath())
            .jsonDeserializer()
            .awaitResult()
        // Only the error is returned; null means the delete succeeded.
        return request.component2()
    }

    suspend fun generatePhase(phaseRequest: NewPhaseGenerateRequest): Pair<List<WorkoutInfoIrs>?, FuelError?> {
        val request = Fuel.post(
            "${getUsersWithUserIdPath()}/plans/template/phases/generate"
        )
            .jsonBody(App.instance.gson.toJson(phaseRequest).toString())
            .nullableToEmptyArrayJsonDeserializer()
            .awaitResult()
        // Unlike the other calls, a missing response yields an empty list rather than null, paired
        // with the request error.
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

}
