/*
 * Turns app objects into analytics events and sends each event to every analytics provider.
 * AnalyticsUtil keeps the provider list that initialize() creates, and every forwarding method
 * (logEvent, updateUser, logIn, logOut, flush) loops over that list. initialize() must therefore
 * run before any of them, or the lateinit list throws on first read. The property builders and the
 * top-level extension functions turn runs, workouts, plans, apparel and getting-started state into
 * lists of key/value pairs keyed by EventProperty ids, which callers then pass to logEvent. The
 * two reflection helpers at the end build maps from an object's declared fields instead.
 */
package com.lordeza.pioneer.util.analytics

import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.membership.MembershipFeatureValueOption
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.UserEvent
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FirebaseDimension
import com.lordeza.pioneer.util.MembershipUtil
import java.text.NumberFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.google.gson.annotations.SerializedName
import com.lordeza.ble.CmdNakEvent
import com.lordeza.ble.toHexString
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.Event
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty

/**
 * Owns the provider list and is the single place events pass through on their way to the
 * providers.
 */
class AnalyticsUtil {

    /**
     * Each constant's id is the property key string sent with an event. The ids are not unique:
     * "from" belongs to four constants and "user_plan_id" to two. A lookup from key string back to
     * constant cannot give one answer, and pairs using these constants in one list share a key.
     */
    enum class EventProperty(val id: String) {
        RunID("run_id"),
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
        TrainingPlanId("training_plan_id"),
        TrainingPlanStartDay("training_plan_start_day"),
        TrainingPlanEndDay("training_plan_end_day"),
        TrainingPlanLongRunOn("training_plan_long_run_on"),
        TrainingPlanTotalDays("training_plan_total_days"),
        TrainingPlanLibraryId("training_plan_library_id"),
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
        WorkoutTitle("workout_title"),
        WorkoutDuration("workout_duration"),
        WorkoutDistance("workout_distance"),
        WorkoutStress("workout_stress"),
        WorkoutType("workout_type"),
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
        RunApparelIds("run_apparel_ids"),
        RunSource("run_source"),
        PredictedTypeMatchedUserExpectancy("predicted_type_matched_user_expectancy"),
        UserPlanID("user_plan_id"),
        PlanRaceType("plan_race_type"),
        PlanTags("plan_tags"),
        Locale("locale"),
        SubscriptionSignUpSource("sign_up_source"),
        SubscriptionSignUpSourceFeature("feature"),

        SummaryBannerSelectedOption("summaryBannerSelectedOption"),
        Title("title"),
        ViewName("view_name"),

        WasRecommended("was_recommended"),
        FromRecommendedDays("from_recommended_days"),
        WasOtherLevelThroughRecommendedFlow("was_other_level_through_recommended_flow"),
        HasBridgePlanAttached("has_bridge_plan_attachd"),
        ScheduledEntirePlanDays("scheduled_entire_plan_days"),
        UserCurrentLevel("user_current_level"),
        ScheduledLevel("scheduled_level"),
        PlanLevel("plan_level"),
        DaysAmount("days_amount"),
        AveragePower("average_power"),

        GettingStartedCreatedTime("created_time"),
        GettingStartedTrainingStatus("current_training_status"),
        GettingStartedCpEstimationMethod("cp_estimation_method"),
        GettingStartedDeleted("deleted"),
        GettingStartedUserPlanId("user_plan_id"),
        GettingStartedCompleted("completed"),
        GettingStartedResult("result"),
        GettingStartedNumberOfCompletedWorkouts("number_of_completed_workouts"),
        GettingStartedNumberOfScheduledWorkouts("number_of_scheduled_workouts"),

        GetStartedFlowSelected("get_started_flow_selected"),
        GetStartedDaysFromCardToOptOutAfterPodCon("days_from_card_to_opt_out_after_pod_con"),
        GetStartedDaysFromCardToScheduleAfterPodCon("days_from_card_to_schedule_after_pod_con"),

        GetStartedScheduledFlowStarter("get_started_scheduled_flow_starter"),

        PodDetailInfoTappedGoingToDuoView("going_to_duo_view"),
        PodDetailInfoTappedFrom("from"),

        UploadFootpathTappedFrom("from"),

        PairSecondNextGenPodTappedFrom("from"),
        PodsThatNeededFixAssociation("pods_that_needed_fix_association"),

        PopupManualWorkoutPairingIsEstimationEasyWorkout("popup_manual_workout_pairing_is_estimation_easy_workout"),
        PopupManualWorkoutPairingIsEstimationWeekWorkout("popup_manual_workout_pairing_is_estimation_week_workout"),

        TriggeredFrom("triggered_from"),

