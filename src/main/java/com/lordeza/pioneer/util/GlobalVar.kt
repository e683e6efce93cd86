/*
 * Keeps the app's settings and per-user state in the SharedPreferences instance App.prefs behind
 * one object. Plain values are stored directly, and structured values are stored as JSON written
 * and read through App.instance.gson. Many entries are keyed by a constant prefix plus a suffix
 * such as an enum constant, id, date or device address, so one key family holds one value per
 * suffix. A set of lazily created MutableStateFlow and LiveData fields mirror selected values;
 * their setters update both the flow and the preference so observers see changes, and
 * clearUserPrefs wipes the file and resets every mirror. Property wrappers at the end expose
 * several getters and setters with property syntax.
 */
package com.lordeza.pioneer.util

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.clear
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.setBoolean
import com.lordeza.pioneer.extensions.setFloat
import com.lordeza.pioneer.extensions.setInt
import com.lordeza.pioneer.extensions.setLong
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.filter.DateRangeSelector
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.messaging.NotificationType
import com.lordeza.pioneer.model.EmailVerification
import com.lordeza.pioneer.model.ModeledPowerDurationCurve
import com.lordeza.pioneer.model.PowerDurationCurve
import com.lordeza.pioneer.model.TrainingBaseline
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.getstarted.EstimationStatus
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.model.summary.SummaryRange
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.user.UserRunningInnerState
import com.lordeza.pioneer.model.user.UserRunningState
import com.lordeza.pioneer.model.user.UserRunningStatus
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.WelcomeToLordezaFirstRun
import com.lordeza.pioneer.network.model.WelcomeToLordezaStepCompletionState
import com.lordeza.pioneer.network.model.workout.NetworkRecommendedWorkouts
import com.lordeza.pioneer.summary.SummaryRecyclerItem
import com.lordeza.pioneer.summary.WeekSummaryStartDate
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.planbuilder.editphase.InitialPlanPhaseWithUUID
import com.lordeza.pioneer.workout_lib.SortBy
import com.lordeza.pioneer.workoutbuilder.addblock.PreconfiguredWorkoutBlockType
import kotlinx.coroutines.flow.MutableStateFlow
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import java.io.File
import java.util.TimeZone
import java.util.UUID

/**
 * Apart from the lazily created flows below, the object keeps no state of its own. Every getter
 * reads App.prefs on each call. The androidx edit {} blocks used here apply their changes, which
 * updates the in-memory map at once and writes to disk in the background, so a read right after a
 * write sees the new value.
 */
object GlobalVar {
    const val PACKAGE_NAME = "com.lordeza.pioneer"
    const val POWERCENTER_PATH = "https://www.vendor.example/powercenter"
    const val POWERCENTER_RUN_PATH = "https://www.vendor.example/powercenter/runs"
    /**
     * getUserId reads this key, and the base-URL and backend-timeout overrides compare the result
     * against one fixed id.
     */
    const val PREF_USER_ID = "user_id"
    const val PREF_CLIENT_ID = "PREF_CLIENT_ID"
    const val NEW_USER = "new_user"

    const val PREF_USER_TOKEN = "user_token"
    const val PREF_USER_REFRESH_TOKEN_EXPIRATION_DATE = "user_refresh_token_expiration_date" // stored as an instant string
    const val PREF_USER_REFRESH_TOKEN = "user_refresh_token"

    const val PREF_USER_NAME = "user_name"
    const val PREF_USER_FIRST_NAME = "user_first_name"
    const val PREF_USER_LAST_NAME = "user_last_name"
    const val PREF_USER_EMAIL = "user_email"
    const val PREF_USER_PROFILE_LINK = "user_profile_link"
    const val PREF_USER_PREVIOUSLY_SUBSCRIBER = "user_was_previously_subscriber"
    const val PREF_USER_IS_SUBSCRIBER = "user_is_subscriber"
    const val PREF_USER_SUBSCRIPTION_ACCESS_LEVEL = "user_subscription_access_level"
    const val PREF_USER_SUBSCRIPTION_EXPIRATION_DATE_UTC = "user_subscription_expiration_date_utc"
    const val PREF_USER_CREATED_TIME = "user_created_time"
    const val PREF_USER_RACE = "user_race"
    const val PREF_USER_GENDER = "user_gender"
    const val PREF_USER_BIRTH_DAY = "user_birth_day"
    const val PREF_USER_BIRTH_MONTH = "user_birth_month"
    const val PREF_USER_BIRTH_YEAR = "user_birth_year"
    const val PREF_USER_IS_PIONEER = "user_is_pioneer"
    const val PREF_USER_DISTANCE_UNIT = "user_unit"
    const val PREF_USER_LOCALE = "user_locale"
    const val PREF_USER_TEMPERATURE_UNIT = "user_unit_temperature"
    const val PREF_USER_HEIGHT = "user_height"
    const val PREF_USER_WEIGHT = "user_weight"
    const val PREF_USER_TIME_ZONE = "user_time_zone"
    const val PREF_USER_FITNESS_YESTERDAY = "user_fitness_yesterday"
    const val PREF_USER_FATIGUE_YESTERDAY = "user_fatigue_yesterday"
    const val PREF_USER_FORM = "user_form"
    const val PREF_USER_INFO_SYNCED = "user_info_synced"
    const val PREF_FW_VERSION = "firmware_version" // e.g. 8.3.0
    const val PREF_SW_REVISION = "software_revision"
    const val PREF_MODEL_NUMBER = "model_name"
    const val PREF_USER_FIRMWARE_CANCEL = "user_firmware_cancel"
    const val PREF_DEVICE_ADDRESS = "paired_device"
    const val PREF_DEVICE_LORDEZA_POD_2 = "paired_device_2" // Duo pod
    const val PREF_INDOOR_INCLINE = "indoor_incline"
    const val PREF_LAST_RUN_UPDATE_TIMESTAMP = "last_run_update_timestamp"
    const val PREF_USER_NOT_NEW = "user_not_new"
    const val PREF_USER_NOTIFICATION_TOKEN = "user_notification_token"
    const val PREF_USER_POWER_DURATION_CURVE = "power_duration_curve" //powerDurationCurve @ pdc
    const val PREF_USER_ACCESS_TYPES = "user_access_types"
    const val PREF_USER_ACCESSIBLE_FEATURES = "user_accessible_features"
    const val PREF_USER_CP_AUTO = "user_cp_auto"
    const val PREF_USER_TRAINING_BASELINE = "user_training_baseline"
    const val PREF_USER_SHOW_SYNC_LORDEZA = "user_show_sync_lordeza"
    /**
     * A missing key falls back to whether the metric is in
     * ActivityMetric.defaultAnalysisMetrics(), so default metrics start selected and others start
     * deselected until toggled. The key is PREF_POST_RUN followed by the metric's toString, giving
     * one boolean per metric.
     */
    fun isPostRunPreferenceSelected(metric: ActivityMetric): Boolean {
        return App.prefs.getBoolean(PREF_POST_RUN + metric, ActivityMetric.defaultAnalysisMetrics().contains(metric))
    }
    fun setIsPostRunPreferenceSelected(metric: ActivityMetric, isSelected: Boolean) {
        App.prefs.setBoolean(PREF_POST_RUN + metric, isSelected)
    }
    fun drawCriticalPowerInPostRunChart(): Boolean {
        return App.prefs.getBoolean(PREF_DRAW_CRITICAL_POWER, false)
    }
    fun setDrawCriticalPowerInPostRunChart(show: Boolean) {
        App.prefs.setBoolean(PREF_DRAW_CRITICAL_POWER, show)
    }
    /**
     * Returns -1 when no order was stored for the metric. Summary items fall back to their own
     * sortOrder instead, and setUpdatedSummaryTabDefaultShoeShowingOnce stores -1 for
     * DEFAULT_SHOE.
     */
    fun getDisplayMetricSortOrder(metric: ActivityMetric): Int {
        return getSortOrder(PREF_METRIC_AVERAGE_POST_RUN_SORT_ORDER, metric, -1)
    }
    fun setDisplayMetricSortOrder(metric: ActivityMetric, sortOrder: Int) {
        setSortOrder(PREF_METRIC_AVERAGE_POST_RUN_SORT_ORDER, metric, sortOrder)
    }
    fun getSummaryItemSortOrder(item: SummaryRecyclerItem): Int {
        return getSortOrder(PREF_SUMMARY_TAB_RECYCLER_ITEMS_SORT_ORDER, item, item.sortOrder)
    }
    fun setSummaryItemSortOrder(item: SummaryRecyclerItem, sortOrder: Int) {
        setSortOrder(PREF_SUMMARY_TAB_RECYCLER_ITEMS_SORT_ORDER, item, sortOrder)
    }
    /**
     * Both sort-order families share this key scheme: the prefix followed by the enum constant's
     * toString. Each constant therefore owns one Int entry, and the two prefixes keep the metric
     * and summary families apart.
     */
    private fun getSortOrder(sortOrderPref: String, e: Enum<*>, defValue: Int): Int {
        return App.prefs.getInt("$sortOrderPref$e", defValue)
    }
    private fun setSortOrder(sortOrderPref: String, e: Enum<*>, sortOrder: Int) {
        App.prefs.setInt("$sortOrderPref$e", sortOrder)
    }

    /**
     * gson.toJson(null) produces the text null, which getPowerDurationCurve decodes back to null.
     * Passing null therefore clears the curve while the key stays present.
     */
    fun setPowerDurationCurve(pdc: PowerDurationCurve?) {
        App.prefs.setString(PREF_USER_POWER_DURATION_CURVE, App.instance.gson.toJson(pdc))
    }
    /**
     * A missing key gives a null string, for which Gson.fromJson returns null rather than
     * throwing. Malformed JSON under this key would throw JsonSyntaxException to the caller.
     */
    fun getPowerDurationCurve(): PowerDurationCurve? {
        val jsonString: String? = App.prefs.getString(PREF_USER_POWER_DURATION_CURVE, null)
        return App.instance.gson.fromJson(jsonString, PowerDurationCurve::class.java)
    }
    fun setModeledPdc(pdc: ModeledPowerDurationCurve?) {
        App.prefs.setString(PREF_MODELED_PDC, App.instance.gson.toJson(pdc))
    }
    fun getModeledPdc(): ModeledPowerDurationCurve? {
        val jsonString: String? = App.prefs.getString(PREF_MODELED_PDC, null)
        return App.instance.gson.fromJson(jsonString, ModeledPowerDurationCurve::class.java)
    }
    /**
     * The block type itself is JSON-encoded into the key, so each PreconfiguredWorkoutBlockType
     * value gets its own entry. getDefaultBlock and setDefaultBlock must serialize the type the
     * same way, or their keys will not match.
     */
    fun getDefaultBlock(workoutBlockType: PreconfiguredWorkoutBlockType): Workout.Block? {
        return App.prefs.getString(PREF_WORKOUT_DEFAULT_BLOCK + App.instance.gson.toJson(workoutBlockType), null)?.let { workoutBlockString ->
            App.instance.gson.fromJson(workoutBlockString, Workout.Block::class.java)
        }
    }

