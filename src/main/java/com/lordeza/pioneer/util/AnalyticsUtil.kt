/*
 * Builds analytics event payloads and sends them through App.mixpanel. Callers pick an Event and
 * either pass their own key/value pairs or use a builder that maps model fields to EventProperty
 * keys. The builders cover plans, apparel, user events, power targets, activities, workouts and
 * collections. Every send path ends in logEvent, which copies the pairs into a JSONObject before
 * tracking. Identity is handled on its own path: logIn ties the tracking ids to a user, updateUser
 * reads the stored profile from App.prefs and registers it, and logOut resets the client.
 */
package com.lordeza.pioneer.util

import android.os.Build
import com.google.gson.Gson
import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.TrainingBaseline
import com.lordeza.pioneer.model.UserEvent
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserTrainingPlanInfo
import org.json.JSONObject
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.util.AnalyticsUtil.EventProperty

object AnalyticsUtil
{
    const val SAVE_SOURCE   = "SAVE_SOURCE"

    // Overload for toggle-style events: it sends a single "enabled" property that carries the
    // isEnabled flag.
    fun logEvent(event: Event, isEnabled: Boolean)
    {
        logEvent(event, listOf( Pair("enabled", isEnabled) ))
    }

    // With neither properties nor saveSource, only event.id is tracked. Otherwise the pairs are
    // put into the JSON in list order, so a later pair with the same key overwrites an earlier
    // one. saveSource is written last under workout_save_source. An empty list still takes the
    // JSON branch and tracks an empty object. With org.json, a pair whose value is null removes
    // that key rather than storing null.
    fun logEvent(event: Event, properties: List< Pair<String, Any?> >? = null, saveSource: WorkoutSaveSource? = null)
    {
        val propsJSON = JSONObject()
        logd(this, Tag.MIXPANEL, "Logging event: " + event.id + " with properties " + properties)
        if (properties == null && saveSource == null)
        {
            App.mixpanel.track(event.id)
        }
        else
        {
            properties?.forEach { prop -> propsJSON.put(prop.first, prop.second) }
            saveSource?.let { propsJSON.put(EventProperty.WorkoutSaveSource.id, it.analyticId) }
            App.mixpanel.track(event.id, propsJSON)
        }
    }

    // Works on a copy so the caller's list is never changed. The save source goes in as an
    // ordinary pair, and saveSource is not passed on to logEvent, so the key is written only once.
    fun logWorkoutEvent(workoutOpened: Event, properties: List<Pair<String, Any?>>, saveSource: WorkoutSaveSource? = null)
    {
        val propertiesWithSaveSource = properties.toMutableList()

        saveSource?.let {
            propertiesWithSaveSource.add(Pair(EventProperty.WorkoutSaveSource.id, it.analyticId))
        }

        logEvent(workoutOpened, propertiesWithSaveSource)
    }

    fun getPlanProperties(plan: UserTrainingPlanInfo): List< Pair<String, Any?> >
    {
        // Tags may be null. They fall back to an empty list so the plan_tags key is always sent.
        val planTag = plan.plan.tags

        return listOf<Pair<String, Any?>>(
            Pair(EventProperty.UserPlanID.id,   plan.id),
            Pair(EventProperty.PlanID.id,       plan.plan.ID),
            Pair(EventProperty.PlanRaceType.id, plan.raceType),
            Pair(EventProperty.PlanTags.id,     planTag ?: emptyList())
        )
    }

    // Returns null for a null apparel. logEvent treats a null list as "no properties" and tracks
    // the bare event. A null model type sends a null value, which drops apparel_type from the
    // JSON.
    fun getApparelProperties(apparel: Apparel?): List< Pair<String, Any?> >?
    {
        return apparel?.let {
            listOf(
                Pair(EventProperty.ApparelID.id,        apparel.id),
                Pair(EventProperty.ApparelBrand.id,     apparel.model.brand),
                Pair(EventProperty.ApparelModel.id,     apparel.model.name),
                Pair(EventProperty.ApparelType.id,      apparel.model.type?.name),
                Pair(EventProperty.ApparelDefault.id,   apparel.default)
            )
        }
    }