        EditedToWorkoutDuration("workout_duration_edited_to"),
        EditedToWorkoutDistance("workout_distance_edited_to"),
        EditedToWorkoutStress("workout_stress_edited_to"),
        EditedToWorkoutType("workout_type_edited_to"),

        WktRecommendationId("workout_recommendation_id"),
        WktRecommendationIndex("workout_recommendation_index"),
        WktRecommendationWasForced("workout_recommendation_was_forced_fetch"),
        WktRecommendationWasEdited("workout_recommendation_was_edited"),
        WktRecommendationUserCurrentRsb("workout_recommendation_user_current_rsb"),
        WktRecommendationUserCurrentPower("workout_recommendation_user_current_power"),

        Reason("reason"),
        Code("code"),

        Option("option"),

        FootpathRangeRequest("footpath_range_request"),
        FootpathSyncedFullRange("footpath_synced_full_range"),
        FootpathSyncedRangeStart("footpath_sync_range_start"),
        FootpathSyncedRangeEnd("footpath_sync_range_end"),

        PodId("pod_id"),

        FootpathAutoSyncEnabled("footpath_auto_sync_enabled"),
        FootpathAutoSyncBackgroundEnabled("footpath_auto_sync_background_enabled"),
        FirmwareUpdateTarget("firmware_update_target"),
        FirmwareBeforeUpdate("firmware_before_update"),
        From("from"),
        To("to"),
        PodUnpairTriggeredFrom("pod_unpair_triggered_from"),
        HealthFileName("health_file_name"),
        HealthFileIsEmpty("health_file_is_empty")
    }


    /**
     * Each constant's id is the event name string handed to the providers.
     */
    enum class Event(val id: String) {
        SessionStarted("session_started"),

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
        RunPairedToEvent("run_paired_to_event"),
        RunUnpairedFromEvent("run_unpaired_from_event"),
        RunShare("run_share"),

        DefaultRunGraphMetricsEdited("default_run_graph_metrics_edited"),
        DefaultRunGraphCpEnabled("default_run_graph_cp_enabled"),

        ApparelAdded("apparel_added"),
        ApparelModified("apparel_modified"),
        ApparelRetired("apparel_retired"),
        ApparelRestored("apparel_restored"),
        ApparelSetAsDefault("apparel_set_as_default"),
        ApparelDeleted("apparel_deleted"),

        AddUserEventSelected("add_user_event_selected"),
        UserEventOpened("user_event_opened"),
        UserEventCreated("user_event_created"),
        UserEventDeleted("user_event_deleted"),
        UserEventUpdated("user_event_updated"),
        CalculationDistanceSelected("calculation_distance_selected"),
        CalculationCourseSelected("calculation_course_selected"),
        CalculationParameterUpdated("calculation_parameter_updated"),
        CalculationTargetUpdated("calculation_target_updated"),

        WorkoutRescheduled("workout_rescheduled"),
        WorkoutOpened("workout_opened"),
        WorkoutSavedToLibrary("workout_saved_to_library"),
        WorkoutSavedToCalendar("workout_saved_to_calendar"),
        WorkoutEdited("workout_edited"),
        LibraryWorkoutEdited("library_workout_edited"),
        WorkoutCollectionAdded("workout_collection_added"),
        WorkoutCollectionOpened("workout_collection_opened"),
        WorkoutBlockDefaultsEdited("workout_block_defaults_edited"),

        PlanPaused("plan_paused"),
        PlanResumed("plan_resumed"),
        PlanDeleted("plan_deleted"),

        TrainingPlanCreateProcessStarted("training_plan_create_process_started"),
        TrainingPlanSavedToLibrary("training_plan_saved_to_library"),
        TrainingPlanScheduled("training_plan_scheduled"),
        TrainingPlanEdited("training_plan_edited"),
        TrainingPlanDeleted("training_plan_deleted"),
        TrainingPlanLibraryAdded("training_plan_library_added"),
        TrainingPlanLibraryOpened("training_plan_library_opened"),
        CurrentTrainingPlanWorkoutAdded("current_scheduled_training_plan_workout_added"),
        CurrentTrainingPlanWorkoutRemoved("current_scheduled_training_plan_workout_removed"),
        CurrentTrainingPlanWorkoutEventSelected("current_scheduled_training_plan_event_selected"),
        CurrentTrainingPlanWorkoutEventUnpaired("current_scheduled_training_plan_event_removed"),

        SubscriptionSignUpStarted("subscription_sign_up_started"),
        SubscriptionSignUpSuccess("subscription_sign_up_success"),
        SubscriptionSignUpCanceled("subscription_sign_up_canceled"),
        SubscriptionPurchased("subscription_purchased"),
        SubscriptionOnboardPromptShown("subscription_onboard_prompt_shown"),