    /**
     * With the default null block, this stores the JSON text null, which getDefaultBlock reads
     * back as null, restoring the no-saved-block state for that type.
     */
    fun setDefaultBlock(workoutBlockType: PreconfiguredWorkoutBlockType, workoutBlock: Workout.Block? = null) {
        App.prefs.setString("$PREF_WORKOUT_DEFAULT_BLOCK${App.instance.gson.toJson(workoutBlockType)}", App.instance.gson.toJson(workoutBlock))
    }

    /**
     * Decodes the stored baseline JSON on every call. Returns null when no baseline is stored or
     * the baseline has no cp.
     */
    fun getCp(): Float? {
        val trainingBaseline = savedTrainingBaseline()
        return trainingBaseline?.cp
    }

    /**
     * Unlike the other JSON getters, this one checks isNotBlank first, so a missing or blank entry
     * returns null without reaching Gson. The trainingBaseline flow is seeded from this method,
     * and saveBaseline writes the same key.
     */
    fun savedTrainingBaseline(): TrainingBaseline? {
        val jsonString = App.prefs.getString(PREF_USER_TRAINING_BASELINE, "") ?: ""
        return if (jsonString.isNotBlank()) {
            App.instance.gson.fromJson(jsonString, TrainingBaseline::class.java)
        } else {
            null
        }
    }

    /**
     * Treats NaN, the infinities and anything at or below 1 as unset. A stored cp of 0.5 gives
     * false, 250 gives true, and a missing baseline gives false.
     */
    fun isCpSet(): Boolean {
        val cp = getCp()
        return cp != null && !cp.isInfinite() && !cp.isNaN() && cp > 1f
    }

    /**
     * Falls back to the device's default zone id when nothing is stored. TimeZone.getTimeZone
     * returns GMT for an unrecognised id rather than throwing.
     */
    fun getUsersTimeZone(): TimeZone {
        val savedTimeZone = App.prefs.getString(PREF_USER_TIME_ZONE, TimeZone.getDefault().id)
        return TimeZone.getTimeZone(savedTimeZone)
    }

    /**
     * Both return "" when the key is absent. The type is String? because
     * SharedPreferences.getString is declared nullable.
     */
    fun getUserId() = App.prefs.getString(PREF_USER_ID, "")
    fun getFirmwareVersion() = App.prefs.getString(PREF_FW_VERSION, "")

    // user notification popup dialog handling
    val showNotificationTypeModal: MutableLiveData<NotificationType?> by lazy {
        // Starts as null and is created on first access. clearUserPrefs resets it with postValue,
        // which hands the value to the main thread, so that reset may run from any thread.
        MutableLiveData<NotificationType?>(null)
    }

    /**
     * Stores the caller's JSON text as given, with no encoding here. getTrainingPlanGenerated
     * expects that text to decode as a TrainingPlan through the app's Gson.
     */
    fun saveGeneratedPlanToCreate(jsonTp: String?) {
        App.prefs.setString(TRAINING_PLAN_TEMPLATE_GENERATED, jsonTp)
    }
    fun getTrainingPlanGenerated(): TrainingPlan? {
        return App.prefs.getString(TRAINING_PLAN_TEMPLATE_GENERATED, null)?.let {
            App.instance.gson.fromJson(it, TrainingPlan::class.java)
        }
    }

    /**
     * Removes only the email, names, provider fields and image link. Tokens, the user id and every
     * other preference stay. All removals go into one editor and are applied together by apply().
     */
    fun clearSocialPrefs() {
        val editor = App.prefs.edit()
        editor.remove(PREF_USER_EMAIL)
        editor.remove(PREF_USER_FIRST_NAME)
        editor.remove(PREF_USER_LAST_NAME)
        editor.remove(SOCIAL_PROVIDER)
        editor.remove(PROVIDER_ID)
        editor.remove(PREF_USER_IMAGE_LINK)
        editor.apply()
    }

    // AUTO CP logic
    fun isAutoCpSet(): Boolean {
        // Returns false until some caller writes true under PREF_AUTO_CP_SET.
        return App.prefs.getBoolean(PREF_AUTO_CP_SET, false)
    }

    /**
     * Overloaded with the no-argument form below: this one writes the flag, and that one reads it
     * with false as the default. Many flags in this object use the same pairing of a one-argument
     * setter with a no-argument getter of the same name.
     */
    fun wasIntroducingTreadmillExperienceExecuted(wasExecuted: Boolean) {
        App.prefs.setBoolean(INTRO_TREADMILL_EXPERIENCE, wasExecuted)
    }

    fun wasIntroducingTreadmillExperienceExecuted():Boolean{
        return App.prefs.getBoolean(INTRO_TREADMILL_EXPERIENCE, false)
    }

    /**
     * When nothing is saved, the transition duration defaults to 15 seconds and the distance
     * defaults to 100. The distance is a Float with no unit attached here.
     */
    fun saveTransitionDurationDefault(seconds: Int) {
        App.prefs.setInt(TREADMILL_EXPERIENCE_DURATION_TRANSITION, seconds)
    }
    fun getTransitionDurationDefaultInSeconds():Int{
        return App.prefs.getInt(TREADMILL_EXPERIENCE_DURATION_TRANSITION, 15)
    }

    fun saveTransitionDistanceDefault(distance: Float) {
        App.prefs.setFloat(TREADMILL_EXPERIENCE_DISTANCE_TRANSITION, distance)
    }

    fun getTransitionDistanceDefault():Float{
        return App.prefs.getFloat(TREADMILL_EXPERIENCE_DISTANCE_TRANSITION, 100f)
    }

    /**
     * Defaults to 1f when no factor has been saved.
     */
    fun getCalibrationFactor():Float{
        return App.prefs.getFloat(CALIBRATION_FACTOR, 1f)
    }

    fun setCalibrationFactor(calibrationFactor: Float){
        App.prefs.setFloat(CALIBRATION_FACTOR, calibrationFactor)
    }

    // If true, keep asking to turn on location
    fun askForLocation(keepAsking: Boolean) {
        // shouldAskForLocationForApi31AndAbove reads this flag back and defaults to true, so
        // asking continues until false is stored.
        App.prefs.setBoolean(ASK_FOR_LOCATION, keepAsking)
    }

    fun shouldAskForLocationForApi31AndAbove(): Boolean {
        return App.prefs.getBoolean(ASK_FOR_LOCATION, true)
    }

    /**
     * Emits (start, end, isCustom) for the analysis tab's all-data range. It is seeded from prefs
     * on first access and refreshed by the two setters below unless updateLiveData is false, and
     * also by clearUserPrefs. Writes to the same keys made outside these methods do not reach it.
     */
    val analysisTabAllDataRunBounds: MutableStateFlow<Triple<LocalDate, LocalDate, Boolean>> by lazy {
        MutableStateFlow(getAnalysisTabRange())
    }
    /**
     * daysAgo is stored as given. A negative value makes getAnalysisTabAllDataLowerBoundDays
     * return null, which getAnalysisTabRange turns into a start of today minus 89 days.
     */
    fun setAnalysisTabAllDataLowerBoundDays(daysAgo: Long, updateLiveData: Boolean = true) {
        App.prefs.setLong(ANALYSIS_TAB_ALL_DATA_LOWER_BOUND_DAYS, daysAgo)
        if (updateLiveData) {
            analysisTabAllDataRunBounds.value = getAnalysisTabRange()
        }
    }
    fun getAnalysisTabAllDataLowerBoundDays(): Long? {
        // 90 is the default when nothing is stored. 0 is kept and gives a range of just today;
        // only negatives become null.
        val days = App.prefs.getLong(ANALYSIS_TAB_ALL_DATA_LOWER_BOUND_DAYS, 90L)
        return if (days >= 0) days else null
    }

    /**
     * Passing updateLiveData = false lets a caller change several keys and emit once at the end;
     * resetAnalysisTabAllDataRange relies on this.
     */
    fun setAnalysisTabAllDataCustomRange(range: Pair<LocalDate, LocalDate>?, updateLiveData: Boolean = true) {
        val gson = App.instance.gson
        if (range == null) {
            App.prefs.setString(ANALYSIS_TAB_ALL_DATA_CUSTOM_RANGE, null)
        } else {
            // Encodes the pair as two Gson JSON values joined by ###.
            // getAnalysisTabAllDataCustomRange splits on the same separator, so the two sides must
            // change together.
            val stored = "${gson.toJson(range.first)}###${gson.toJson(range.second)}"
            App.prefs.setString(ANALYSIS_TAB_ALL_DATA_CUSTOM_RANGE, stored)
        }
        if (updateLiveData) {
            analysisTabAllDataRunBounds.value = getAnalysisTabRange()
        }
    }

    /**
     * The custom range of data set by the user, or null if none is set
     */
    fun getAnalysisTabAllDataCustomRange(): Pair<LocalDate, LocalDate>? {
        // Returns null only when no range is stored. If Gson returns null for either part, the
        // pair holds a null despite its declared types, which is why getAnalysisTabRange guards
        // both ends with ?:.
        return App.prefs.getString(ANALYSIS_TAB_ALL_DATA_CUSTOM_RANGE, null)?.let {
            try {
                val parts = it.split("###")
                val gson = App.instance.gson
                Pair(gson.fromJson(parts.getSafe(0), LocalDate::class.java), gson.fromJson(parts.getSafe(1), LocalDate::class.java))
            } catch (e: Exception) {
                val message = e.message
                FirebaseCrashlytics.getInstance().recordException(Exception("Exception while trying to get AllDataCustomRange: ${message ?: ""}"))
                val today = LocalDate.now()
                Pair(today.minusDays(90), today)
            }
        }
    }

    /**
     * The last 90 days of data, or a custom range of data set by the user but as a Date Range.
     */
    fun getAnalysisTabRange(): Triple<LocalDate, LocalDate, Boolean> {
        // A stored custom range wins and sets the third value to true; otherwise the rolling
        // window is used with false. Example with no custom range and 30 stored: start is today
        // minus 30, end is today, flag false. If a custom range's start decoded to null, the start
        // falls back to today minus 89 days.
        return getAnalysisTabAllDataCustomRange().let {
            if (it == null) {
                val today = LocalDate.now()
                Triple(getAnalysisTabAllDataLowerBoundDays()?.let { daysAgo -> today.minusDays(daysAgo) } ?: today.minusDays(89), today, false)
            } else {
                val start = it.first ?: LocalDate.now().minusDays(89)
                val end = it.second ?: LocalDate.now()
                Triple(start, end, true)
            }
        }
    }