    // The Event parameter is the model type, not AnalyticsUtil.Event, so it is written fully
    // qualified. Missing optional fields become 0L, "" or 0.0 so each key carries a value.
    // Distance is passed through unchanged.
    fun getEventAndUserEventProperties(event: com.lordeza.pioneer.model.Event, userEvent: UserEvent): List< Pair<String, Any?> >
    {
        return listOf(
            Pair(EventProperty.UserEventID.id,  userEvent.id),
            Pair(EventProperty.PlanID.id,       userEvent.planID ?: 0L),
            Pair(EventProperty.CourseID.id,     event.courseID ?: 0L),
            Pair(EventProperty.Surface.id,      event.surface ?: ""),
            Pair(EventProperty.Elevation.id,    event.elevation ?: 0.0),
            Pair(EventProperty.Temperature.id,  event.temperature ?: 0.0),
            Pair(EventProperty.Humidity.id,     event.humidity ?: 0.0),
            Pair(EventProperty.Distance.id,     event.distance),
        )
    }

    // A SuggestedPower target sends "recommended" with value 0.0 and unit "W", and ignores any
    // stored value. Other types send "manual" with target.value, or 0.0 when it is null. The unit
    // is "s" only for Time and "W" for everything else. For example, a Time target of 1200 becomes
    // manual, 1200.0, "s".
    fun getTargetProperties(target: PowerCalculationTarget): List< Pair<String, Any?> >
    {
        return listOf(
            Pair(EventProperty.TargetType.id,  if (target.type == PowerCalculationTarget.Type.SuggestedPower) "recommended" else "manual"),
            Pair(EventProperty.TargetValue.id, if (target.type == PowerCalculationTarget.Type.SuggestedPower) 0.0 else target.value ?: 0.0),
            Pair(EventProperty.TargetUnit.id,  if (target.type == PowerCalculationTarget.Type.Time) "s" else "W"),
        )
    }

    // Assembles the profile from App.prefs, filling each missing string with its default. Height
    // and weight are reported in metric units. Age and tenure are computed against the current
    // date, so the result changes over time even with unchanged prefs.
    private fun getUserProperties(userID: String): JSONObject
    {
        val props = JSONObject()
        val name = App.prefs.getString("user_name", "") ?: ""
        val email = App.prefs.getString("user_email", "") ?: ""
        val isCpAuto = App.prefs.getBoolean("user_cp_auto", false)
        val gender = App.prefs.getString("user_gender", "") ?: ""
        val selectedRace = App.prefs.getString("user_race", "") ?: ""
        val unitSystem = App.prefs.getString("user_unit", "meters") ?: "meters"
        var height = App.prefs.getInt("user_height", GlobalVar.DEFAULT_HEIGHT)
        var weight = App.prefs.getInt("user_weight", GlobalVar.DEFAULT_WEIGHT)
        // Stored values follow the user's unit choice, so imperial entries are converted with Util
        // before reporting.
        if (unitSystem == "feet") {
            height = Util.inchToCm(height)
            weight = Util.lbsToKg(weight)
        }
        val firstName = App.prefs.getString("user_first_name", "") ?: ""
        val lastName = App.prefs.getString("user_last_name", "") ?: ""
        val fullName = "$firstName $lastName"

        var birthDay = App.prefs.getInt("user_birth_day", 1)
        var birthMonth = App.prefs.getInt("user_birth_month", 1)
        val birthYear = App.prefs.getInt("user_birth_year", 1984)
        // Clamps month and day into a valid calendar date before LocalDate.of, which would
        // otherwise throw. For example, a stored 31 February 1990 is reported as 28 February 1990.
        // A stored day of 0 becomes 1.
        if (birthMonth < 1) {
            birthMonth = 1
        } else if (birthMonth > 12) {
            birthMonth = 12
        }
        val lengthOfBirthMonth = YearMonth.of(birthYear, birthMonth).lengthOfMonth()
        if (birthDay < 1) {
            birthDay = 1
        } else if (birthDay > lengthOfBirthMonth) {
            birthDay = lengthOfBirthMonth
        }
        val birthDate = LocalDate.of(birthYear, birthMonth, birthDay)
        // Counts whole years only. Someone whose birthday falls later this year is one year
        // younger than the difference in calendar years.
        val age = ChronoUnit.YEARS.between(birthDate, LocalDate.now())

        val trainingBaselineStr = App.prefs.getString("user_training_baseline", "") ?: ""
        // CP is read from the TrainingBaseline JSON stored in prefs. It is 0 when nothing is
        // stored.
        val cp = if (trainingBaselineStr.isNotEmpty()) Gson().fromJson(trainingBaselineStr, TrainingBaseline::class.java).cp else 0.0f
        // Watts per kilogram, using the metric weight, for example 300 / 75 = 4.0. A zero weight
        // reports 0.0 instead of an infinite ratio.
        val cpWkg = if (weight == 0) 0.0 else cp / weight
        val createdTime = App.prefs.getString( "user_created_time", null )
        val createdDateTime = if( createdTime != null ) DateUtil.instantStringToLocalDate( createdTime ) else null
        // Whole months since the stored creation instant. It is 0 when no creation time was saved.
        val monthsAsUser = if( createdDateTime != null ) ChronoUnit.MONTHS.between( createdDateTime, LocalDate.now() ) else 0L
        val languageCode = GlobalVar.getStoredLanguage()
        val isUserPionner = MembershipUtil.userIsPioneer()
        val userAccessLevel = MembershipUtil.userSubscriptionAccessLevel().backendStr

        props.put("user_id", userID)
        props.put("name", fullName)
        props.put("user_name", name)
        props.put("email", email)
        props.put("age", age)
        props.put("months_as_user", monthsAsUser)
        props.put("auto_cp", isCpAuto)
        props.put("cp_wkg", cpWkg)
        props.put("gender", gender)
        props.put("height", height)
        props.put("weight", weight)
        props.put("race", selectedRace)
        props.put("locale", languageCode)
        props.put("android_sdk_version", Build.VERSION.SDK_INT)
        props.put("pioneer", isUserPionner)
        props.put("access_level", userAccessLevel)

        return props
    }

