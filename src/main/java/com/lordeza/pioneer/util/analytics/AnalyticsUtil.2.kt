package com.lordeza.pioneer.util.analytics

import com.google.gson.annotations.SerializedName
import com.lordeza.ble.CmdNakEvent
import com.lordeza.ble.toHexString
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.Event
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty

private const val FEATURE = "feature"

/**
 * A zero duration, stress or distance on the user info counts as unset and is replaced by the
 * workout's estimate, or 0 without a workout. For example, duration 0 with an estimate of 1800
 * reports 1800. The source is sent as its Gson JSON string.
 */
val UserWorkoutInfoWithWorkout.analyticsProperties: List<Pair<String, Any?>> get() = listOf(
    EventProperty.WorkoutID.id to itemId.toString(),
    EventProperty.WorkoutSource.id to App.instance.gson.toJson(userWorkoutInfo.source),
    EventProperty.WorkoutDuration.id to if (userWorkoutInfo.duration == 0) workout?.estimateDuration ?: 0 else userWorkoutInfo.duration,
    EventProperty.WorkoutStress.id to if (userWorkoutInfo.stress == 0.0) workout?.estimateStress ?: 0.0 else userWorkoutInfo.stress,
    EventProperty.WorkoutDistance.id to if (userWorkoutInfo.distance == 0.0) workout?.estimateDistance ?: 0.0 else userWorkoutInfo.distance,
    EventProperty.WorkoutType.id to (workout?.runType ?: "")
)

val Workout.analyticsProperties: List<Pair<String, Any?>> get() = listOf(
    EventProperty.WorkoutID.id to id.toString(),
    EventProperty.WorkoutDuration.id to (estimateDuration ?: 0.0),
    EventProperty.WorkoutStress.id to (estimateStress ?: 0.0),
    EventProperty.WorkoutDistance.id to (estimateDistance ?: 0.0),
    EventProperty.WorkoutType.id to (runType ?: "")
)

val Workout.editedAnalyticsProperties: List<Pair<String, Any?>> get() = listOf(
    EventProperty.WorkoutID.id to id.toString(),
    EventProperty.EditedToWorkoutDuration.id to (estimateDuration ?: 0.0),
    EventProperty.EditedToWorkoutStress.id to (estimateStress ?: 0.0),
    EventProperty.EditedToWorkoutDistance.id to (estimateDistance ?: 0.0),
    EventProperty.EditedToWorkoutType.id to (runType ?: "")
)

/**
 * Wraps this info without setting a workout, so it shares keys and zero-fallback rules with the
 * wrapper's list.
 */
val UserWorkoutInfo.analyticsProperties: List<Pair<String, Any?>> get() {
    val uwiww = UserWorkoutInfoWithWorkout()
    uwiww.userWorkoutInfo = this
    return uwiww.analyticsProperties
}

val RunSummary.analyticsProperties: List<Pair<String, Any?>> get() {
    return listOf(
        EventProperty.RunDistance.id to distance,
        EventProperty.RunDuration.id to movingTime,
        EventProperty.RunElevationGain.id to gain,
        EventProperty.RunFeel.id to (feel?.value ?: ""),
        EventProperty.RunID.id to id,
        EventProperty.RunIsFavorite.id to favorite,
        EventProperty.RunPerceivedEffort.id to (rpe?.value?.toString() ?: ""),
        EventProperty.RunSource.id to (source ?: ""),
        EventProperty.RunStress.id to stress,
        EventProperty.RunSurface.id to (surfaceType?.value ?: ""),
        EventProperty.RunType.id to (type?.value ?: ""),
        EventProperty.RunWorkoutId.id to workoutID,
        EventProperty.RunApparelIds.id to (apparelIDs?.joinToString() ?: "")
    )
}

val WorkoutCollection.analyticsProperties: List<Pair<String, Any?>> get() {
    return listOf(
        EventProperty.CollectionID.id to id,
        EventProperty.IsShared.id to (source == Source.SYSTEM)
    )
}

val UserTrainingPlanInfo.analyticsProperties: List<Pair<String, Any?>> get() {
    return listOf(
        EventProperty.PlanID.id to id.toString()
    )
}

val TrainingPlan.analyticsProperties: List<Pair<String, Any?>> get() {
    return listOf(
        EventProperty.TrainingPlanId.id to id.toString()
    )
}

fun CmdNakEvent?.logAnalyticsForNak(lordezaPod: LordezaPod?) {
    // Logs nothing unless both the event and the pod are present.
    if (this == null || lordezaPod == null) return

    val runningServices = App.instance.runningServicesClassNames.joinToString()
    App.analytics.logEvent(Event.LordezaPodNakReceived, lordezaPod.podAnalyticProps + arrayListOf(
        "cmd" to toHexString(cmd),
        "cmd_hex" to toHexString(cmd),
        EventProperty.Reason.id to reason,
        "nak_cmd_id" to commandId,
        "nak_cmd_id_hex" to toHexString(commandId),
        "view_screen_last_opened" to (App.instance.lastScreenViewed ?: ""),
        "running_services" to runningServices
    ))
}

// Non-null fields keyed by their serialized names, without internal entries, plus pain and effort values
@Throws(IllegalAccessException::class)
fun RunSummary.toAnalyticsMapEntries(): Map<String, Any?> {
    // declaredFields also returns static fields, such as companion references and constants. The
    // key filter below removes them.
    val fields = RunSummary::class.java.declaredFields
    val thisClass = this
    // Null fields are dropped, so a key is absent rather than null.
    val allVals = fields.mapNotNull { field ->
        field.isAccessible = true
        val value = field.get(thisClass)
        value?.let {
            (field.getAnnotation(SerializedName::class.java)?.value ?: field.name) to value
        }
    }.toMap()

    // Keys are matched by substring, so any key containing "map" is also dropped. The raw "rpe"
    // object is removed here and re-added below as its value.
    val filtered = allVals.filterKeys {
        !it.contains("Companion")
                && !it.contains("map")
                && !it.contains("SOURCE_NON_AUTOMATIC_PAIRING")
                && !it.contains("rpe")
    }

    // The key is lowercased, so location "Knee" becomes "pain_knee" and maps to its side. When
    // locations repeat, the later entry wins.
    val withPainInfos = filtered + (painInfos?: listOf()).map {
            "pain_${it.location}".lowercase() to it.side
        }

    // These two keys are always present and may be null. The severity average skips null levels,
    // so an empty or all-null pain list averages to NaN.
    return withPainInfos + ("rpe" to rpe?.value) + ("pain_severity" to painInfos?.mapNotNull { it.level }?.average())
}

@Throws(IllegalAccessException::class)
inline fun <reified T : Any> T.toAnalyticsMap(): Map<String, Any> {
    val fields = T::class.java.declaredFields
    val thisClass = this
    val allVals = fields.mapNotNull { field ->
        field.isAccessible = true
        val value = field.get(thisClass)
        value?.let {
            (field.getAnnotation(SerializedName::class.java)?.value ?: field.name) to value
        }
    }.toMap()

    return allVals
}