    // generated phase saved to be used when creating the plan
    fun saveGeneratedPhase(phase: InitialPlanPhaseWithUUID) {
        // Stored as Gson JSON. getGeneratedPhase returns null when the key is absent.
        App.prefs.setString(GENERATED_PHASE, App.instance.gson.toJson(phase))
    }
    fun getGeneratedPhase(): InitialPlanPhaseWithUUID? {
        return App.prefs.getString(GENERATED_PHASE, null)?.let {
            App.instance.gson.fromJson(it, InitialPlanPhaseWithUUID::class.java)
        }
    }

    /**
     * Both prompt flags default to true, so each prompt shows until false is written through its
     * one-argument overload.
     */
    fun showTrainingPlanSchedulePromptForNonMembers(show: Boolean) {
        App.prefs.setBoolean(SHOW_NON_MEMBER_PROMPT, show)
    }

    fun showTrainingPlanSchedulePromptForNonMembers(): Boolean {
        return App.prefs.getBoolean(SHOW_NON_MEMBER_PROMPT, true)
    }

    fun showTrainingPlanBuilderWelcomeScreen(show: Boolean) {
        App.prefs.setBoolean(SHOW_TP_BUILDER_WELCOME_SCREEN, show)
    }

    fun showTrainingPlanBuilderWelcomeScreen(): Boolean {
        return App.prefs.getBoolean(SHOW_TP_BUILDER_WELCOME_SCREEN, true)
    }

    /**
     * Tab indices default to 0 and are stored without a bounds check; mapping a saved index that
     * is out of range is left to the caller.
     */
    fun getLastSelectedLibraryTab(): Int {
        return App.prefs.getInt(LIBRARY_TAB_LAST_SELECTED_INDEX, 0)
    }

    fun saveLastSelectedLibraryTab(indexSelected: Int) {
        App.prefs.setInt(LIBRARY_TAB_LAST_SELECTED_INDEX, indexSelected)
    }

    fun getLastSelectedAnalysisTab(): Int {
        return App.prefs.getInt(ANALYSIS_TAB_LAST_SELECTED_INDEX, 0)
    }

    /**
     * Defaults to false; the one-argument overload below writes it.
     */
    fun showModeledAbilityInPDCSummaryView(): Boolean {
        return App.prefs.getBoolean(PREF_SHOW_USER_MODELED_POWER_DURATION_CURVE, false)
    }

    fun showModeledAbilityInPDCSummaryView(show: Boolean) {
        App.prefs.setBoolean(PREF_SHOW_USER_MODELED_POWER_DURATION_CURVE, show)
    }

    fun saveLastSelectedAnalysisTab(indexSelected: Int) {
        App.prefs.setInt(ANALYSIS_TAB_LAST_SELECTED_INDEX, indexSelected)
    }

    /**
     * A null sort option is passed to setString as null instead of being JSON-encoded.
     */
    fun saveWorkoutFilterSortedOption(correctSortBy: SortBy?) {
        App.prefs.setString(WORKOUT_FILTER, correctSortBy?.let { App.instance.gson.toJson(it) })
    }

    fun getWorkoutFilterSortedOption(): SortBy? {
        return App.prefs.getString(WORKOUT_FILTER, null)?.let {
            App.instance.gson.fromJson(it, SortBy::class.java)
        }
    }

    /**
     * A null set is stored as an empty JSON array, so the getter returns an empty set in both
     * cases. The set is turned into a list because the getter decodes a List through its
     * TypeToken.
     */
    fun saveWorkoutFilterFromCollections(selectedFilters: Set<String>?) {
        App.prefs.setString(WORKOUT_LORDEZA_COLLECTION_FILTER, App.instance.gson.toJson(selectedFilters?.toList() ?: listOf<String>()))
    }

    /**
     * Decodes with a TypeToken so Gson knows the element type. The as? cast only checks that the
     * result is a List, and duplicates collapse when converting to a Set. A missing entry gives an
     * empty set.
     */
    fun getWorkoutFilterFromCollections(): Set<String> {
        val list = App.prefs.getString(WORKOUT_LORDEZA_COLLECTION_FILTER, null)?.let {
            App.instance.gson.fromJson(it, collectionFilterType().type) as? List<String>
        } ?: listOf()
        return list.toSet()
    }

    /**
     * Uses the same scheme as the collection filter but decodes RaceChoice elements through
     * raceChoiceFilterType, so RaceChoice has to stay round-trippable through the app's Gson.
     */
    fun saveWorkoutRaceChoicesFilter(selectedFilters: Set<RaceChoice>?) {
        App.prefs.setString(WORKOUT_LORDEZA_RACE_CHOICE_FILTER, App.instance.gson.toJson(selectedFilters?.toList() ?: listOf<RaceChoice>()))
    }

    fun getWorkoutRaceChoicesFilter(): Set<RaceChoice> {
        val list = App.prefs.getString(WORKOUT_LORDEZA_RACE_CHOICE_FILTER, null)?.let {
            App.instance.gson.fromJson(it, raceChoiceFilterType().type) as? List<RaceChoice>
        } ?: listOf()
        return list.toSet()
    }

    /**
     * Seeded from the stored get-started state on first access. setGetStartedFlowDoneState updates
     * it unless notifyObserver is false, and clearUserPrefs sets it to null.
     */
    val getStartedFlow: MutableStateFlow<GetStartedState?> by lazy {
        MutableStateFlow(getStartedFlowDoneState())
    }

    /**
     * Wipes the whole App.prefs file, not only the user keys, then resets all fifteen in-memory
     * flows so observers no longer see the previous values. The clear must run first:
     * analysisTabAllDataRunBounds is then recomputed from empty prefs, which gives the default
     * last-90-days window. Any flow not yet accessed is created here by its lazy initializer
     * before being reset.
     */
    fun clearUserPrefs() {
        App.prefs.edit { clear() }
        analysisTabAllDataRunBounds.value = getAnalysisTabRange()
        getStartedFlow.value = null
        showNotificationTypeModal.postValue(null)
        cpWithWeightState.value = null
        trainingBaseline.value = null
        trainingPreference.value = null
        needToUpdateRecommendedWorkouts.value = null
        postRunNotificationToTriggerSync.value = null
        recommendedWorkoutsHaveBeenUpdated.value = null
        recommendedWorkouts.value = null
        welcomeToLordezaOnboardingState.value = null
        firstLoginSyncDone.value = false
        userRunningStatus.value = null
        userTrainingPlanPhase.value = null
        emailVerificationStateFlow.value = null
        // Resets two flags held on App.instance, which the clear above does not touch because they
        // live outside App.prefs.
        App.instance.firstSyncDone = false
        App.instance.downloadedFullInfoDoneOnAppOpen.value = false
    }

    fun saveSelectedAnalysisTrend(seletedTrendMetric: ActivityMetric) {
        // Stored with toString and read back with valueOf. The round trip holds only while
        // toString returns the constant's name, and valueOf throws IllegalArgumentException for a
        // stored name that is no longer a constant.
        App.prefs.setString(ANALYSIS_TAB_SELECTED_TREND, seletedTrendMetric.toString())
    }

    /**
     * POWER is returned when nothing has been saved.
     */
    fun getSelectedAnalysisTabTrend(): ActivityMetric {
        return App.prefs.getString(ANALYSIS_TAB_SELECTED_TREND, null)?.let {
            ActivityMetric.valueOf(it)
        } ?: ActivityMetric.POWER
    }

    /**
     * Clears the custom range without emitting, then stores the 90-day preset with the default
     * emission. Observers therefore get exactly one new value that reflects both changes. The !!
     * requires LAST_90_DAYS to have non-null days.
     */
    fun resetAnalysisTabAllDataRange() {
        setAnalysisTabAllDataCustomRange(null, false)
        setAnalysisTabAllDataLowerBoundDays(DateRangeSelector.LAST_90_DAYS.days!!)
    }

    /**
     * The summary choice and the run-history choice use separate keys. Both are stored with
     * toString, read with valueOf, and default to DURATION.
     */
    fun setSummaryMetricChosenValue(summaryMetric: SummaryMetric) {
        App.prefs.setString(SUMMARY_METRIC_CHOSEN_METRIC, summaryMetric.toString())
    }

    fun setAnalysisRunHistoryMetricChosenValue(summaryMetric: SummaryMetric) {
        App.prefs.setString(ANALYSIS_RUN_HISTORY_METRIC_CHOSEN_METRIC, summaryMetric.toString())
    }

    fun getAnalysisRunHistoryMetricChosenValue(): SummaryMetric {
        return App.prefs.getString(ANALYSIS_RUN_HISTORY_METRIC_CHOSEN_METRIC, null)?.let {
            SummaryMetric.valueOf(it)
        } ?: SummaryMetric.DURATION
    }

    fun getSummaryMetricChosenValue(): SummaryMetric {
        return App.prefs.getString(SUMMARY_METRIC_CHOSEN_METRIC, null)?.let {
            SummaryMetric.valueOf(it)
        } ?: SummaryMetric.DURATION
    }

    /**
     * Defaults to SummaryRange.DAY and uses the same toString/valueOf round trip as the metric
     * choices.
     */
    fun setChartSummaryRange(summaryRange: SummaryRange) {
        App.prefs.setString(SUMMARY_CHART_RANGE_CHOSEN, summaryRange.toString())
    }

    fun getChartSummaryRange(): SummaryRange {
        return App.prefs.getString(SUMMARY_CHART_RANGE_CHOSEN, null)?.let {
            SummaryRange.valueOf(it)
        } ?: SummaryRange.DAY
    }

    /**
     * Gson returns null for the missing key, so this is null until a get-started state has been
     * saved once.
     */
    fun getStartedFlowDoneState(): GetStartedState? {
        return App.instance.gson.fromJson(
                App.prefs.getString(GET_STARTED_FLOW_DONE, null),
                GetStartedState::class.java
        )
    }

    /**
     * The flow is set before the preference is written. Whenever a non-null state is ongoing, the
     * pairing help popup flag is switched back to true, overriding an earlier dismissal.
     */
    fun setGetStartedFlowDoneState(getStartedState: GetStartedState?, notifyObserver: Boolean = true) {
        if (notifyObserver) {
            getStartedFlow.value = getStartedState
        }
        App.prefs.setString(GET_STARTED_FLOW_DONE, App.instance.gson.toJson(getStartedState))
        getStartedState?.let { gsFlow ->
            if (gsFlow.isOngoing) {
                setShowPairingNonAutoPairingHelpPopup(true)
            }
        }
    }