    // Calls logIn before setting properties, so the people profile update goes to this id. The
    // same properties are registered as super properties, so they are attached to every later
    // tracked event, and are also stored on the people profile.
    fun updateUser()
    {
        val id = App.prefs.getString("user_id", "") ?: ""
        logIn(id)
        val properties = getUserProperties(id)
        App.mixpanel.registerSuperProperties(properties)
        App.mixpanel.people.set(properties)
        logd(this, Tag.MIXPANEL, "Updating user $id")
    }

    // Resets the client and clears the identity established by logIn.
    fun logOut()
    {
        App.mixpanel.reset()
        logd(this, Tag.MIXPANEL, "Logging out")
    }

    // Both the event identity and the people identity are set, so events and profile updates land
    // on the same user.
    fun logIn(userID: String)
    {
        App.mixpanel.identify(userID)
        App.mixpanel.people.identify(userID)
        logd(this, Tag.MIXPANEL, "Log in $userID")
    }

    // A null activity logs nothing, in this overload and in the two below.
    fun logActivityEvent(event: Event, activity: RunSummary?)
    {
        activity?.let {
            logEvent(event, getPropertiesFromActivity(it))
        }
    }

    fun logActivityEvent(event: Event, activity: RunSummary?, metric: ActivityMetric)
    {
        activity?.let {
            // Appends a single run_metric pair to the activity's properties.
            logEvent(event, getPropertiesFromActivity(it) + Pair(EventProperty.RunMetrics.id, metric.analyticId))
        }
    }

    fun logActivityEvent(event: Event, activity: RunSummary?, metrics: List<ActivityMetric>)
    {
        activity?.let {
            // An empty metrics list adds no pair here, so the event carries only the activity
            // properties.
            logEvent(event, getPropertiesFromActivity(it) + getAnalyticsMetricPairs(metrics))
        }
    }

    fun logActivityMetricEvent(event: Event, metrics: List<ActivityMetric>)
    {
        logEvent(event, getAnalyticsMetricPairs(metrics))
    }

    private fun getAnalyticsMetricPairs(metrics: List<ActivityMetric>): List< Pair<String, String> >
    {
        // All metrics are sent together as one comma-separated run_metric value.
        if (metrics.isEmpty()) return emptyList()
        // For example, two metrics with analytic ids "pace" and "power" are sent as "pace,power".
        return listOf(Pair(EventProperty.RunMetrics.id, metrics.joinToString(",") { metric -> metric.analyticId }))
    }

    private fun getPropertiesFromActivity(activity: RunSummary): List< Pair<String, Any?> >
    {
        // Null enum fields and a null rpe are sent as "". The rpe value is sent as its string
        // form, not as a number.
        return listOf(
            Pair(EventProperty.RunID.id,                activity.id),
            Pair(EventProperty.RunType.id,              activity.type?.value ?: ""),
            Pair(EventProperty.RunSurface.id,           activity.surfaceType?.value ?: ""),
            Pair(EventProperty.RunFeel.id,              activity.feel?.value ?: ""),
            Pair(EventProperty.RunPerceivedEffort.id,   activity.rpe?.let { it.value.toString() } ?: ""),
            Pair(EventProperty.RunDuration.id,          activity.movingTime),
            Pair(EventProperty.RunStress.id,            activity.stress),
            Pair(EventProperty.RunDistance.id,          activity.distance),
            Pair(EventProperty.RunElevationGain.id,     activity.gain),
            Pair(EventProperty.RunIsFavorite.id,        activity.favorite),
            Pair(EventProperty.RunWorkoutId.id,         activity.workoutID)
        )
    }

