package com.lordeza.pioneer.util

import com.android.billingclient.api.Purchase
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
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.Event
import com.lordeza.pioneer.model.ExistingUser
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.UserEvent
import com.lordeza.pioneer.room.PainInfo
import com.lordeza.pioneer.room.PainSideInfo
import com.lordeza.pioneer.room.RunSummary
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object FuelUtil {

    fun addApparel(apparel: Apparel,handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit){
        Fuel.post("${getUsersWithUserIdPath()}/apparel").jsonBody(App.instance.gson.toJson(apparel).toString()).responseJson{ request, response, result ->  handler(request, response, result) }
    }

    fun createEvent(event: Event, handler: (Request, Response, Result<FuelJson, FuelError>,Event? )-> Unit){
        Fuel.post("${getPathApiV1()}/events").jsonBody(App.instance.gson.toJson(event).toString()).responseJson{ request, response, result ->  handler(request, response, result,getObjectFromFuelResult(result,Event::class.java)) }
    }

    fun createUserEvent(userEvent: UserEvent, handler: (Request, Response, Result<FuelJson, FuelError>,UserEvent? )-> Unit){
        Fuel.post("${getUsersWithUserIdPath()}/events").jsonBody(App.instance.gson.toJson(userEvent).toString()).responseJson{ request, response, result ->  handler(request, response, result,getObjectFromFuelResult(result,UserEvent::class.java)) }
    }

    fun sendPurchase(purchase: Purchase, handler: (Request, Response, Result<FuelJson, FuelError>)-> Unit){
        val jsonObject = JSONObject()
        // If a put throws, the request is still posted with whatever keys were added before it.
        try {
            jsonObject.put("token", purchase.purchaseToken)
            jsonObject.put("package_name", purchase.packageName)
            // Only the first SKU is sent. If there is none, the null value leaves subscription_id
            // out of the body.
            jsonObject.put("subscription_id", purchase.skus.firstOrNull())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Fuel.post("${getCanyonPath()}/playstore/ack")
                .jsonBody(jsonObject.toString())
                .responseJson{ request, response, result ->  handler(request, response, result) }
    }

    fun updateExistingUser(existingUser: ExistingUser, handler: (Request, Response, Result<FuelJson, FuelError>)-> Unit){
        // The fields query lists every key in the serialized user, so the server is told to update
        // exactly what the body holds.
        val hashmap = JSONObject(App.instance.gson.toJson(existingUser)).keys()
        val additionalFields = hashmap.asSequence().joinToString(",")
        val path = "${getUsersWithUserIdPath()}?fields=${additionalFields}"
        Fuel.put(path).jsonBody(App.instance.gson.toJson(existingUser).toString()).responseJson{ request, response, result ->  handler(request, response, result) }
    }

    suspend fun updateExistingUser(existingUserPrefsToChange: Map<String,String>): Pair<User?, FuelError?> {
        // Each map key becomes a field name. For example, {"units": "metric"} gives ?fields=units.
        val path = "${getUsersWithUserIdPath()}?fields=${existingUserPrefsToChange.keys.joinToString(",")}"
        val result = Fuel.put(path).jsonBody(App.instance.gson.toJson(existingUserPrefsToChange)).awaitResult(jsonDeserializer())
        // On success the first value is the parsed User and the error is null. On failure the
        // first is null and the second holds the error.
        return result.component1()?.content?.let { App.instance.gson.fromJson(it , User::class.java) } to result.component2()
    }

    suspend fun updateRunReportAwait(runSummary: RunSummary):  Pair<RunSummary?, FuelError?> {
        val fields = mutableListOf<Pair<String, Any?>>()

        val parameters = runSummary.painInfos.orEmpty()

        // Pain on both sides of one body part is sent as a single BOTH entry
        val finalParameters = mutableListOf<PainInfo>()
        // groupBy keeps locations in the order they first appear.
        val groupedParameters = parameters.groupBy { it.location }
        groupedParameters.forEach { groupedParameter ->
            val sides: MutableList<PainSideInfo> = groupedParameter.value.mapNotNull { it.side }.toMutableList()
            // Entries with a null side are left out of this check but kept in the else branch. For
            // example, knee LEFT plus knee RIGHT becomes one knee BOTH copied from the first knee
            // entry, while knee LEFT twice stays as two entries.
            if (sides.contains(PainSideInfo.BOTH) || (sides.contains(PainSideInfo.LEFT) && sides.contains(PainSideInfo.RIGHT))){
                finalParameters.add(groupedParameter.value.first().copy(side = PainSideInfo.BOTH))
            } else {
                finalParameters.addAll(groupedParameter.value)
            }
        }
        val finalJSONArray = JSONArray(finalParameters.map { JSONObject(App.instance.gson.toJson(it)) })

        // A missing type, surface type or feel is sent as "" and a missing rpe as 0, not as null.
        // JSONObject.put with a null value removes the key, so a null here would drop it from the
        // body.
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
        // The query fields and the body are both built from the same list, so they name the same
        // keys.
        val params = parametersToFieldString(fields)
        val jsonObject = JSONObject()
        fields.forEach { keyValue ->
            jsonObject.put(
                keyValue.first,
                keyValue.second,
                )
        }
        val result = Fuel.put("${getActivitiesPath()}/${runSummary.id}${params}")
            .jsonBody(jsonObject.toString())
            .awaitResult(jsonDeserializer())
        // Returns the parsed RunSummary, or null when the request failed, paired with the error if
        // there is one.
        return result
            .component1()
            ?.content?.let { App.instance.gson.fromJson(it , RunSummary::class.java) }
            .let {
                it to result.component2()
            }
    }

    fun updateRunReportRun(runSummary: RunSummary, onSuccess: (RunSummary) -> Unit, onFailure: (FuelError) -> Unit) {
        val fields = mutableListOf<Pair<String, Any?>>()

        // Unlike updateRunReportAwait, missing values here stay null, so those keys are left out
        // of the JSON body built in updateRun.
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

        // onSuccess receives the runSummary passed in, not the server's response body.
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
                .jsonBody(App.instance.gson.toJson(apparel).toString())
                .responseJson { request, response, result -> handler(request, response, result) }
    }

}