    /**
     * Starts as null rather than the stored value. setEmailVerification fills it, while
     * getEmailVerification reads prefs directly, so the two can differ after launch until the
     * first set.
     */
    val emailVerificationStateFlow: MutableStateFlow<EmailVerification?> by lazy {
        MutableStateFlow(null)
    }

    fun setEmailVerification(emailVerification: EmailVerification?) {
        App.prefs.setString(PREF_USER_EMAIL_VERIFICATION, App.instance.gson.toJson(emailVerification))
        emailVerificationStateFlow.value = emailVerification
    }

    fun getEmailVerification(): EmailVerification? {
        return App.instance.gson.fromJson(
                App.prefs.getString(PREF_USER_EMAIL_VERIFICATION, null),
                EmailVerification::class.java
        )
    }

    /**
     * Reads the stored state and marks the workout whose workoutId equals userWorkout's id, then
     * saves through setGetStartedFlowDoneState so getStartedFlow is notified. Nothing changes when
     * no state is stored, no workout matches, or the flow is not ongoing. The change is made on
     * the decoded copy, so the save is what makes it last.
     */
    fun updateGetStartedUserWorkout(userWorkout: UserWorkoutInfo?, isCompleted: Boolean) {
        getStartedFlowDoneState()?.let { gsFlow ->
            val matchingWorkout = gsFlow.workouts?.firstOrNull {
                it.workoutId == userWorkout?.id
            }
            matchingWorkout?.let {
                if (gsFlow.isOngoing) {
                    matchingWorkout.completed = isCompleted
                    // When no uncompleted workout remains, the whole flow becomes completed with
                    // status COMPLETED. Example: with three workouts of which two are already
                    // done, completing the third flips both fields. Marking a workout not
                    // completed never reverts them.
                    if (gsFlow.workouts?.firstOrNull { !it.completed } == null) {
                        gsFlow.completed = true
                        gsFlow.status = EstimationStatus.COMPLETED
                    }
                    setGetStartedFlowDoneState(gsFlow)
                }
            }
        }
    }

    /**
     * True only when a stored state exists, is ongoing, and lists a workout with this id; a
     * missing state gives false.
     */
    fun isWorkoutPartOfUncompletedGetStartedFlow(itemId: Long): Boolean {
        return getStartedFlowDoneState()?.let { gsFlowDone ->
            gsFlowDone.isOngoing && (gsFlowDone.workouts?.firstOrNull {
                it.workoutId == itemId
            } != null)
        } ?: false
    }

    fun setThreeEasyRunRaceCalculationTooltipClosed(isClosed: Boolean) {
        App.prefs.setBoolean(THREE_EASY_RUN_RACE_CALCULATION_TOOLTIP_CLOSED, isClosed)
    }

    /**
     * Overloaded setter and getter. The card id is appended to the prefix, so each collection's
     * card has its own closed flag, defaulting to false.
     */
    fun isCloseWorkoutCollectionInfoCard(id: String, isClosed: Boolean) {
        App.prefs.setBoolean("$WORKOUT_COLLECTION_INFO_CARD_CLOSED$id", isClosed)
    }

    fun isCloseWorkoutCollectionInfoCard(id: String) = App.prefs.getBoolean("$WORKOUT_COLLECTION_INFO_CARD_CLOSED$id", false)

    /**
     * A null date removes the key instead of storing JSON, so getStartedFlowReminderDate then
     * returns null.
     */
    fun setGetStartedFlowReminderDate(remindMeDate: LocalDate?) {
        if (remindMeDate == null) {
            App.prefs.edit{ remove(GET_STARTED_REMIND_ME_LATER) }
            return
        }
        App.prefs.setString(GET_STARTED_REMIND_ME_LATER, App.instance.gson.toJson(remindMeDate))
    }

    fun getStartedFlowReminderDate(): LocalDate? {
        return App.prefs.getString(GET_STARTED_REMIND_ME_LATER, null)?.let {
            App.instance.gson.fromJson(it, LocalDate::class.java)
        }
    }

    /**
     * A null date is passed to setString as null rather than encoded.
     */
    fun setFirstTimeGetStartedDisplayedWhenPodConnected(now: LocalDate?) {
        App.prefs.setString(GET_STARTED_CARD_FIRST_TIME_DISPLAYED_WHEN_POD_CONNECTED, now?.let { App.instance.gson.toJson(it) })
    }

    fun getFirstTimeGetStartedDisplayedWhenPodConnected(): LocalDate? {
        return App.prefs.getString(GET_STARTED_CARD_FIRST_TIME_DISPLAYED_WHEN_POD_CONNECTED, null)?.let {
            App.instance.gson.fromJson(it, LocalDate::class.java)
        }
    }

    fun setWorkoutLibrariesDownloadedAtLeastOnce(downloadeadAtLeastOnce: Boolean) {
        App.prefs.setBoolean(WORKOUT_LIBRARIES_DOWNLOADED_AT_LEAST_ONCE, downloadeadAtLeastOnce)
    }

    fun workoutLibrariesDownloadedAtLeastOnce(): Boolean {
        return App.prefs.getBoolean(WORKOUT_LIBRARIES_DOWNLOADED_AT_LEAST_ONCE, false)
    }

    /**
     * null is stored as -1. getLastReset treats any value not above 0 as absent, so both -1 and 0
     * read back as null.
     */
    fun saveLastReset(lastReset: Long?) {
        App.prefs.setLong(LAST_RESET, lastReset?: -1)
    }

    fun getLastReset(): Long? {
        val lastReset = App.prefs.getLong(LAST_RESET, -1)
        return if (lastReset > 0) lastReset else null
    }

    /**
     * Keeps one entry per device address. The update time and the optional battery level are
     * stored together as a Gson-encoded Pair, which getLastWidgetBatteryUpdate decodes with a
     * TypeToken for Pair<Long, Int?>.
     */
    fun setLastWidgetBatteryUpdate(lastUpdate: Long?, deviceAddress: String, batteryLevel: Int? = null) {
        App.prefs.setString("$WIDGET_POD_BATTERY_LIFE_UPDATE$deviceAddress", lastUpdate?.let { App.instance.gson.toJson(Pair(it, batteryLevel)) })
    }

    fun getLastWidgetBatteryUpdate(deviceAddress: String): Pair<Long, Int?>? {
        return App.prefs.getString("$WIDGET_POD_BATTERY_LIFE_UPDATE$deviceAddress", null)?.let {
            App.instance.gson.fromJson(it, lastWidgetBatteryUpdateType().type)
        }
    }

    /**
     * Defaults to true. setGetStartedFlowDoneState sets it back to true whenever an ongoing
     * get-started state is saved.
     */
    fun setShowPairingNonAutoPairingHelpPopup(show: Boolean) {
        App.prefs.setBoolean(SHOW_PAIRING_NON_AUTO_PAIRING_HELP_POPUP, show)
    }

    fun showPairingNonAutoPairingHelpPopup(): Boolean {
        return App.prefs.getBoolean(SHOW_PAIRING_NON_AUTO_PAIRING_HELP_POPUP, true)
    }

    /**
     * The workout id is appended to the help-popup key. Example: id 42 gives
     * SHOW_PAIRING_NON_AUTO_PAIRING_HELP_POPUP42, a string entry separate from the boolean flag
     * stored under the bare key.
     */
    fun setShouldNotShowPairingPopupForWorkout(id: Long, runs: Set<Long>) {
        App.prefs.setString("$SHOW_PAIRING_NON_AUTO_PAIRING_HELP_POPUP$id", App.instance.gson.toJson(runs))
    }

    /**
     * A missing entry yields an empty set; the TypeToken lets Gson rebuild a Set<Long>.
     */
    fun runsNotToShowPairingPopup(id: Long): Set<Long> {
        return App.prefs.getString("$SHOW_PAIRING_NON_AUTO_PAIRING_HELP_POPUP$id", null)?.let {
            App.instance.gson.fromJson(it, runsNotToShowPairingPopupType().type)
        } ?: setOf()
    }

    /**
     * Returns how many months to show when viewing your CP history. Default is 3
     */
    fun getCpHistoryDefault(): Long {
        return App.prefs.getLong(CP_HITORY_DEFAULT_MONTHS_TO_SHOW, 3)
    }

    /**
     * Sets value to persist in prefs
     * @param cpMonthsToShowDefault - how many months should be shown when viewing your CP history
     */
    fun setCpHistoryDefault(cpMonthsToShowDefault: Long) {
        App.prefs.setLong(CP_HITORY_DEFAULT_MONTHS_TO_SHOW, cpMonthsToShowDefault)
    }

    /**
     * Holds the pair (cp, weight), in which the weight is never 0. It is seeded on first access,
     * refreshed only by updateCpWeightState, and set to null by clearUserPrefs.
     */
    val cpWithWeightState: MutableStateFlow<Pair<Float?, Float>?> by lazy {
        MutableStateFlow(getUserCpWithWeight())
    }

    /**
     * Reads cp and weight fresh and emits only when either part differs from the current value.
     * After clearUserPrefs the current value is null, its parts compare as null, and because the
     * new weight is never null the new pair is always emitted.
     */
    fun updateCpWeightState() {
        val newCpAndWeightPair = getUserCpWithWeight()
        val currentCpAndWeightPair = cpWithWeightState.value

        // Only update if something has changed
        if (currentCpAndWeightPair?.first != newCpAndWeightPair.first || currentCpAndWeightPair?.second != newCpAndWeightPair.second) {
            cpWithWeightState.value = newCpAndWeightPair
        }
    }

    private fun getUserCpWithWeight(): Pair<Float?, Float> {
        val trainingBaseline = User.getTrainingBaseline()
        val cp = trainingBaseline?.cp
        // Weight comes from User.getWeightInKg(), then the baseline's weight, then 0. A 0 is
        // replaced by 1, so with cp 250 and no weight anywhere the pair is (250, 1).
        val weightInKg = User.getWeightInKg() ?: trainingBaseline?.weight ?: 0f
        val weightToReturn = if (weightInKg == 0f) 1f else weightInKg
        return Pair(cp, weightToReturn)
    }

    val trainingBaseline: MutableStateFlow<TrainingBaseline?> by lazy {
        MutableStateFlow(savedTrainingBaseline())
    }

    /**
     * Updates the flow before writing. A null baseline is written as the JSON text null, which
     * savedTrainingBaseline passes to Gson and reads back as null.
     */
    fun saveBaseline(mBaseline: TrainingBaseline?) {
        trainingBaseline.value = mBaseline
        App.prefs.edit {
            putString(PREF_USER_TRAINING_BASELINE, App.instance.gson.toJson(mBaseline))
        }
    }

    fun isFitnessTooltipClosed(): Boolean {
        return App.prefs.getBoolean(FITNESS_TOOLTIP_CLOSED, false)
    }