    // The feature pair is added only when the source has one. Otherwise the event carries
    // sign_up_source alone.
    fun logSubscriptionSignUpStarted(source: SubscriptionSignUpSource)
    {
        var sourceRefProperties = listOf(Pair(EventProperty.SubscriptionSignUpSource.id, source.analyticId))
        source.feature?.let {
            sourceRefProperties = sourceRefProperties + Pair(EventProperty.SubscriptionSignUpSourceFeature.id, it)
        }

        logEvent(Event.SubscriptionSignUpStarted, sourceRefProperties)
    }

    // The id is the key string actually sent. The enum name exists only for use in code.
    enum class EventProperty(val id: String)
    {
        RunID("run_id"),
        PostRunSplitType("run_id"),
        PostRunMetric("post_run_metric"),
        ApparelID("apparel_id"),
        ApparelBrand("apparel_brand"),
        ApparelModel("apparel_model"),
        ApparelType("apparel_type"),
        ApparelDefault("apparel_default"),
        UserEventID("user_event_id"),
        EventID("event_id"),
        TargetType("target_type"),
        TargetValue("target_value"),
        TargetUnit("target_unit"),
        CourseID("course_id"),
        PlanID("plan_id"),
        Surface("surface"),
        Elevation("elevation"),
        Temperature("temperature"),
        Humidity("humidity"),
        Distance("distance"),
        IsOfficial("is_official"),
        CollectionID("collection_id"),
        IsShared("is_shared"),
        WorkoutID("workout_id"),
        WorkoutSource("workout_source"),
        WorkoutSaveSource("workout_save_source"),
        NumOfDays("num_of_days"),
        RunMetrics("run_metric"),
        RunDistance("run_distance"),
        RunDuration("run_duration"),
        RunElevationGain("run_elevation_gain"),
        RunFeel("run_feel"),
        RunIsFavorite("run_is_favorite"),
        RunPerceivedEffort("run_perceived_effort"),
        RunStress("run_stress"),
        RunSurface("run_surface"),
        RunType("run_type"),
        RunWorkoutId("run_workout_id"),
        UserPlanID("user_plan_id"),
        PlanRaceType("plan_race_type"),
        PlanTags("plan_tags"),
        Locale("locale"),
        SubscriptionSignUpSource("sign_up_source"),
        SubscriptionSignUpSourceFeature("feature")
    }

    // Each entry's id is the event name passed to track.
    enum class Event(val id: String)
    {
        // Sessions
        SessionStarted("session_started"),

        // Run
        RunFavorited("run_favorited"),
        RunUnfavorited("run_unfavorited"),
        RunOpened("run_opened"),
        RunClosed("run_closed"),
        RunSplitSelected("run_split_selected"),
        RunMetricSelected("run_metric_selected"),
        RunReportOpened("run_report_opened"),
        RunReportModified("run_report_modified"),
        RunGraphMetricsEdited("run_graph_metrics_edited"),
        RunGraphCpEnabled("run_graph_cp_enabled"),
        RunMetricsEdited("run_metrics_edited"),
        RunLapsTableOpened("run_laps_table_opened"),
        RunDetailsSelected("run_details_selected"),
        RunMapExpanded("run_map_expanded"),
        RunUnpairedFromWorkout("run_unpaired_from_workout"),
        RunPairedToWorkout("run_paired_to_workout"),

        // Run Default Settings
        DefaultRunGraphMetricsEdited("default_run_graph_metrics_edited"),
        DefaultRunGraphCpEnabled("default_run_graph_cp_enabled"),

        // Apparel
        ApparelAdded("apparel_added"),
        ApparelModified("apparel_modified"),
        ApparelRetired("apparel_retired"),
        ApparelRestored("apparel_restored"),
        ApparelSetAsDefault("apparel_set_as_default"),
        ApparelDeleted("apparel_deleted"),
        ApparelAddedToRun("apparel_added_to_run"),
        ApparelRemovedFromRun("apparel_removed_from_run"),