        DiscoverTabCategory("discover_tab_category"),
        DiscoverTabArticle("discover_tab_article"),

        StravaImportFlowStarted("strava_import_started"),
        StravaImportFailed("strava_import_failed"),

        HomeScreenTabTappedChange("home_screen_tab_tapped_change"),

        ScreenView("screen_view"),

        PalladinoTrainingPlanChooseALordezaPlanSelected("palladino_training_plan_choose_a_lordeza_plan_selected"),
        PalladinoTrainingPlanChooseUseLordezaPlanAsTemplateSelected("palladino_training_plan_use_lordeza_plan_as_template_selected"),
        PalladinoTrainingPlanRecommendedDaysSelected("palladino_training_plan_recommended_days_selected"),
        PalladinoTrainingPlanNonRecommendedDaysSelected("palladino_training_plan_non_recommended_days_selected"),
        PalladinoTrainingPlanNoPlanForGoalSelected("palladino_training_plan_no_plan_for_goal_selected"),
        PalladinoTrainingPlanChooseAnotherLevelTapped("palladino_training_plan_choose_another_level_tapped"),
        PalladinoTrainingPlanNoOtherLevelAvailableTapped("palladino_training_plan_no_other_level_available_tapped"),
        PalladinoTrainingPlanBridgePlanTappedContinue("palladino_training_plan_bridge_plan_tapped_continue"),
        PalladinoTrainingPlanScheduled("palladino_training_plan_scheduled"),
        PalladinoTrainingPlanTemplateFlowFinished("palladino_training_plan_template_flow_finished"),
        PalladinoTrainingPlanTemplateCreated("palladino_training_plan_template_created"),

        ManualRun("manual_run_saved"),

        GettingStartedCardTapped("getting_started_card_tapped"),
        GettingStartedSchedule("getting_started_cp_flow_schedule"),
        GettingStartedOptOut("getting_started_cp_flow_opt_out"),
        GettingStartedRemindMeLater("getting_started_cp_flow_remind_me_later"),
        GettingStartedIDontWantToBeReminded("getting_started_cp_dont_want_to_be_reminded"),
        GettingStartedWorkoutEdited("getting_started_workout_edited"),
        GettingStartedAbortAfterErrorRun("getting_started_cp_flow_abort_after_error_run"),

        GetBackToRunningCardTapped("get_back_to_running_card_tapped"),
        GetBackToRunningOptOut("get_back_to_running_cp_flow_opt_out"),

        ResetCpButtonTapped("reset_critical_power_button_tapped"),
        ResetCp("reset_critical_power"),
        ResetCpGetMyOwnCp("reset_critical_power_get_my_own_cp"),

        UploadFootpathTapped("upload_footpath_tapped"),

        // 2 Next-Gen Pods
        PairSecondNextGenPodTapped("pair_second_next_gen_pod_tapped"),
        DuoPodPairingSuccess("duo_pod_pairing_success"),

        // Metric Selection
        PostRunMetricDisplayed("post_run_metric_displayed"),
        PostRunMetricAverageDisplayed("post_run_metric_average_displayed"),

        PodDetailInfoTapped("pod_detail_info_tapped"),
        FixedDuoSetup("fixed_duo_setup"),
        FixedSingleSetup("fixed_single_setup"),

        PopupManualWorkoutPairingPaired("popup_manual_workout_pairing_paired"),
        PopupManualWorkoutPairingNeverShowAgain("popup_manual_workout_pairing_never_show_again"),
        PopupManualWorkoutPairingSkipped("popup_manual_workout_pairing_skipped"),

        WatchSettingsDetailScreen("watch_settings_detail_screen"),
        WatchTappedAddNewWatch("watch_tapped_to_add_new_watch"),
        WatchSettingsDetailScreenInsideClick("watch_settings_detail_screen_inside_click"),
        WatchAdded("watch_added"),

        WktRecomEditedTheWorkoutInRecommendation("workout_recommendation_edited_workout"),
        WktRecomTappedScheduleToday("workout_recommendation_scheduled_today"),
        WktRecomTappedToSeeWorkout("workout_recommendation_tapped_to_see_workout"),
        WktRecommendationFirstDisplayed("workout_recommendation_first_displayed"),
        WktRecommendationGeneratedOnTappingGenerate("workout_recommendations_on_tapping_generate"),
        WktRecommendationTappedGenerate("workout_recommendation_tapped_generate"),