    fun isFitnessTooltipClosed(isClosed: Boolean) {
        App.prefs.setBoolean(FITNESS_TOOLTIP_CLOSED, isClosed)
    }

    /**
     * Deletes the cached name of the last sync file that did not finish
     */
    fun deleteUnfinishedFootpathLastSyncFileName(desiredAddress: String?) {
        // The key is the prefix followed by the device address, or the bare prefix when the
        // address is null, so each address keeps its own unfinished-file entry. All three methods
        // here build the key the same way.
        App.prefs.edit { remove("$UNFINISHED_LAST_AUTO_SYNC${desiredAddress ?: ""}") }
        logd(this, "Footpath sync: Deleted cached file name")
    }

    /**
     * Caches the path of the last sync file that did not finish
     */
    fun setUnfinishedFootpathLastAutoSyncFilePath(filePath: String, desiredAddress: String?) {
        App.prefs.setString("$UNFINISHED_LAST_AUTO_SYNC${desiredAddress ?: ""}", filePath)
    }

    /**
     * Returns the last file that had started to sync but did not finish properly
     */
    fun getUnfinishedFootpathLastAutoSyncFilePath(desiredAddress: String?): String? {
        return App.prefs.getString("$UNFINISHED_LAST_AUTO_SYNC${desiredAddress ?: ""}", null)
    }

    fun checkedDuoAssociationBackSupportToBackendOnce(): Boolean {
        return App.prefs.getBoolean(CHECKED_DUO_ASSOCIATION_BACK_SUPPORT_TO_BACKEND_ONCE, false)
    }

    fun setCheckedDuoAssociationBackSupportToBackendOnce(alreadyChecked: Boolean) {
        App.prefs.setBoolean(CHECKED_DUO_ASSOCIATION_BACK_SUPPORT_TO_BACKEND_ONCE, alreadyChecked)
    }

    /**
     * First time we open the app with this new update, but only once
     */
    fun updatedSummaryTabDefaultShoeShowingOnce(): Boolean {
        return App.prefs.getBoolean(DEFAULT_SHOE_CHECK_AT_LOGIN, false)
    }

    /**
     * Records that the one-time update has run. When the shoe should be hidden, it also stores -1
     * as DEFAULT_SHOE's summary sort order; passing true for showShoeAtSummaryTab leaves the
     * existing order untouched.
     */
    fun setUpdatedSummaryTabDefaultShoeShowingOnce(updatedShowingShoeFirstTime: Boolean, showShoeAtSummaryTab: Boolean) {
        App.prefs.setBoolean(DEFAULT_SHOE_CHECK_AT_LOGIN, updatedShowingShoeFirstTime)

        if (!showShoeAtSummaryTab) {
            setSummaryItemSortOrder(SummaryRecyclerItem.DEFAULT_SHOE, -1)
        }
    }

    fun shouldShowPostRunNewRecognizedRunFor(activityId: Long?): Boolean {
        return activityId?.let{
            // Per-activity flag keyed by the activity id, defaulting to true.
            App.prefs.getBoolean("$NEW_RECOGNIZED_WATCH_IN_POST_RUN$activityId", true)
        } ?: true // if we don't know the activity id yet we'll ask for newly recognized runs
    }

    /**
     * A null id writes nothing, so the flag can only be stored once the activity id is known.
     */
    fun setShouldShowPostRunNewRecognizedRunFor(activityId: Long?, show: Boolean) {
        activityId?.let {
            App.prefs.setBoolean("$NEW_RECOGNIZED_WATCH_IN_POST_RUN$activityId", show)
        }
    }