        // User Events
        AddUserEventSelected("add_user_event_selected"),
        UserEventOpened("user_event_opened"),
        UserEventCreated("user_event_created"),
        UserEventDeleted("user_event_deleted"),
        UserEventUpdated("user_event_updated"),

        // Power Calculation
        CalculationDistanceSelected("calculation_distance_selected"),
        CalculationCourseSelected("calculation_course_selected"),
        CalculationEventSelected("calculation_event_selected"),
        CalculationParameterUpdated("calculation_parameter_updated"),
        CalculationTargetUpdated("calculation_target_updated"),

        // Workout browsing
        WorkoutRescheduled("workout_rescheduled"),
        WorkoutDeleted("workout_deleted"),
        WorkoutOpened("workout_opened"),

        // Workout Builder
        WorkoutSavedToLibrary("workout_saved_to_library"),
        WorkoutSavedToCalendar("workout_saved_to_calendar"),
        WorkoutEdited("workout_edited"),

        LibraryWorkoutEdited("library_workout_edited"),

        WorkoutCollectionAdded("workout_collection_added"),
        WorkoutCollectionOpened("workout_collection_opened"),

        WorkoutBlockDefaultsEdited("workout_block_defaults_edited"),

        // Plan Details
        PlanSignUpStarted("plan_sign_up_started"),
        PlanSignUpCanceled("plan_sign_up_canceled"),
        PlanAdded("plan_added"),
        PlanPaused("plan_paused"),
        PlanResumed("plan_resumed"),
        PlanDeleted("plan_deleted"),

        // Locale/Language
        LocaleChanged("locale_changed"),

        // Subscription
        SubscriptionSignUpStarted("subscription_sign_up_started"),
        SubscriptionSignUpCanceled("subscription_sign_up_canceled"),
        SubscriptionPurchased("subscription_purchased"),
        SubscriptionOnboardPromptShown("subscription_onboard_prompt_shown"),
    }
}

/**
 * For duration, stress and distance, a zero value in userWorkoutInfo means "not set". It falls
 * back to the workout's estimate, and to 0 when there is no workout or estimate. For example,
 * duration 0 with an estimate of 1800 sends 1800, while duration 1500 sends 1500 whatever the
 * estimate is. The source is sent as its Gson JSON text.
 */
fun UserWorkoutInfoWithWorkout.getAnalyticsProperties(): List<Pair<String, Any>> {
    return listOf(EventProperty.WorkoutID.id to itemId.toString(),
            EventProperty.WorkoutSource.id to App.instance.gson.toJson(userWorkoutInfo.source),
            EventProperty.RunDuration.id to if (userWorkoutInfo.duration == 0) workout?.estimateDuration
                    ?: 0 else userWorkoutInfo.duration,
            EventProperty.RunStress.id to if (userWorkoutInfo.stress == 0.0) workout?.estimateStress
                    ?: 0.0 else userWorkoutInfo.stress,
            EventProperty.RunDistance.id to if (userWorkoutInfo.distance == 0.0) workout?.estimateDistance
                    ?: 0.0 else userWorkoutInfo.distance,
            EventProperty.RunType.id to (workout?.runType ?: "")
    )
}

/**
 * Uses estimates only, each defaulting to 0.0, and sends the id as a string.
 */
fun Workout.getAnalyticsProperties(): List<Pair<String, Any>> {
    return listOf(EventProperty.WorkoutID.id to this.id.toString(),
            EventProperty.RunDuration.id to (this.estimateDuration ?: 0.0),
            EventProperty.RunStress.id to (this.estimateStress ?: 0.0),
            EventProperty.RunDistance.id to (this.estimateDistance ?: 0.0),
            EventProperty.RunType.id to (this.runType ?: "")
    )
}

fun UserWorkoutInfo.getAnalyticsProperties(): List<Pair<String, Any>> {
    // Reuses the wrapper's fallback logic by assigning this info to a newly built
    // UserWorkoutInfoWithWorkout. Only userWorkoutInfo is set on it.
    return UserWorkoutInfoWithWorkout().also { it.userWorkoutInfo = this }.getAnalyticsProperties()
}

fun WorkoutCollection.getAnalyticsProperties(): List<Pair<String, Any>> {
    // is_shared is true exactly when the collection's source is Source.SYSTEM.
    return listOf(EventProperty.CollectionID.id to this.id,
        EventProperty.IsShared.id to (this.source == Source.SYSTEM))
}
