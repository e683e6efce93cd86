package com.lordeza.pioneer.util

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.network.TrainingPlanLibraryCollectionNetwork
import com.lordeza.pioneer.network.model.CreateTrainingPlanRequestV2
import com.lordeza.pioneer.network.model.FormPowerRegressionResponse
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

object FuelUtil {

  suspend fun getTrainingWorkoutTemplateForType(tpType: TrainingPlanWorkoutType): Pair<Workout?, FuelError?> {
    val (json, error) = Fuel.get("${getSysPlanPhasesPath()}/template/${tpType.serviceId}").awaitResult(jsonDeserializer())
    json?.content?.let { content ->
      val workout: Workout = App.instance.gson.fromJson(content, Workout::class.java)
      return workout to error
    }
    return null to error
  }

  suspend fun createOrUpdateTrainingPlan(trainingPlan: TrainingPlan): Pair<TrainingPlan?, FuelError?> {
    val request =
        if (trainingPlan.id == -1L || trainingPlan.id == 0L) {
          Fuel.post("${getUsersWithUserIdPath()}/plans/template").timeoutRead(30_000)
        } else {
          Fuel.put("${getUsersWithUserIdPath()}/plans/template/${trainingPlan.id}").timeoutRead(30_000)
        }
    val (json, error) = request.jsonBody(App.instance.gson.toJson(trainingPlan).toString()).awaitResult(jsonDeserializer())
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

  suspend fun createTrainingPlanV2(libraryId: String, createTrainingPlanRequest: CreateTrainingPlanRequestV2): Pair<TrainingPlan?, FuelError?> {
    val request = "${getUsersWithUserIdPath()}/plans/template/generate?version=2"
    val (json, error) = Fuel.post(request).jsonBody(App.instance.gson.toJson(createTrainingPlanRequest).toString()).awaitResult(jsonDeserializer())
    json?.content?.let { content ->
      val trainingPlan: TrainingPlan =
          App.instance.gson.fromJson(content, TrainingPlan::class.java)

      // The library id comes from the caller, not from the response body.
      trainingPlan.libraryId = libraryId

      // The generated plan is saved as JSON, with its libraryId already set, before it is returned
      // to the caller.
      GlobalVar.saveGeneratedPlanToCreate(App.instance.gson.toJson(trainingPlan))

      return trainingPlan to error
    }
    return null to error
  }

  suspend fun deleteTrainingPlanTemplate(trainingPlanId: Long): FuelError? {
    val (json, error) = Fuel.delete("${getUsersWithUserIdPath()}/plans/template/${trainingPlanId}").awaitResult(jsonDeserializer())
    // The deletion is logged only when a body came back, so a failed delete records no event.
    if (json != null) {
      App.analytics.logEvent(
          AnalyticsUtil.Event.TrainingPlanDeleted,
          arrayListOf(AnalyticsUtil.EventProperty.TrainingPlanId.id to trainingPlanId)
      )
    }
    return error
  }

  suspend fun createLibrary(libraryName: String, order: Int): Pair<TrainingPlanLibraryCollectionNetwork?, FuelError?> {
    // A null user id is sent as an empty string.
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

  suspend fun fetchFormPowerRegressionWithEnvironmentSettings(): Pair<FormPowerRegressionResponse?, FuelError?> {
    val (json, error) = Fuel.get("${getUsersWithUserIdPath()}/form-power-regression").awaitResult(jsonDeserializer())
    if (json != null) {
      // A parsed body always returns a null error here, while the other calls pass the Fuel error
      // through.
      return App.instance.gson.fromJson(json.content, FormPowerRegressionResponse::class.java) to null
    }
    return null to error
  }
}