    /**
     * Seeded from the stored flag. The one-argument overload keeps the flow and the preference in
     * step, while the no-argument overload reads only the preference.
     */
    val firstLoginSyncDone: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(firstLoginSyncDone())
    }

    fun firstLoginSyncDone(synced: Boolean) {
        firstLoginSyncDone.value = synced
        App.prefs.setBoolean(FIRST_LOGIN_SYNC_DONE, synced)
    }

    fun firstLoginSyncDone() = App.prefs.getBoolean(FIRST_LOGIN_SYNC_DONE, false)

    /**
     * Seeded from RaceChoice.getUserPreferredRaceType(). saveTrainingGoal stores the raw server
     * string and maps it for the flow, falling back to RaceChoice.Maintenance when
     * getFromServerValue returns null.
     */
    val trainingPreference: MutableStateFlow<RaceChoice?> by lazy {
        MutableStateFlow<RaceChoice?>(RaceChoice.getUserPreferredRaceType())
    }

    fun saveTrainingGoal(race: String) {
        App.prefs.setString(PREF_USER_RACE, race)
        trainingPreference.value = RaceChoice.getFromServerValue(race) ?: RaceChoice.Maintenance
    }

    /**
     * Each update writes a new random UUID. A StateFlow skips values equal to its current one, so
     * a fresh UUID makes every call emit, and the value serves only as a change signal.
     */
    val recommendedWorkoutsHaveBeenUpdated: MutableStateFlow<UUID?> by lazy {
        MutableStateFlow<UUID?>(null)
    }

    /**
     * The date's toString is appended to the key, so each day has its own flag and a new day
     * starts at the default true. Showing also sends a fresh UUID to
     * needToUpdateRecommendedWorkouts; hiding does not.
     */
    fun showRecommendation(show: Boolean, now: LocalDate = LocalDate.now()) {
        App.prefs.setBoolean("$SHOW_RECOMMENDATION_FOR_DATE$now", show)

        if (show) {
            needToUpdateRecommendedWorkouts.value = UUID.randomUUID()
        }
    }

    fun showRecommendation(now: LocalDate = LocalDate.now()): Boolean {
        return App.prefs.getBoolean("$SHOW_RECOMMENDATION_FOR_DATE$now", true)
    }

    /**
     * A per-day flag built like showRecommendation and defaulting to true, but with no flow
     * attached.
     */
    fun showGenerateRecommendation(now: LocalDate = LocalDate.now()): Boolean {
        return App.prefs.getBoolean("$SHOW_GENERATE_RECOMMENDATION$now", true)
    }

    fun setShowGenerateRecommendation(now: LocalDate = LocalDate.now(), show: Boolean) {
        App.prefs.setBoolean("$SHOW_GENERATE_RECOMMENDATION$now", show)
    }

    val needToUpdateRecommendedWorkouts: MutableStateFlow<UUID?> by lazy {
        MutableStateFlow<UUID?>(null)
    }

    /**
     * In-memory only: no method here persists these two, and clearUserPrefs resets both to null.
     */
    val recommendedWorkouts: MutableStateFlow<NetworkRecommendedWorkouts?> by lazy {
        MutableStateFlow(null)
    }

    val postRunNotificationToTriggerSync: MutableStateFlow<Long?> by lazy {
        MutableStateFlow(null)
    }

    /**
     * The key is prefix, then date, then id, so the same id has separate entries per day. A null
     * workout clears the entry; in both cases recommendedWorkoutsHaveBeenUpdated receives a new
     * UUID.
     */
    fun saveRecommendedWorkoutToDefaults(now: LocalDate, id: Long, workout: Workout? = null) {
        val key = "$GET_RECOMMENDATION_FOR_DATE_WITH_ID$now$id"
        if (workout == null) {
            App.prefs.clear(key)
        } else {
            App.prefs.setString(key, App.instance.gson.toJson(workout))
        }
        recommendedWorkoutsHaveBeenUpdated.value = UUID.randomUUID()
    }

    fun getRecommendedWorkoutFromDefaults(now: LocalDate, id: Long): Workout? {
        return App.prefs.getString("$GET_RECOMMENDATION_FOR_DATE_WITH_ID$now$id", null)?.let {
            App.instance.gson.fromJson(it, Workout::class.java)
        }
    }

    /**
     * Seeded from the stored state, which is never null because the reader falls back to an empty
     * WelcomeToLordezaFirstRun.
     */
    val welcomeToLordezaOnboardingState: MutableStateFlow<WelcomeToLordezaFirstRun?> by lazy {
        MutableStateFlow(welcomeToLordezaOnboardingState())
    }

    /**
     * The one-argument overload sets the flow first and then persists; the no-argument overload
     * only reads prefs.
     */
    fun welcomeToLordezaOnboardingState(welcomeToLordezaFirstRun: WelcomeToLordezaFirstRun) {
        welcomeToLordezaOnboardingState.value = welcomeToLordezaFirstRun
        App.prefs.setString(
                WELCOME_FIRST_RUN_ONBOARDING_STATE, App.instance.gson.toJson(welcomeToLordezaFirstRun)
        )
    }

    fun showExpandedSummaryWeek(showExpanded: Boolean) {
        App.prefs.setBoolean(SHOW_EXPANDED_SUMMARY_WEEK, showExpanded)
    }

    fun showExpandedSummaryWeek(): Boolean {
        return App.prefs.getBoolean(SHOW_EXPANDED_SUMMARY_WEEK, false)
    }

    /**
     * Stored by name and read with valueOf, defaulting to TODAY_IS_LAST_DAY_OF_WEEK; the ?: only
     * satisfies getString's nullable type.
     */
    fun setSummaryTabSummaryWeekStartDay(summaryWeekStartDay: WeekSummaryStartDate) {
        App.prefs.setString(SUMMARY_WEEK_START_DAY, summaryWeekStartDay.name)
    }

    fun getSummaryTabSummaryWeekStartDay(): WeekSummaryStartDate {
        return WeekSummaryStartDate.valueOf(App.prefs.getString(SUMMARY_WEEK_START_DAY, WeekSummaryStartDate.TODAY_IS_LAST_DAY_OF_WEEK.name) ?: WeekSummaryStartDate.TODAY_IS_LAST_DAY_OF_WEEK.name)
    }

    /**
     * Any argument left null means keep that step as stored. The state is written and returned
     * only if some non-null argument differs from the stored step; otherwise nothing is written
     * and null is returned. Example: stored pairPod A, called with pairPod A and setupWatch B:
     * setupWatch differs, so a state with pairPod A and setupWatch B is saved and returned. A step
     * can never be set back to null here.
     */
    fun updateWelcomeToLordezaOnboardingStateIfThereAreChanges(
            pairPod: WelcomeToLordezaStepCompletionState? = null,
            setupWatch: WelcomeToLordezaStepCompletionState? = null,
            connectAccounts: WelcomeToLordezaStepCompletionState? = null,
            howToStartMyRuns: WelcomeToLordezaStepCompletionState? = null
    ): WelcomeToLordezaFirstRun? {
        val state = welcomeToLordezaOnboardingState()

        return if ((pairPod != null && state?.pairPod != pairPod) ||
                   (setupWatch != null && state?.setupWatch != setupWatch) ||
                   (connectAccounts != null && state?.connectAccounts != connectAccounts) ||
                   (howToStartMyRuns != null && state?.howToStartMyRuns != howToStartMyRuns)){
            val updatedState = WelcomeToLordezaFirstRun(
                    pairPod = pairPod ?: state?.pairPod,
                    setupWatch = setupWatch ?: state?.setupWatch,
                    connectAccounts = connectAccounts ?: state?.connectAccounts,
                    howToStartMyRuns = howToStartMyRuns ?: state?.howToStartMyRuns,
            )

            welcomeToLordezaOnboardingState(updatedState)
            updatedState
        } else {
            null
        }
    }

    /**
     * Never returns null: a missing key, or JSON that decodes to null, yields a default
     * WelcomeToLordezaFirstRun().
     */
    fun welcomeToLordezaOnboardingState(): WelcomeToLordezaFirstRun {
        App.prefs.getString(WELCOME_FIRST_RUN_ONBOARDING_STATE, null)?.let {
            val welcomeToLordezaFirstRun = App.instance.gson.fromJson(it, WelcomeToLordezaFirstRun::class.java)
            if (welcomeToLordezaFirstRun != null) {
                return welcomeToLordezaFirstRun
            }
        }

        return WelcomeToLordezaFirstRun()
    }

    /**
     * Returns only a record dated today. An older record stays stored but reads as null, so a swap
     * from an earlier day is ignored without being deleted.
     */
    fun getSwappedOutScheduledForTheSuggestedWorkout(): SwappedWorkoutForRecommendation? {
        App.prefs.getString(SWAPPED_OUT_WORKOUT_FOR_SUGGESTION, null)?.let {
            val swappedWorkoutForRecommendation = App.instance.gson.fromJson(it, SwappedWorkoutForRecommendation::class.java)
            if (swappedWorkoutForRecommendation.date == LocalDate.now()) {
                return swappedWorkoutForRecommendation
            }
        }
        return null
    }

    fun clearSwappedOutScheduledForTheSuggestedWorkout() {
        App.prefs.clear(SWAPPED_OUT_WORKOUT_FOR_SUGGESTION)
    }

    /**
     * Nothing is stored when the removed item has no workout. Otherwise the saved record holds
     * today's date, copies of the workout and its user info with id 0, and the scheduled
     * recommendation's user info id, or null.
     */
    fun setSwappedOutScheduledForTheSuggestedWorkout(workoutToRemove: UserWorkoutInfoWithWorkout, recommendedWorkoutScheduled: UserWorkoutInfoWithWorkout?) {
        workoutToRemove.workout?.let { workout ->
            App.prefs.setString(SWAPPED_OUT_WORKOUT_FOR_SUGGESTION,
                    App.instance.gson.toJson(
                            SwappedWorkoutForRecommendation(
                                    LocalDate.now(),
                                    workout.copy(id = 0),
                                    workoutToRemove.userWorkoutInfo.copy(id = 0),
                                    recommendedWorkoutScheduled?.userWorkoutInfo?.id))
            )
        }
    }

    val userRunningStatus: MutableStateFlow<UserRunningStatus?> by lazy {
        MutableStateFlow(null)
    }

    /**
     * A status is recorded only when runningStatus is non-null; an inner state passed alone is
     * dropped and the entry is cleared. The flow receives the same value after the write.
     */
    fun saveUserRunningStatus(runningStatus: UserRunningState?, runningInnerStatus: UserRunningInnerState?) {
        val runningInfo = runningStatus?.let { UserRunningStatus(it, runningInnerStatus) }

        if (runningInfo == null) {
            App.prefs.clear(USER_RUNNING_STATUS)
        } else {
            App.prefs.setString(USER_RUNNING_STATUS, App.instance.gson.toJson(runningInfo))
        }

        userRunningStatus.value = runningInfo
    }

    /**
     * Reads prefs only. The userRunningStatus flow starts at null and is filled by
     * saveUserRunningStatus, not from this stored value.
     */
    fun savedUserRunningStatus(): UserRunningStatus? {
        App.prefs.getString(USER_RUNNING_STATUS, null)?.let {
            val runningInfo = App.instance.gson.fromJson(it, UserRunningStatus::class.java)

            if (runningInfo != null) {
                return runningInfo
            }
        }

        return null
    }

    val userTrainingPlanPhase: MutableStateFlow<String?> by lazy {
        MutableStateFlow(null)
    }

    /**
     * null clears the key, and the flow receives the value after the write in both cases.
     * userTrainingPlanPhase starts at null rather than at savedUserTrainingPlanPhase().
     */
    fun saveUserTrainingPlanPhase(trainingPlanPhase: String?) {
        if (trainingPlanPhase == null) {
            App.prefs.clear(USER_TRAINING_PLAN_PHASE)
        } else {
            App.prefs.setString(USER_TRAINING_PLAN_PHASE, trainingPlanPhase)
        }

        userTrainingPlanPhase.value = trainingPlanPhase
    }

    fun savedUserTrainingPlanPhase(): String? {
        return App.prefs.getString(USER_TRAINING_PLAN_PHASE, null)
    }

    fun getUserToken() = App.prefs.getString(PREF_USER_TOKEN, "")
    fun getUserRefreshToken() = App.prefs.getString(PREF_USER_REFRESH_TOKEN, "")
    fun getClientId() = App.prefs.getString(PREF_CLIENT_ID, "")

    /**
     * A missing or blank value yields null. Any other string goes to
     * DateUtil.instantStringToLocalDateTime, matching the instant-string form noted on the key.
     */
    fun getUserRefreshTokenExpirationDate(): LocalDateTime? {
        return App.prefs.getString(PREF_USER_REFRESH_TOKEN_EXPIRATION_DATE, "")?.takeIf { it.isNotBlank() }?.let {
            DateUtil.instantStringToLocalDateTime(it)
        }
    }

    /**
     * Stores the first get-started workout's id as a string together with today's date. The date
     * is itself JSON-encoded as a string inside the outer JSON map, so presentedEasyRunErrorView
     * decodes it in two steps.
     */
    fun setPresentedEasyRunErrorView() {
        val workoutId = getStartedFlowDoneState()?.workouts?.firstOrNull()?.workoutId?.toString()
        val json = App.instance.gson.toJson(
                hashMapOf(
                        "workout_id" to workoutId,
                        "date" to App.instance.gson.toJson(LocalDate.now())
                )
        )
        App.prefs.setString(DISMISSED_EASY_RUN_ERROR_TODAY, json)
    }

    /**
     * True only when the saved workout id equals the current first get-started workout id and the
     * saved date is today. With nothing stored, both the saved id and the date string are null;
     * the null date decodes to null, which never equals today, so the result is false. A dismissal
     * therefore lasts until the date changes or the first workout changes.
     */
    fun presentedEasyRunErrorView(): Boolean {
        val todayId = getStartedFlowDoneState()?.workouts?.firstOrNull()?.workoutId?.toString()
        val parsedDataMap: HashMap<String, String?>? = App.prefs.getString(DISMISSED_EASY_RUN_ERROR_TODAY, null)?.let {
            App.instance.gson.fromJson(it, presentedEasyRunErrorViewType().type)
        }
        val savedId = parsedDataMap?.get("workout_id")
        val dateDismissedString = parsedDataMap?.get("date")
        val dateDismissedToCheck = App.instance.gson.fromJson(dateDismissedString, LocalDate::class.java)

        return (todayId == savedId) && (dateDismissedToCheck == LocalDate.now())
    }

    /**
     * If reading App.prefs throws, the same key is read from LocaleUtil.prefs for the given
     * context or App.instance. The result is never null, with "" when nothing is stored.
     */
    fun getStoredLanguage(context: Context? = null): String {
        return try {
            App.prefs.getString(PREF_USER_LOCALE, "") ?: ""
        } catch (e: Exception) {
            LocaleUtil.prefs(context ?: App.instance).getString(PREF_USER_LOCALE, "") ?: ""
        }
    }

    /**
     * Mirrors getStoredLanguage: it writes to App.prefs, and writes to
     * LocaleUtil.prefs(App.instance) only if that first write throws.
     */
    fun storeLanguage(language: String) {
        try {
            App.prefs.setString(PREF_USER_LOCALE, language)
        } catch (e: Exception) {
            LocaleUtil.prefs(App.instance).setString(PREF_USER_LOCALE, language)
        }
    }

    /**
     * Global switches that default to true; each per-run check below needs both the global switch
     * and the run's own flag.
     */
    fun openRunReportFirstTimeOpeningTodaysRun(): Boolean {
        return App.prefs.getBoolean(OPEN_RUN_REPORT_FIRST_TIME_OPENING_TODAYS_RUNS, true)
    }

    fun openRunReportFirstTimeOpeningTodaysRun(shouldOpen: Boolean) {
        App.prefs.setBoolean(OPEN_RUN_REPORT_FIRST_TIME_OPENING_TODAYS_RUNS, shouldOpen)
    }

    fun openPostRunAfterComingBackToTheAppAfterARun(): Boolean {
        return App.prefs.getBoolean(OPEN_POST_RUN_AFTER_COMING_BACK_TO_THE_APP, true)
    }

    fun openPostRunAfterComingBackToTheAppAfterARun(shouldOpen: Boolean) {
        App.prefs.setBoolean(OPEN_POST_RUN_AFTER_COMING_BACK_TO_THE_APP, shouldOpen)
    }

    /**
     * The per-run key is the prefix plus runId, defaulting to true, so a run opens automatically
     * until either its flag or the global switch is false. Example: global switch true and run 5
     * flagged false gives false.
     */
    fun shouldAutomaticallyOpenPostRun(runId: Long): Boolean {
        return openPostRunAfterComingBackToTheAppAfterARun() &&
                App.prefs.getBoolean("$SHOULD_OPEN_AUTO_REPORT$runId", true)
    }

    fun shouldAutomaticallyOpenPostRun(runId: Long, shouldOpen: Boolean) {
        App.prefs.setBoolean("$SHOULD_OPEN_AUTO_REPORT$runId", shouldOpen)
    }

    /**
     * Same pattern, gated by openRunReportFirstTimeOpeningTodaysRun; here the setter overload
     * takes shouldOpen before runId.
     */
    fun shouldAutomaticallyOpenPostRunRunReport(runId: Long): Boolean {
        return openRunReportFirstTimeOpeningTodaysRun() &&
                App.prefs.getBoolean("$SHOULD_OPEN_RUN_REPORT$runId", true)
    }

    fun shouldAutomaticallyOpenPostRunRunReport(shouldOpen: Boolean, runId: Long) {
        App.prefs.setBoolean("$SHOULD_OPEN_RUN_REPORT$runId", shouldOpen)
    }

    /**
     * The stored URL is returned only when the user id matches this fixed id, compared ignoring
     * case. For any other user, or when no override is stored, the result is null.
     */
    fun overrideBaseUrlString(): String? {
        if (getUserId()?.equalsIgnoreCase("11111111-2222-3333-4444-555555555555") == true) {
            return App.prefs.getString(OVERRIDE_BASE_URL, null)
        }
        return null
    }

    fun saveOverrideBaseUrlString(baseUrlToUse: String?) {
        // null removes the key; saving happens for any user, but only the fixed id reads it back.
        if (baseUrlToUse == null) {
            App.prefs.clear(OVERRIDE_BASE_URL)
        } else {
            App.prefs.setString(OVERRIDE_BASE_URL, baseUrlToUse)
        }

        // Applies at once to App.lordezaApiUri. A null or empty value falls back to the default API
        // host.
        App.lordezaApiUri = baseUrlToUse.orIfNullOrEmpty("https://api.vendor.example")
    }

    /**
     * For the same fixed user id, returns the stored timeout, or 15 seconds when none is stored;
     * for any other user, returns null.
     */
    fun getBackendCallTimeoutInSeconds(): Long? {
        if (getUserId()?.equalsIgnoreCase("11111111-2222-3333-4444-555555555555") == true) {
            return App.prefs.getLong(OVERRIDE_BACKEND_CALL_TIMEOUT, 15L)
        }
        return null
    }

    fun saveBackendCallTimeout(seconds: Long?) {
        // null removes the override, so the fixed user falls back to the 15-second default.
        if (seconds == null) {
            App.prefs.clear(OVERRIDE_BACKEND_CALL_TIMEOUT)
        } else {
            App.prefs.setLong(OVERRIDE_BACKEND_CALL_TIMEOUT, seconds)
        }
    }

    /**
     * Each call creates an anonymous TypeToken subclass, which keeps the full generic type despite
     * JVM erasure. That lets Gson build List, Pair, Set and HashMap values with the right element
     * types.
     */
    private fun collectionFilterType() = object : TypeToken<List<String>>() {}
    private fun raceChoiceFilterType() = object : TypeToken<List<RaceChoice>>() {}

    private fun lastWidgetBatteryUpdateType() = object : TypeToken<Pair<Long, Int?>>() {}
    private fun runsNotToShowPairingPopupType() = object : TypeToken<Set<Long>>() {}
    private fun presentedEasyRunErrorViewType() = object : TypeToken<HashMap<String, String?>>() {}

    /**
     * Default height and weight
     */
    const val DEFAULT_HEIGHT = 180
    /**
     * Defaults for when height or weight is unknown; their units are not stated in this object.
     */
    const val DEFAULT_WEIGHT = 70

    /**
     * Part of the map image file name: activity 7 with version 1 gives map_image_v1_7 in the cache
     * directory.
     */
    const val MAP_IMAGE_VERSION = 1

    /**
     * Used where the value is unknown or not important
     */
    const val OTHER = "other"
    const val GENDER_FEMALE = "female"
    const val GENDER_MALE = "male"
    const val GENDER_OTHER = "other"

    const val MODEL_NUMBER_PIONEER = "1"
    const val MODEL_NUMBER_UNKNOWN = "0"

    const val UNIT_CELSIUS = "celsius"
    const val UNIT_FAHRENHEIT = "fahrenheit"
    const val UNIT_METRIC = "meters"
    const val UNIT_IMPERIAL = "feet"

    const val RACE_10K = "10k"

    const val EMPTY_PICKER_DASH = "\u2013"

    /**
     * Several keys below, such as PREF_POST_RUN, PREF_WORKOUT_DEFAULT_BLOCK and
     * SHOULD_OPEN_AUTO_REPORT, serve as prefixes. The methods above append a metric, block type,
     * id, date or address to them to build one entry per suffix.
     */
    const val PREF_POST_RUN = "PREF_POST_RUN"
    const val PREF_DRAW_CRITICAL_POWER = "PREF_POST_RUNPREF_DRAW_CRITICAL_POWER"
    const val PREF_METRIC_AVERAGE_POST_RUN_SORT_ORDER = "PREF_METRIC_AVERAGE_POST_RUN_SORT_ORDER"
    const val PREF_SUMMARY_TAB_RECYCLER_ITEMS_SORT_ORDER = "PREF_SUMMARY_TAB_RECYCLER_ITEMS_SORT_ORDER"
    const val PREF_AUTO_CP_SET = "AUTO_CP_NOT_SET_YET" // boolean value
    const val PREF_AUTO_CP_VALUE = "PREF_AUTO_CP_VALUE" // Float value
    const val PREF_MODELED_PDC = "PREF_MODELED_PDC"
    const val PREF_NOTIFICATION_CARD_CLOSED_TRAINING_PLANS = "notification_card_closed_training_plans"
    const val PREF_NOTIFICATION_CARD_CLOSED_NEXT_GEN_LORDEZA = "next_gen_card_closed_training_plans"
    const val PREF_NOTIFICATION_CARD_CLOSED_HOW_TO_STRUCTURED_WORKOUT = "notification_card_closed_how_to_structured_workout"
    const val PREF_NOTIFICATION_CARD_CLOSED_MEMBERSHIP = "notification_card_closed_membership"
    const val PREF_NOTIFICATION_CARD_CLOSED_MEMBERSHIP_FREE_MONTH = "notification_card_closed_membership_free_month"
    const val PREF_NOTIFICATION_CARD_UPDATE_PDC_CLOSED = "PREF_NOTIFICATION_CARD_UPDATE_PDC_CLOSED"
    const val PREF_NOTIFICATION_CARD_CLOSED_NEW_METRICS = "PREF_NOTIFICATION_CARD_CLOSED_NEW_METRICS"
    const val PREF_NOTIFICATION_GET_STARTED_WITH_LORDEZA_CARD_CLOSED = "PREF_NOTIFICATION_GET_STARTED_WITH_LORDEZA_CARD_CLOSED"
    const val PREF_SHOW_USER_MODELED_POWER_DURATION_CURVE = "PREF_SHOW_USER_MODELED_POWER_DURATION_CURVE"
    const val NEW_USER_COMPLETED_CREATE_ACCOUNT = "new_user_completed_create_account"
    const val NEW_USER_COMPLETED_PAIRING = "new_user_completed_pairing"
    const val NEW_USER_COMPLETED_FW_CHECK = "new_user_completed_fw_check"
    const val NEW_USER_COMPLETED_WATCH_SETUP = "new_user_completed_watch_setup"
    const val NEW_USER_COMPLETED_TRAINING_PLAN = "new_user_completed_training"
    const val TRAINING_PLAN_TEMPLATE_GENERATED = "TRAINING_PLAN_TEMPLATE_GENERATED"
    const val PROVIDER_ID = "PROVIDER_ID"
    const val SOCIAL_PROVIDER = "SOCIAL_PROVIDER"
    const val PREF_USER_IMAGE_LINK = "PREF_USER_IMAGE_LINK"
    const val PREF_USER_HUMIDITY = "PREF_USER_HUMIDITY"
    const val PREF_USER_TEMPERATURE = "PREF_USER_TEMPERATURE"

    const val PREF_WORKOUT_DEFAULT_BLOCK = "PREF_WORKOUT_DEFAULT_BLOCK"
    const val PREF_USER_EMAIL_VERIFICATION = "PREF_USER_EMAIL_VERIFICATION"
    const val PREF_USER_MEDIUM_LINK = "PREF_USER_MEDIUM_LINK"
    const val PREF_IGNORE_FW_UPDATE_VERSION = "pref_ignore_fw_update_version"
    const val INTRO_TREADMILL_EXPERIENCE = "INTRO_TREADMILL_EXPERIENCE"
    const val TREADMILL_EXPERIENCE_DURATION_TRANSITION = "TREADMILL_EXPERIENCE_DURATION_TRANSITION"
    const val TREADMILL_EXPERIENCE_DISTANCE_TRANSITION = "TREADMILL_EXPERIENCE_DISTANCE_TRANSITION"
    const val CALIBRATION_FACTOR = "CALIBRATION_FACTOR"
    const val ASK_FOR_LOCATION = "ASK_FOR_LOCATION"
    const val ANALYSIS_TAB_ALL_DATA_LOWER_BOUND_DAYS = "ANALYSIS_TAB_ALL_DATA_LOWER_BOUND_DAYS"
    const val ANALYSIS_TAB_ALL_DATA_CUSTOM_RANGE = "ANALYSIS_TAB_ALL_DATA_CUSTOM_RANGE"
    const val GENERATED_PHASE = "GENERATED_PHASE"
    const val SHOW_NON_MEMBER_PROMPT = "SHOW_NON_MEMBER_PROMPT"
    const val SHOW_TP_BUILDER_WELCOME_SCREEN = "SHOW_TP_BUILDER_WELCOME_SCREEN"
    const val LIBRARY_TAB_LAST_SELECTED_INDEX = "LIBRARY_TAB_LAST_SELECTED_INDEX"
    const val ANALYSIS_TAB_LAST_SELECTED_INDEX = "ANALYSIS_TAB_LAST_SELECTED_INDEX"
    const val ANALYSIS_TAB_SELECTED_TREND = "ANALYSIS_TAB_SELECTED_TREND"
    const val ANALYSIS_RUN_HISTORY_METRIC_CHOSEN_METRIC = "ANALYSIS_RUN_HISTORY_METRIC_CHOSEN_METRIC"
    const val WORKOUT_FILTER = "WORKOUT_FILTER"
    const val WORKOUT_LORDEZA_COLLECTION_FILTER = "WORKOUT_LORDEZA_COLLECTION_FILTER"
    const val WORKOUT_LORDEZA_RACE_CHOICE_FILTER = "WORKOUT_LORDEZA_RACE_CHOICE_FILTER"
    const val TAG_CHOOSE_DAY_FRAGMENT = "choose_day_fragment"
    const val TAG_PAIR_WORKOUT_FRAGMENT = "pair_workout_fragment"
    const val TAG_WEB_PAGE_FRAGMENT = "web_page_fragment"
    const val SUMMARY_CHART_RANGE_CHOSEN = "SUMMARY_CHART_RANGE_CHOSEN"
    const val SUMMARY_METRIC_CHOSEN_METRIC = "SUMMARY_METRIC_CHOSEN_METRIC"
    const val GET_STARTED_FLOW_DONE = "GET_STARTED_FLOW_DONE_STATE"
    const val GET_STARTED_REMIND_ME_LATER = "GET_STARTED_REMIND_ME_LATER"
    const val WIDGET_POD_BATTERY_LIFE_UPDATE = "WIDGET_POD_BATTERY_LIFE_UPDATE"
    const val THREE_EASY_RUN_RACE_CALCULATION_TOOLTIP_CLOSED = "THREE_EASY_RUN_RACE_CALCULATION_TOOLTIP_CLOSED"
    const val WORKOUT_LIBRARIES_DOWNLOADED_AT_LEAST_ONCE = "WORKOUT_LIBRARIES_DOWNLOADED_AT_LEAST_ONCE_1"
    const val WORKOUT_COLLECTION_INFO_CARD_CLOSED = "WORKOUT_COLLECTION_INFO_CARD_CLOSED"
    const val SHOW_PAIRING_NON_AUTO_PAIRING_HELP_POPUP = "SHOW_PAIRING_NON_AUTO_PAIRING_HELP_POPUP"
    const val LAST_RESET = "LAST_RESET"
    const val SUMMARY_WEEK_START_DAY = "SUMMARY_WEEK_START_DAY"
    const val SHOW_EXPANDED_SUMMARY_WEEK = "SHOW_EXPANDED_SUMMARY_WEEK"
    const val CP_HITORY_DEFAULT_MONTHS_TO_SHOW = "CP_HITORY_DEFAULT_MONTHS_TO_SHOW"
    const val WELCOME_FIRST_RUN_ONBOARDING_STATE = "WELCOME_FIRST_RUN_ONBOARDING_STATE"
    const val FITNESS_TOOLTIP_CLOSED = "FITNESS_TOOLTIP_CLOSED"
    const val RACE_CALCULATION_TOOLTIP_CLOSED = "RACE_CALCULATION_TOOLTIP_CLOSED"
    const val RSB_TOOLTIP_CLOSED = "RSB_TOOLTIP_CLOSED"
    const val TAG_RSB_DESCRIPTION_FRAGMENT = "rsb_description_fragment"
    const val TAG_CP_CALCULATE_FRAGMENT = "cp_calculate_fragment"
    const val UNFINISHED_LAST_AUTO_SYNC = "lastUnfinishedFootpathSyncFile"
    const val CHECKED_DUO_ASSOCIATION_BACK_SUPPORT_TO_BACKEND_ONCE = "checked_duo_association_back_support_to_backend_once_pipi"
    const val DEFAULT_SHOE_CHECK_AT_LOGIN = "DEFAULT_SHOE_CHECK_AT_LOGIN"
    const val SWAPPED_OUT_WORKOUT_FOR_SUGGESTION = "SWAPPED_OUT_WORKOUT_FOR_SUGGESTION"
    const val NEW_RECOGNIZED_WATCH_IN_POST_RUN = "NEW_RECOGNIZED_WATCH_IN_POST_RUN"
    const val FIRST_LOGIN_SYNC_DONE = "FIRST_LOGIN_SYNC_DONE"
    const val ONCE_FIRST_TREADMILL_WORKOUT_MESSAGE = "ONCE_FIRST_TREADMILL_WORKOUT_MESSAGE"
    const val GET_STARTED_WITH_LORDEZA_USER_CREATED_AFTER = 1717635600L
    const val GET_STARTED_CARD_FIRST_TIME_DISPLAYED_WHEN_POD_CONNECTED = "GET_STARTED_CARD_FIRST_TIME_DISPLAYED_WHEN_POD_CONNECTED"
    const val GET_RECOMMENDATION_FOR_DATE_WITH_ID = "GET_RECOMMENDATION_FOR_DATE_WITH_ID"
    const val SHOW_GENERATE_RECOMMENDATION = "SHOW_GENERATE_RECOMMENDATION"
    const val SHOW_RECOMMENDATION_FOR_DATE = "SHOW_RECOMMENDATION_FOR_DATE"
    const val USER_RUNNING_STATUS = "USER_RUNNING_STATUS"
    const val USER_TRAINING_PLAN_PHASE = "USER_TRAINING_PLAN_PHASE"
    const val OVERRIDE_BACKEND_CALL_TIMEOUT = "OVERRIDE_BACKEND_CALL_TIMEOUT"
    const val OVERRIDE_BASE_URL = "OVERRIDE_BASE_URL"
    const val DISMISSED_EASY_RUN_ERROR_TODAY = "CANCELLED_EASY_RUN_ERROR_TODAY"
    const val OPEN_RUN_REPORT_FIRST_TIME_OPENING_TODAYS_RUNS = "OPEN_RUN_REPORT_FIRST_TIME_OPENING_TODAYS_RUNS"
    const val OPEN_POST_RUN_AFTER_COMING_BACK_TO_THE_APP = "OPEN_POST_RUN_AFTER_COMING_BACK_TO_THE_APP"
    const val SHOULD_OPEN_AUTO_REPORT = "SHOULD_OPEN_AUTO_REPORT"
    const val SHOULD_OPEN_RUN_REPORT = "SHOULD_OPEN_RUN_REPORT"
    const val DEEPLINK_DATA_INFO = "deeplink_data_info"
    const val TOP_NOTIFICATIONS = "TOP_NOTIFICATIONS"

    // Property forms of the getters and setters above, as most callers read them.
    val analysisRunHistoryMetricChosenValue
        @JvmName("analysisRunHistoryMetricChosenValueRef") get() = getAnalysisRunHistoryMetricChosenValue()
    val analysisTabAllDataCustomRange
        @JvmName("analysisTabAllDataCustomRangeRef") get() = getAnalysisTabAllDataCustomRange()
    val analysisTabRange
        @JvmName("analysisTabRangeRef") get() = getAnalysisTabRange()
    val backendCallTimeoutInSeconds
        @JvmName("backendCallTimeoutInSecondsRef") get() = getBackendCallTimeoutInSeconds()
    val cp
        @JvmName("cpRef") get() = getCp()
    val generatedPhase
        @JvmName("generatedPhaseRef") get() = getGeneratedPhase()
    val lastSelectedAnalysisTab
        @JvmName("lastSelectedAnalysisTabRef") get() = getLastSelectedAnalysisTab()
    val lastSelectedLibraryTab
        @JvmName("lastSelectedLibraryTabRef") get() = getLastSelectedLibraryTab()
    val selectedAnalysisTabTrend
        @JvmName("selectedAnalysisTabTrendRef") get() = getSelectedAnalysisTabTrend()
    val startedFlowDoneState
        @JvmName("startedFlowDoneStateRef") get() = getStartedFlowDoneState()
    val summaryMetricChosenValue
        @JvmName("summaryMetricChosenValueRef") get() = getSummaryMetricChosenValue()
    val summaryTabSummaryWeekStartDay
        @JvmName("summaryTabSummaryWeekStartDayRef") get() = getSummaryTabSummaryWeekStartDay()
    val swappedOutScheduledForTheSuggestedWorkout
        @JvmName("swappedOutScheduledForTheSuggestedWorkoutRef") get() = getSwappedOutScheduledForTheSuggestedWorkout()
    val trainingPlanGenerated
        @JvmName("trainingPlanGeneratedRef") get() = getTrainingPlanGenerated()
    val transitionDistanceDefault
        @JvmName("transitionDistanceDefaultRef") get() = getTransitionDistanceDefault()
    val transitionDurationDefaultInSeconds
        @JvmName("transitionDurationDefaultInSecondsRef") get() = getTransitionDurationDefaultInSeconds()
    val userId
        @JvmName("userIdRef") get() = getUserId()
    val userToken
        @JvmName("userTokenRef") get() = getUserToken()
    val usersTimeZone
        @JvmName("usersTimeZoneRef") get() = getUsersTimeZone()
    val workoutFilterFromCollections
        @JvmName("workoutFilterFromCollectionsRef") get() = getWorkoutFilterFromCollections()
    val workoutFilterSortedOption
        @JvmName("workoutFilterSortedOptionRef") get() = getWorkoutFilterSortedOption()
    val workoutRaceChoicesFilter
        @JvmName("workoutRaceChoicesFilterRef") get() = getWorkoutRaceChoicesFilter()
    val savedTrainingBaseline
        get() = savedTrainingBaseline()
    val savedUserTrainingPlanPhase
        get() = savedUserTrainingPlanPhase()
    val savedUserRunningStatus
        get() = savedUserRunningStatus()
    /**
     * Setters are renamed the same way, since setX(value) would clash with the existing setX
     * function. Assigning writes straight to App.prefs, and for emailVerification it also updates
     * the flow.
     */
    var calibrationFactor: Float
        @JvmName("calibrationFactorRef") get() = getCalibrationFactor()
        @JvmName("calibrationFactorSet") set(value) = setCalibrationFactor(value)
    var chartSummaryRange: SummaryRange
        @JvmName("chartSummaryRangeRef") get() = getChartSummaryRange()
        @JvmName("chartSummaryRangeSet") set(value) = setChartSummaryRange(value)
    var cpHistoryDefault: Long
        @JvmName("cpHistoryDefaultRef") get() = getCpHistoryDefault()
        @JvmName("cpHistoryDefaultSet") set(value) = setCpHistoryDefault(value)
    var emailVerification: EmailVerification?
        @JvmName("emailVerificationRef") get() = getEmailVerification()
        @JvmName("emailVerificationSet") set(value) = setEmailVerification(value)
    var firstTimeGetStartedDisplayedWhenPodConnected: LocalDate?
        @JvmName("firstTimeGetStartedDisplayedWhenPodConnectedRef") get() = getFirstTimeGetStartedDisplayedWhenPodConnected()
        @JvmName("firstTimeGetStartedDisplayedWhenPodConnectedSet") set(value) = setFirstTimeGetStartedDisplayedWhenPodConnected(value)
    var modeledPdc: ModeledPowerDurationCurve?
        @JvmName("modeledPdcRef") get() = getModeledPdc()
        @JvmName("modeledPdcSet") set(value) = setModeledPdc(value)
    var powerDurationCurve: PowerDurationCurve?
        @JvmName("powerDurationCurveRef") get() = getPowerDurationCurve()
        @JvmName("powerDurationCurveSet") set(value) = setPowerDurationCurve(value)
    /**
     * Only the setter is renamed. No getThreeEasyRunRaceCalculationTooltipClosed function exists,
     * so the default getter name is free, while the default setter name would match
     * setThreeEasyRunRaceCalculationTooltipClosed.
     */
    var threeEasyRunRaceCalculationTooltipClosed: Boolean
        get() = App.prefs.getBoolean(THREE_EASY_RUN_RACE_CALCULATION_TOOLTIP_CLOSED, false)
        @JvmName("threeEasyRunRaceCalculationTooltipClosedSet") set(value) = setThreeEasyRunRaceCalculationTooltipClosed(value)

    /**
     * The cached map image of a run, stored by CalendarRowAdapter; MAP_IMAGE_VERSION is part of the
     * name, so a new version ignores the older files.
     */
    fun getMapImageFilePathFor(activityId: Long): File? = File(App.instance.cacheDir, "map_image_v${MAP_IMAGE_VERSION}_$activityId")
}