        FootpathAutoSyncTriggered("footpath_auto_sync_trigger"),
        FootpathAutoSyncTriggeredConditionsNotMet("footpath_auto_sync_trigger_conditions_for_sync_not_met"),
        FootpathAlarmTriggered("footpath_alarm_triggered"),
        FootpathSyncStarted("footpath_sync_started"),
        FootpathSyncSyncWithPodFinished("footpath_sync_sync_with_pod_finished"),
        FootpathSyncHadWrapAround("footpath_sync_had_wrap_around"),
        FootpathSyncResumingPreviouslyStartedSync("footpath_sync_resuming_previously_started_sync"),

        FootpathSyncProcessFailed("footpath_sync_process_failed"),
        FootpathSyncDataUploaded("footpath_sync_data_uploaded"),
        FootpathSyncDataFailedUploding("footpath_sync_data_failed_uploading"),
        FootpathSyncManualSyncWithPodCompleted("footpath_sync_manual_sync_with_pod_completed"),
        FootpathSyncManualSyncWithPodFailed("footpath_sync_manual_sync_with_pod_failed"),
        FootpathSyncManualUploadSuccess("footpath_sync_manual_sync_with_pod_uploaded"),
        FootpathSyncManualUploadFailed("footpath_sync_manual_sync_with_pod_upload_failed"),

        WelcomeToSyrydStepPairedLordezaPodCompleted("welcome_to_lordeza_step_paired_lordeza_pod_complete"),
        WelcomeToSyrydStepWatchCompleted("welcome_to_lordeza_step_setup_watch_complete"),
        WelcomeToSyrydStepAccountsCompleted("welcome_to_lordeza_step_connect_accounts_complete"),
        WelcomeToSyrydStepStartingYourRunsCompleted("welcome_to_lordeza_step_starting_your_runs_complete"),

        FirmwareUpdateCompleted("firmware_update_completed"),
        FirmwareUpdateFailed("firmware_update_failed"),
        FirmwareUpdateStarted("firmware_update_started"),
        FirmwareUpdateSkipped("firmware_update_skipped"),

        DuoPodPairingFailed("duo_pod_pairing_failed"),

        DuoPodUnpairingFailed("duo_pod_unpairing_failed"),
        DuoPodUnpairingSuccess("duo_pod_unpairing_success"),
        DuoPodUnpairingForced("duo_pod_unpairing_forced"),
        PodUnpairingSuccess("pod_unpairing_success"),

        LordezaPodNakReceived("pod_nak_received"),

        DateChangedWithoutClosingApp("date_change_without_closing_app"),

        HealthDataUploaded("health_data_uploaded"),
        HealthDataUploadFailed("health_data_upload_failed")
    }

    /**
     * lateinit, so any read before initialize() throws UninitializedPropertyAccessException.
     */
    lateinit var analiticsProviders: List<AnalyticsProvider>

    /**
     * Creates the two providers in a fixed order and initializes each one. That order is the order
     * every later call reaches them. Calling this again replaces the list with new provider
     * instances.
     */
    fun initialize() {
        analiticsProviders = arrayListOf(GooglePlayAnalyticsProvider(), MixPanelAnalyticsProvider())
        analiticsProviders.forEach {
            it.initialize()
        }
    }

    /**
     * Sends a single property whose key is the literal "enabled", not an EventProperty id.
     */
    fun logEvent(event: Event, isEnabled: Boolean) {
        logEvent(event, listOf(Pair("enabled", isEnabled)))
    }

    /**
     * Forwards the same event, properties and saveSource to each provider in list order. Each call
     * has its own try, so a provider that throws does not stop the rest. The failure shows only as
     * a debug log line with the event id. properties may be null, and that null is passed through
     * unchanged.
     */
    fun logEvent(event: Event, properties: List<Pair<String, Any?>>? = null,
                 saveSource: WorkoutSaveSource? = null) {
        analiticsProviders.forEach {
            try {
                it.logEvent(event, properties, saveSource)
            } catch (e : Exception) {
                logd(this, "Could not log event: ${event.id}")
            }
        }
    }

    /**
     * Copies the list so the caller's list is never changed, and appends the save source's
     * analyticId under workout_save_source when it is given. saveSource itself is not passed on to
     * logEvent, so providers receive it only as this property.
     */
    fun logWorkoutEvent(workoutOpened: Event, properties: List<Pair<String, Any?>>, saveSource: WorkoutSaveSource? = null) {
        val mutableProperties = properties.toMutableList()
        saveSource?.let {
            mutableProperties.add(Pair(EventProperty.WorkoutSaveSource.id, it.analyticId))
        }
        logEvent(workoutOpened, mutableProperties)
    }

