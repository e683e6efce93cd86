package com.lordeza.pioneer.util

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.nullableToEmptyArrayJsonDeserializer
import com.lordeza.pioneer.getstarted.GetStartedFlowOption
import com.lordeza.pioneer.getstarted.v2.FlowStarter
import com.lordeza.pioneer.model.getstarted.EstimationStatus
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

// Suspending network calls for the get-started flow and the critical power
// baseline, plus the analytics helper for opting out.
object FuelUtil {

    suspend fun postGetStartedChosenFlow(historicalBestEffort : GetStartedFlowOption): FuelError? {
        val extraMap = mutableMapOf("first_cp_source" to historicalBestEffort)
        val req = Fuel.post(getUsersWithUserIdPath() + "/training/onboarding")
                .jsonBody(App.instance.gson.toJson(extraMap))
        // Only the error is returned, and the response body is dropped. A null result means the
        // request succeeded.
        return req.awaitResult(nullableToEmptyArrayJsonDeserializer()).component2()
    }

    suspend fun postGetStartedState(getStartedState : GetStartedState, flowStarter : FlowStarter = FlowStarter.GET_STARTED): Pair<GetStartedState?, FuelError?> {
        val req = Fuel.post(getUsersWithUserIdPath() + "/training/cp/estimation")
                .jsonBody(App.instance.gson.toJson(getStartedState))
        val jsonReq = req.awaitResult(nullableToEmptyArrayJsonDeserializer())
        val json = jsonReq.component1()
        val getStartedState = json?.let { App.instance.gson.fromJson(it.content, GetStartedState::class.java) }
        // The event is logged only when the server returned a body that parsed into a state. A
        // failed request logs nothing.
        getStartedState?.let {
            val props = App.analytics.getPropertiesFromGettingStarted(it).toMutableList()
            // Starter-specific properties are appended after the ones derived from the returned
            // state.
            props.add(Pair(AnalyticsUtil.EventProperty.GetStartedScheduledFlowStarter.id, flowStarter.id))
            if (flowStarter == FlowStarter.GET_STARTED) {
                // With no stored date, today is used, so the reported day count is 0.
                val firstTimeGetStartedDisplayedWhenPodConnected = GlobalVar.firstTimeGetStartedDisplayedWhenPodConnected ?: LocalDate.now()
                // Counts whole calendar days. For example, first shown on the 1st and scheduled on
                // the 6th gives 5.
                val daysElapsed = ChronoUnit.DAYS.between(firstTimeGetStartedDisplayedWhenPodConnected, LocalDate.now()).toInt()
                props.add(Pair(AnalyticsUtil.EventProperty.GetStartedDaysFromCardToScheduleAfterPodCon.id, daysElapsed))
            }
            App.analytics.logEvent(AnalyticsUtil.Event.GettingStartedSchedule, props, null)
        }
        return Pair(getStartedState, jsonReq.component2())
    }

    suspend fun fetchGetStartedState(): Pair<GetStartedState?, FuelError?> {
        val req = Fuel.get(getUsersWithUserIdPath() + "/training/cp/estimation")
        val jsonReq = req.awaitResult(nullableToEmptyArrayJsonDeserializer())
        val json = jsonReq.component1()
        val getStartedState = json?.let { App.instance.gson.fromJson(it.content, GetStartedState::class.java) }
        return Pair(getStartedState, jsonReq.component2())
    }

    suspend fun resetCriticalPower(resetAll: Boolean = false): Result<FuelJson, FuelError> {
        val extraMap = mapOf("reset_all" to resetAll)
        val req = Fuel.post(getUsersWithUserIdPath() + "/training/baseline/reset")
                .jsonBody(App.instance.gson.toJson(extraMap))
        return req.awaitResult(jsonDeserializer())
    }

    suspend fun optOutOfGetStartedFlow(): Pair<GetStartedState?, FuelError?> {
        val req = abortGetStartedFlow()
        App.instance.downloadOrUpdateEntities()
        // Entities are refreshed whatever the outcome, but the opt-out event is logged only when a
        // state was parsed from the response.
        if (req.first != null) {
            logOptOutAnalytic()
        }
        return req
    }

    suspend fun abortGetStartedFlow(): Pair<GetStartedState?, FuelError?> {
        val req = Fuel.delete(getUsersWithUserIdPath() + "/training/cp/estimation")
        val jsonReq = req.awaitResult(nullableToEmptyArrayJsonDeserializer())
        val json = jsonReq.component1()
        val getStartedState = json?.let { App.instance.gson.fromJson(it.content, GetStartedState::class.java) }
        // If the server refuses the delete, mark the estimation as discarded instead
        val code = jsonReq.component2()?.response?.statusCode
        // Only 400 and 500 fall back to marking the estimation as discarded, and the PATCH result
        // then replaces the DELETE result entirely. Any other error is returned unchanged.
        if (code == 400 || code == 500) {
            return discardGetStartedFlow()
        }
        return Pair(getStartedState, jsonReq.component2())
    }

    private suspend fun discardGetStartedFlow(): Pair<GetStartedState?, FuelError?> {
        val extraMap = hashMapOf<String, Any>("status" to EstimationStatus.DISCARDED)
        val req = Fuel.patch(getUsersWithUserIdPath() + "/training/cp/estimation")
                .body(App.instance.gson.toJson(extraMap))
        val jsonReq = req.awaitResult(nullableToEmptyArrayJsonDeserializer())
        val json = jsonReq.component1()
        val getStartedState = json?.let { App.instance.gson.fromJson(it.content, GetStartedState::class.java) }
        return Pair(getStartedState, jsonReq.component2())
    }

    private fun logOptOutAnalytic() {
        // Reads the stored state, not the abort response.
        val getStartedState = GlobalVar.startedFlowDoneState
        val today = LocalDate.now()

        val getStartedProperties = mutableListOf<Pair<String, Any?>>()
        if (getStartedState != null && getStartedState.isOngoing()) {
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
                (if (getStartedState != null && getStartedState.isOngoing()) {
                    App.analytics.getPropertiesFromGettingStarted(getStartedState)
                } else emptyList()) + getStartedProperties
        )
    }
}