    /**
     * Null plan tags become an empty list, so plan_tags always carries a list value rather than
     * null.
     */
    fun getPlanProperties(plan: UserTrainingPlanNetwork): List<Pair<String, Any?>> {
        return listOf<Pair<String, Any?>>(
            Pair(EventProperty.UserPlanID.id, plan.id),
            Pair(EventProperty.PlanID.id, plan.plan.id),
            Pair(EventProperty.PlanRaceType.id, plan.raceType),
            Pair(EventProperty.PlanTags.id, plan.plan.tags ?: emptyList())
        )
    }

    /**
     * Returns null both when apparel is null and when any exception is thrown while reading it.
     * Callers therefore cannot tell the two cases apart. A missing model name or type becomes "".
     */
    fun getApparelProperties(apparel: Apparel?): List<Pair<String, Any?>>? {
        try {
            return apparel?.let {
                listOf(
                    Pair(EventProperty.ApparelID.id, it.id),
                    Pair(EventProperty.ApparelBrand.id, it.model.brand),
                    Pair(EventProperty.ApparelModel.id, it.model?.name ?: ""),
                    Pair(EventProperty.ApparelType.id, it.model.type?.name ?: ""),
                    Pair(EventProperty.ApparelDefault.id, it.default)
                )
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Each nullable field falls back to 0L, "" or 0.0, so every key is always present. A real zero
     * and a missing value look the same downstream. Distance is passed as it is.
     */
    fun getEventAndUserEventProperties(
        event: com.lordeza.pioneer.model.Event,
        userEvent: UserEvent,
    ): List<Pair<String, Any?>> {
        return listOf(
            Pair(EventProperty.UserEventID.id, userEvent.id),
            Pair(EventProperty.PlanID.id, userEvent.planID ?: 0L),
            Pair(EventProperty.CourseID.id, event.courseID ?: 0L),
            Pair(EventProperty.Surface.id, event.surface ?: ""),
            Pair(EventProperty.Elevation.id, event.elevation ?: 0.0),
            Pair(EventProperty.Temperature.id, event.temperature ?: 0.0),
            Pair(EventProperty.Humidity.id, event.humidity ?: 0.0),
            Pair(EventProperty.Distance.id, event.distance),
        )
    }

    /**
     * A SuggestedPower target reports "recommended" with value 0.0 whatever its stored value.
     * Every other type reports "manual" with its value, or 0.0 if null. The unit is "s" only for
     * Time and "W" for all other types, including SuggestedPower. Example: a Time target of 1200
     * gives manual, 1200, "s".
     */
    fun getTargetProperties(target: PowerCalculationTarget): List<Pair<String, Any?>> {
        return listOf(
            Pair(EventProperty.TargetType.id, if (target.type == PowerCalculationTarget.Type.SuggestedPower) "recommended" else "manual"),
            Pair(
                EventProperty.TargetValue.id,
                if (target.type == PowerCalculationTarget.Type.SuggestedPower) 0.0 else target.value ?: 0.0
            ),
            Pair(EventProperty.TargetUnit.id, if (target.type == PowerCalculationTarget.Type.Time) "s" else "W")
        )
    }

    /**
     * Fire-and-forget: it starts a coroutine on Dispatchers.IO from a new MainScope and returns at
     * once. The database read and the provider updates happen after the call has returned.
     */
    fun updateUser() {

        MainScope().launch(Dispatchers.IO) {
            val userId = App.prefs.getString("user_id", "") ?: ""

            // With no stored user id, nothing is read and no provider is updated.
            if (userId.isNotBlank()) {
                val dimensions =
                    hashMapOf<String, String>()
                // Builds a new repository on each call to read the most recent run summary from
                // the local database.
                val repository = LordezaRepository(LordezaDatabase.getDatabase(App.instance).lordezaDAO())
                val lastRunActivity = repository.getLastRunSummary()
                val formatter = NumberFormat.getInstance()
                // Pads the month to two digits, so month 3 formats as "03" and the dimension reads
                // as the year followed by "03". The year is inserted directly and not passed
                // through the formatter.
                formatter.minimumIntegerDigits = 2

                // Stored as the string "true" or "false" depending on whether any run summary
                // exists.
                dimensions[FirebaseDimension.HAS_DATA.key] = (lastRunActivity != null).toString()
                lastRunActivity?.let {
                    val lastDataPoint = DateUtil.timestampToLocalDate(it.timestamp)
                    dimensions[FirebaseDimension.LAST_DATA_DATE.key] = "${lastDataPoint.year}${formatter.format(lastDataPoint.month.value)}"
                }
                // The account-created dimension is added only when a creation time was saved in
                // prefs. Otherwise the key is absent, not empty.
                val createdTime = App.prefs.getString("user_created_time", "") ?: ""
                if (createdTime.isNotBlank()) {
                    val createdDate = DateUtil.instantStringToLocalDate(createdTime)
                    dimensions[FirebaseDimension.ACCOUNT_CREATED_DATE.key] = "${createdDate.year}${formatter.format(createdDate.month.value)}"
                }
                dimensions[FirebaseDimension.IS_MEMBER.key] =
                    MembershipUtil.userIsSubscriber().toString()
                dimensions[FirebaseDimension.PREVIOUSLY_MEMBER.key] =
                    App.prefs.getBoolean("user_was_previously_subscriber", false).toString()
                // Providers receive the update on the IO thread, not on the main thread.
                analiticsProviders.forEach {
                    it.updateUser(userId, dimensions)
                }
            }
        }
    }

    /**
     * Unlike logEvent, there is no try here. An exception from one provider stops the remaining
     * providers and reaches the caller. The same holds for flush and logIn.
     */
    fun logOut() {
        analiticsProviders.forEach {
            it.logOut()
        }
    }

    fun flush() {
        analiticsProviders.forEach {
            it.flush()
        }
    }

    fun logIn(userID: String) {
        analiticsProviders.forEach {
            it.logIn(userID)
        }
    }

    /**
     * All metrics go together as one comma-separated "run_metric" value. An empty list adds
     * nothing.
     */
    private fun getAnalyticsMetricPairs(metrics: List<ActivityMetric>): List<Pair<String, Any?>> {
        if (metrics.isEmpty()) return emptyList()
        // Keeps the input order, so two metrics give their analyticIds joined as "first,second"
        // under the single run_metric key.
        return listOf(Pair(EventProperty.RunMetrics.id, metrics.joinToString(",") { it.analyticId }))
    }

    /**
     * A null activity logs nothing at all, not even the bare event.
     */
    fun logActivityEvent(
        event: Event,
        activity: RunSummary?,
    ) {
        activity?.let {
            logEvent(
                event,
                activity.getAnalyticsProperties()
            )
        }
    }

    /**
     * Adds one metric under run_metric after the run properties.
     */
    fun logActivityEvent(
        event: Event,
        activity: RunSummary?,
        metric: ActivityMetric
    ) {
        activity?.let {
            logEvent(
                event,
                activity.getAnalyticsProperties() + Pair(EventProperty.RunMetrics.id, metric.analyticId)
            )
        }
    }

    /**
     * An empty metric list leaves just the run properties, because the helper returns no pair.
     */
    fun logActivityEvent(
        event: Event,
        activity: RunSummary?,
        metrics: List<ActivityMetric>
    ) {
        activity?.let {
            logEvent(
                event,
                activity.getAnalyticsProperties() + getAnalyticsMetricPairs(metrics)
            )
        }
    }

    /**
     * Sends no run properties. An empty metric list still logs the event, with an empty property
     * list.
     */
    fun logActivityMetricEvent(
        event: Event,
        metrics: List<ActivityMetric>
    ) {
        logEvent(
            event,
            getAnalyticsMetricPairs(metrics)
        )
    }

    /**
     * Nullable strings and booleans become "", and numbers become 0 or 0L, so every key is
     * present. The completed count counts workouts flagged completed. The scheduled count is the
     * larger of the workout list size and the user-workout-id list size. Example: 3 workouts and 5
     * ids give 5.
     */
    fun getPropertiesFromGettingStarted(getStartedState: GetStartedState) : List<Pair<String, Any>> {
        return listOf(
            Pair(EventProperty.GettingStartedCreatedTime.id, getStartedState.createdTime ?: ""),
            Pair(EventProperty.GettingStartedTrainingStatus.id, getStartedState.currentTrainingStatus?.serviceId ?: ""),
            Pair(EventProperty.GettingStartedCpEstimationMethod.id, getStartedState.cpEstimationMethod?.serviceId ?: ""),
            Pair(EventProperty.GettingStartedDeleted.id, getStartedState.deleted?.toString() ?: ""),
            Pair(EventProperty.GettingStartedUserPlanId.id, getStartedState.userPlanId ?: 0L),
            Pair(EventProperty.GettingStartedCompleted.id, getStartedState.completed?.toString() ?: ""),
            Pair(EventProperty.GettingStartedResult.id, getStartedState.result ?: 0),
            Pair(EventProperty.GettingStartedNumberOfCompletedWorkouts.id, (getStartedState.workouts?.filter { it.completed } ?: emptyList()).size),
            Pair(EventProperty.GettingStartedNumberOfScheduledWorkouts.id, Math.max((getStartedState.workouts ?: emptyList()).size, (getStartedState.userWorkoutIds ?: emptyList()).size))
        )
    }

    /**
     * Properties are added in order: source, then feature when the source has one, then the banner
     * option's enum name when given. A null feature or option simply leaves that key out.
     */
    fun logMembershipSubscriptionEvent(source: SubscriptionSignUpSource, summaryBannerSelectedOption: MembershipFeatureValueOption?, event: Event) {
        var properties = listOf(
            Pair(EventProperty.SubscriptionSignUpSource.id, source.analyticId)
        )
        source.feature?.let {
            properties = properties + Pair(EventProperty.SubscriptionSignUpSourceFeature.id, it)
        }
        logEvent(
            event,
            if (summaryBannerSelectedOption != null) properties + Pair(EventProperty.SummaryBannerSelectedOption.id, summaryBannerSelectedOption.name) else properties
        )
    }

    companion object {
        const val SAVE_SOURCE = "SAVE_SOURCE"

        /**
         * logEvent called with the AnalyticsUtil instance (App.analytics) as its first argument.
         */
        fun logEvent(analytics: AnalyticsUtil, event: Event, properties: List<Pair<String, Any?>>? = null) =
            analytics.logEvent(event, properties)
    }
}

private const val FEATURE = "feature"

/**
 * A zero in the user's workout info counts as unset and falls back to the linked workout's
 * estimate, then to zero. Example: duration 0 with an estimate of 1800 reports 1800, while a
 * duration of 600 reports 600 whatever the estimate. The source is sent as a JSON string produced
 * by the app's Gson instance.
 */
fun UserWorkoutInfoWithWorkout.getAnalyticsProperties(): List<Pair<String, Any?>> = listOf(
    EventProperty.WorkoutID.id to itemId.toString(),
    EventProperty.WorkoutSource.id to App.instance.gson.toJson(userWorkoutInfo.source),
    EventProperty.WorkoutDuration.id to if (userWorkoutInfo.duration == 0) workout?.estimateDuration ?: 0 else userWorkoutInfo.duration,
    EventProperty.WorkoutStress.id to if (userWorkoutInfo.stress == 0.0) workout?.estimateStress ?: 0.0 else userWorkoutInfo.stress,
    EventProperty.WorkoutDistance.id to if (userWorkoutInfo.distance == 0.0) workout?.estimateDistance ?: 0.0 else userWorkoutInfo.distance,
    EventProperty.WorkoutType.id to (workout?.runType ?: "")
)

/**
 * Reports only the workout's estimates, with null estimates sent as 0.0 and a null run type as "".
 */
fun Workout.getAnalyticsProperties(): List<Pair<String, Any?>> = listOf(
    EventProperty.WorkoutID.id to id.toString(),
    EventProperty.WorkoutDuration.id to (estimateDuration ?: 0.0),
    EventProperty.WorkoutStress.id to (estimateStress ?: 0.0),
    EventProperty.WorkoutDistance.id to (estimateDistance ?: 0.0),
    EventProperty.WorkoutType.id to (runType ?: "")
)

/**
 * Same values as getAnalyticsProperties, but under the "edited_to" keys. An edit event can then
 * carry the new values under keys that differ from the original-workout keys.
 */
fun Workout.getEditedAnalyticsProperties(): List<Pair<String, Any?>> = listOf(
    EventProperty.WorkoutID.id to id.toString(),
    EventProperty.EditedToWorkoutDuration.id to (estimateDuration ?: 0.0),
    EventProperty.EditedToWorkoutStress.id to (estimateStress ?: 0.0),
    EventProperty.EditedToWorkoutDistance.id to (estimateDistance ?: 0.0),
    EventProperty.EditedToWorkoutType.id to (runType ?: "")
)

/**
 * Wraps this info in a new UserWorkoutInfoWithWorkout with only userWorkoutInfo assigned. Any
 * fallback for zero fields comes from whatever workout the new wrapper starts with.
 */
fun UserWorkoutInfo.getAnalyticsProperties(): List<Pair<String, Any?>> {
    val infoWithWorkout = UserWorkoutInfoWithWorkout()
    infoWithWorkout.userWorkoutInfo = this
    return infoWithWorkout.getAnalyticsProperties()
}

/**
 * Nullable enums report their value or "". RPE is stringified. Apparel ids are joined with
 * joinToString's default ", " separator, and a null list gives "".
 */
fun RunSummary.getAnalyticsProperties(): List<Pair<String, Any?>> {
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

/**
 * is_shared is true only when the collection's source is SYSTEM.
 */
fun WorkoutCollection.getAnalyticsProperties(): List<Pair<String, Any?>> {
    return listOf(
        EventProperty.CollectionID.id to id,
        EventProperty.IsShared.id to (source == Source.SYSTEM)
    )
}

/**
 * A plan info's id goes under plan_id, while the TrainingPlan builder below uses training_plan_id.
 * Both are sent as strings.
 */
fun UserTrainingPlanInfo.getAnalyticsProperties(): List<Pair<String, Any?>> {
    return listOf(
        EventProperty.PlanID.id to id.toString()
    )
}

fun TrainingPlan.getAnalyticsProperties(): List<Pair<String, Any?>> {
    return listOf(
        EventProperty.TrainingPlanId.id to id.toString()
    )
}

/**
 * Both this function and the extension below compile to static methods taking a CmdNakEvent and a
 * LordezaPod, so they would clash on the JVM. JvmName gives this one a distinct name.
 */
@JvmName("logAnalyticsForNakOf")
fun logAnalyticsForNak(cmdNakEvent: CmdNakEvent?, lordezaPod: LordezaPod?) = cmdNakEvent.logAnalyticsForNak(lordezaPod)

fun CmdNakEvent?.logAnalyticsForNak(lordezaPod: LordezaPod?) {
    // Logs nothing unless both the NAK event and the pod are present.
    if (this == null || lordezaPod == null) return

    // Lists the app's running service class names, joined by ", ", at the moment the NAK is
    // handled.
    val runningServices = App.instance.getRunningServicesClassNames().joinToString()
    // Merges the pod's own analytic properties with the NAK details. The command and the rejected
    // command id are each sent as the raw value and as hex. The last opened screen falls back to
    // "".
    App.analytics.logEvent(Event.LordezaPodNakReceived, lordezaPod.podAnalyticProps + arrayListOf(
        "cmd" to cmd,
        "cmd_hex" to cmd.toHexString(),
        EventProperty.Reason.id to reason,
        "nak_cmd_id" to commandId,
        "nak_cmd_id_hex" to commandId.toHexString(),
        "view_screen_last_opened" to (App.instance.lastScreenViewed ?: ""),
        "running_services" to runningServices
    ))
}

// Non-null fields keyed by their serialized names, without internal entries, plus pain and effort values
@Throws(IllegalAccessException::class)
fun RunSummary.toAnalyticsMapEntries(): Map<String, Any?> {
    // declaredFields includes only fields declared on RunSummary itself, static ones among them.
    // field.get(this) reads static values too, which is why companion-related keys are filtered
    // out below. Each key is the field's SerializedName value if annotated, else its field name.
    // Null values are dropped.
    val fields = RunSummary::class.java.declaredFields
    val allVals = fields.mapNotNull { field ->
        field.isAccessible = true
        val value = field.get(this)
        value?.let {
            (field.getAnnotation(SerializedName::class.java)?.value ?: field.name) to value
        }
    }.toMap()

    // Matching is by substring, not exact name: any key containing "map", "Companion",
    // "SOURCE_NON_AUTOMATIC_PAIRING" or "rpe" anywhere is removed. The raw rpe entry is dropped
    // here because its plain value is added back at the end.
    val filtered = allVals.filterKeys {
        !it.contains("Companion")
                && !it.contains("map")
                && !it.contains("SOURCE_NON_AUTOMATIC_PAIRING")
                && !it.contains("rpe")
    }

    // Each pain entry becomes a key "pain_" plus its location, lowercased, mapped to the side. Two
    // entries with the same location collapse to one key, and the later one wins.
    val withPainInfos = filtered + (painInfos?: listOf()).map {
            "pain_${it.location}".lowercase() to it.side
        }

    // "rpe" is always present, with a null value when there is no RPE. pain_severity is the
    // average of the non-null levels. It is null when painInfos is null, and NaN when no entry has
    // a level.
    return withPainInfos + ("rpe" to rpe?.value) + ("pain_severity" to painInfos?.mapNotNull { it.level }?.average())
}

/**
 * reified fixes T at the call site, so the fields read are those declared on the static type T.
 * Inherited fields are not included, and for a subclass instance seen as T its own extra fields
 * are skipped. Null fields are omitted. If two fields map to the same key, toMap keeps the later
 * one.
 */
@Throws(IllegalAccessException::class)
inline fun <reified T : Any> T.toAnalyticsMap(): Map<String, Any> {
    val fields = T::class.java.declaredFields
    return fields.mapNotNull { field ->
        field.isAccessible = true
        val value = field.get(this)
        value?.let {
            (field.getAnnotation(SerializedName::class.java)?.value ?: field.name) to value
        }
    }.toMap()
}
