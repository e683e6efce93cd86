/*
 * Holds the in-progress state of adding or editing an event across a chain of activities, and
 * saves the result. Each selection step is opened with startActivityWithOptions, sometimes with a
 * result launcher. Its matching finish method stores the choice in this object's shared fields,
 * sets RESULT_OK and closes the activity, so the caller reads the fields back. createOrEditEvent
 * checks the name and date, saves the Event through FuelUtil, then hands off to
 * createOrEditUserEvent, which saves the UserEvent and closes the editor. Both save steps branch
 * on eventMode, so addEvent or editEvent must run first. The rest renders targets as coloured
 * text, an estimate header and a drawn dial.
 */
package com.lordeza.pioneer.power_calculator

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.startActivityWithOptions
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.MetricValue
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.formatters.PowerPercentMetric
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.Course
import com.lordeza.pioneer.model.Event
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.RaceEnvironment
import com.lordeza.pioneer.model.TargetRange
import com.lordeza.pioneer.model.TrainingEnvironment
import com.lordeza.pioneer.model.UserEvent
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlin.math.ceil
import kotlin.math.roundToLong

/** Keeps track of the event data as the user fills it out. */
object EventCoordinator {

    /**
     * Chooses between the create and edit network calls in both createOrEditEvent and
     * createOrEditUserEvent.
     */
    enum class EventMode {
        Create,
        Edit
    }
    /**
     * Only addEvent and editEvent set this. As it lives in a singleton, it keeps its value until
     * one of them runs again.
     */
    var eventMode: EventMode = EventMode.Create
    /**
     * In edit mode this supplies the saved user event's id and planID. It is null in create mode,
     * so both fall back to 0L.
     */
    var existingUserEvent: UserEvent? = null
    /**
     * Supplies the event id and the official flag in edit mode. When it is null, create mode sends
     * id 0L.
     */
    var existingEvent: Event? = null

    /**
     * Decides what finishSelectingCourseOrDistance does. None goes on to create a custom event,
     * and the other two values return a result to the caller.
     */
    enum class CourseDistanceEditingMode {
        None, // Default
        Distance,
        CourseAndDistance
    }

    /**
     * The setter clears the course and distance on every assignment, even when the value is
     * unchanged. Any distance must therefore be set after the mode, not before.
     */
    var courseDistanceEditingMode: CourseDistanceEditingMode = CourseDistanceEditingMode.None
        set(value) {
            selectedCourse = null // Clear if changing modes
            selectedDistance = 0.0
            field = value
        }

    /**
     * Written by finishSelectingCourseOrDistance and read by createCustomEvent, or by the caller
     * after RESULT_OK. 0.0 is the value it is reset to.
     */
    var selectedCourse: Course? = null
    var selectedDistance: Double = 0.0

    /**
     * These three are set by editParameter before EditEventParameterActivity opens.
     * finishEditingParameter compares the new value against selectedParameter and then overwrites
     * it.
     */
    var trainingEnvironment: TrainingEnvironment = TrainingEnvironment.empty
    var selectedParameter: Any? = null
    var parameterSelectionMode: EditEventParameterActivity.Mode = EditEventParameterActivity.Mode.Surface

    /**
     * Set by finishSelectingPriority and never reset by addEvent or editEvent, so a previous
     * choice carries over.
     */
    var selectedPriority: EventPriority = EventPriority.a

    /**
     * selectTarget sets both of these. finishSelectingTarget replaces only the target.
     */
    var currentCalculation: PowerCalculation? = null
    var selectedTarget: PowerCalculationTarget = PowerCalculationTarget(type = PowerCalculationTarget.Type.SuggestedPower)

    /**
     * Set by addEvent. It runs once after a user event is created successfully and is then
     * cleared.
     */
    private var onEventAdded: ((UserEvent) -> Unit)? = null

    // MARK: - Adding and editing events

    /** Call when adding an event. Sets up event/userEvent params and displays the first step of the Edit Event flow. */
    fun addEvent(fromActivity: Activity, resultLauncher: ActivityResultLauncher<Intent>? = null, onEventAdded: ((UserEvent) -> Unit)? = null) {
        // Clearing the existing records makes both save steps send id 0L and planID 0L, which
        // marks new records.
        eventMode = EventMode.Create
        existingUserEvent = null
        existingEvent = null
        this.onEventAdded = onEventAdded

        App.analytics.logEvent(AnalyticsUtil.Event.AddUserEventSelected)

        // Mode None means the chosen course or distance leads into createCustomEvent. The launcher
        // is carried through, so the caller gets the editor's result.
        selectCourseOrDistance(fromActivity, CourseDistanceEditingMode.None, requestSelectCourseOrDistance = resultLauncher)
    }

    /** Sets up all existing event/userEvent params and displays the edit event activity. */
    fun editEvent(fromActivity: Activity, userEventDetail: UserEventDetail) {
        // The originals are kept so that the edit save path can read their ids, planID and
        // official flag.
        eventMode = EventMode.Edit
        existingUserEvent = userEventDetail.userEvent
        existingEvent = userEventDetail.eventAndCourse.event

        // Copies are used to build the editor parameters, so edits made there start from separate
        // objects rather than the stored originals.
        var userEvent = userEventDetail.userEvent.copy()
        var event = userEventDetail.eventAndCourse.event.copy()
        var course = userEventDetail.eventAndCourse.course.copy()
        App.analytics.logEvent(AnalyticsUtil.Event.UserEventOpened,
                App.analytics.getEventAndUserEventProperties(event, userEvent))

        // The arguments are positional: distance, course id and name, event name, priority, the
        // stored instant string converted to a local date, environment, target and official flag.
        val parameters = EditEventActivity.Parameters(
                event.distance,
                EditEventActivity.CourseInfo(event.courseID, course.name),
                event.name,
                userEvent.priority,
                DateUtil.instantStringToLocalDate(userEvent.eventDate),
                RaceEnvironment(event, course),
                userEvent.target,
                event.official
        )

        // The parameters travel as a gson JSON string under the "PARAMS" extra. No launcher is
        // passed here, so no result comes back to this call.
        val intent = Intent(fromActivity, EditEventActivity::class.java)
        intent.putExtra("PARAMS", App.instance.gson.toJson(parameters))
        fromActivity.startActivityWithOptions(intent)
    }

    /**
     * Builds editor parameters from the selected course and distance. A distance-only pick leaves
     * the name null, and createOrEditEvent shows the no-name alert if it is still null at save
     * time.
     */
    private fun createCustomEvent(fromActivity: Activity, resultLauncher: ActivityResultLauncher<Intent>?) {
        val parameters = EditEventActivity.Parameters(
                selectedDistance,
                EditEventActivity.CourseInfo(selectedCourse?.id, selectedCourse?.name),
                selectedCourse?.name,// Use course name as the custom event name
                null,
                raceEnvironment = RaceEnvironment(null, selectedCourse)
        )

        val intent = Intent(fromActivity, EditEventActivity::class.java)
        intent.putExtra("PARAMS", App.instance.gson.toJson(parameters))
        // Using the launcher from addEvent lets the original caller receive the editor's result.
        fromActivity.startActivityWithOptions(intent, resultLauncher)
    }

    // MARK: - Select Distance or Course

    fun selectCourseOrDistance(fromActivity: Activity, editingMode: CourseDistanceEditingMode, distance: Double? = null,
                               requestSelectCourseOrDistance: ActivityResultLauncher<Intent>? = null) {
        // The mode setter clears both selections first, and then the distance is restored from the
        // argument. For example, Distance mode with 42.2 keeps 42.2 while the course stays null.
        courseDistanceEditingMode = editingMode
        selectedDistance = distance ?: 0.0

        // None and CourseAndDistance both open the course list. Distance goes straight to the
        // distance list.
        when (editingMode) {
            CourseDistanceEditingMode.None -> {
                val intent = Intent(fromActivity, SelectEventCourseActivity::class.java)
                fromActivity.startActivityWithOptions(intent, requestSelectCourseOrDistance)
            }
            CourseDistanceEditingMode.Distance -> selectDistance(fromActivity, requestSelectCourseOrDistance)
            CourseDistanceEditingMode.CourseAndDistance -> {
                val intent = Intent(fromActivity, SelectEventCourseActivity::class.java)
                fromActivity.startActivityWithOptions(intent, requestSelectCourseOrDistance)
            }
        }
    }

    fun selectDistance(fromActivity: Activity, registerSelectDistance: ActivityResultLauncher<Intent>? = null) {
        val intent = Intent(fromActivity, SelectEventDistanceActivity::class.java)
        fromActivity.startActivityWithOptions(intent, registerSelectDistance)
    }

    /**
     * A null course means the user picked only a distance. That changes which analytics event is
     * logged below.
     */
    fun finishSelectingCourseOrDistance(fromActivity: Activity, course: Course? = null, distance: Double, resultLauncher: ActivityResultLauncher<Intent>) {
        selectedCourse = course
        selectedDistance = distance

        if (course != null) {
            App.analytics.logEvent(AnalyticsUtil.Event.CalculationCourseSelected,
                    listOf(AnalyticsUtil.EventProperty.CourseID.id to course.id,
                            AnalyticsUtil.EventProperty.IsOfficial.id to course.official))
        }
        else {
            App.analytics.logEvent(AnalyticsUtil.Event.CalculationDistanceSelected,
                    listOf(AnalyticsUtil.EventProperty.Distance.id to distance))
        }

        // In None mode, the editor opens on top of the selection activity, which is not finished
        // here. In the other modes, the selection is returned with RESULT_OK and the caller reads
        // selectedCourse and selectedDistance.
        when (courseDistanceEditingMode) {
            CourseDistanceEditingMode.None -> {
                createCustomEvent(fromActivity, resultLauncher)
            }
            CourseDistanceEditingMode.CourseAndDistance, CourseDistanceEditingMode.Distance -> {
                fromActivity.setResult(RESULT_OK)
                fromActivity.finish()
            }
        }
    }

    // MARK: - Custom distance

    fun selectCustomDistance(fromActivity: Activity, resultLauncher: ActivityResultLauncher<Intent>) {
        // The result launcher carries the custom distance activity's outcome back to the activity
        // that opened it.
        val intent = Intent(fromActivity, CustomEventDistanceActivity::class.java)
        fromActivity.startActivityWithOptions(intent, resultLauncher)
    }

    // MARK: - Priority

    fun selectPriority(fromActivity: Activity, resultLauncher: ActivityResultLauncher<Intent>) {
        val intent = Intent(fromActivity, SelectEventPriorityActivity::class.java)
        fromActivity.startActivityWithOptions(intent, resultLauncher)
    }

    /**
     * The caller reads selectedPriority once it receives RESULT_OK.
     */
    fun finishSelectingPriority(fromActivity: Activity, priority: EventPriority) {
        selectedPriority = priority

        fromActivity.setResult(RESULT_OK)
        fromActivity.finish()
    }

    // MARK: Edit Parameter

    fun editParameter(fromActivity: Activity, mode: EditEventParameterActivity.Mode, environment: TrainingEnvironment, value: Any? = null, registerEditParameter: ActivityResultLauncher<Intent>) {
        // These are stored before the activity starts so that the parameter screen can read the
        // mode, the current value and the environment from this object.
        parameterSelectionMode = mode
        selectedParameter = value
        trainingEnvironment = environment

        val intent = Intent(fromActivity, EditEventParameterActivity::class.java)
        fromActivity.startActivityWithOptions(intent, registerEditParameter)
    }

    fun finishEditingParameter(fromActivity: Activity, mode: EditEventParameterActivity.Mode, value: Any?) {
        // Maps each of the four modes to its analytics property. The when covers every mode, so a
        // new mode must be added here too.
        val property = when (mode) {
            EditEventParameterActivity.Mode.Surface -> AnalyticsUtil.EventProperty.Surface
            EditEventParameterActivity.Mode.Elevation -> AnalyticsUtil.EventProperty.Elevation
            EditEventParameterActivity.Mode.Temperature -> AnalyticsUtil.EventProperty.Temperature
            EditEventParameterActivity.Mode.Humidity -> AnalyticsUtil.EventProperty.Humidity
        }

        // Analytics is logged only when the value differs from the one stored by editParameter.
        // For example, reopening elevation and keeping the same value logs nothing.
        if (EventCoordinator.selectedParameter != value) {
            if (value != null) {
                App.analytics.logEvent(AnalyticsUtil.Event.CalculationParameterUpdated,
                        listOf(property.id to value))
            }
            else {
                // A cleared value is logged as the same empty sentinel that createOrEditEvent
                // stores for an unknown value of that mode.
                val unknownValue: Any = when (mode) {
                    EditEventParameterActivity.Mode.Surface -> ""
                    EditEventParameterActivity.Mode.Elevation -> RaceEnvironment.emptyElevation
                    EditEventParameterActivity.Mode.Temperature -> RaceEnvironment.emptyTemperature
                    EditEventParameterActivity.Mode.Humidity -> RaceEnvironment.emptyHumidity
                }
                App.analytics.logEvent(AnalyticsUtil.Event.CalculationParameterUpdated,
                        listOf(property.id to unknownValue))
            }
        }

        // This is assigned after the comparison above, so the comparison sees the old value.
        selectedParameter = value

        fromActivity.setResult(RESULT_OK)
        fromActivity.finish()
    }

    // MARK: - Target

    fun selectTarget(fromActivity: Activity, target: PowerCalculationTarget, calculation: PowerCalculation, forResult: ActivityResultLauncher<Intent>? = null) {
        // The calculation is stored so that the target screen can read the suggested ranges from
        // it.
        selectedTarget = target
        currentCalculation = calculation

        val intent = Intent(fromActivity, SelectEventTargetActivity::class.java)
        fromActivity.startActivityWithOptions(intent, forResult)
    }

    fun finishSelectingTarget(fromActivity: Activity, target: PowerCalculationTarget) {
        selectedTarget = target
        // Analytics receives the new target's properties before the screen returns RESULT_OK.
        App.analytics.logEvent(AnalyticsUtil.Event.CalculationTargetUpdated,
                App.analytics.getTargetProperties(target))

        fromActivity.setResult(RESULT_OK)
        fromActivity.finish()
    }

    // MARK: - Create or Edit Event

    fun createOrEditEvent(activity: EditEventActivity,
                          parameters: EditEventActivity.Parameters) {
        DebugLogger.LOGD("creating/editing event, existing event: ${existingEvent}")

        // Each failed check shows an alert, clears the loading state and returns before any
        // network call is made.
        val name = parameters.name
        if (name == null || name.isEmpty()) {
            AlertDialog.Builder(activity)
                    .setMessage(R.string.alert_message_no_event_name)
                    .setPositiveButton(R.string.action_dismiss) { _, _ -> /* dismiss */ }
                    .show()
            DebugLogger.LOGD("no event name, returning")
            activity.hideLoading()
            return
        }
        if (parameters.date == null) {
            AlertDialog.Builder(activity)
                    .setMessage(R.string.alert_message_no_event_date)
                    .setPositiveButton(R.string.action_dismiss) { _, _ -> /* dismiss */ }
                    .show()
            DebugLogger.LOGD("no event date, returning")
            activity.hideLoading()
            return
        }

        // Id 0L is used whenever there is no existing event, which covers every create.
        val id = existingEvent?.id ?: 0L
        // A null courseInfo becomes courseID 0L.
        val courseID = parameters.courseInfo.let { if (it != null) it.courseID else 0L }
        val official = parameters.official
        // Missing environment values are replaced by the RaceEnvironment empty constants. The same
        // constants are logged for cleared values in finishEditingParameter.
        val elevation = parameters.raceEnvironment.elevation ?: RaceEnvironment.emptyElevation // Using this to mean Unknown
        val temperature = parameters.raceEnvironment.temperature ?: RaceEnvironment.emptyTemperature
        val humidity = parameters.raceEnvironment.humidity ?: RaceEnvironment.emptyHumidity
        val surfaceType = parameters.raceEnvironment.surfaceType ?: ""
        val distance = parameters.distance
        // The !! cannot fail, because a null date already returned above.
        val eventDate = DateUtil.localDateToInstantString(parameters.date!!)

        val event = Event(id, courseID, name, official, elevation, temperature, humidity, surfaceType, distance, eventDate)
        DebugLogger.LOGD("event with selections: ${event}")

        when (eventMode) {
            EventMode.Create -> {
                // The callback's event parameter shadows the local one. It is the event returned
                // by the call, so the user event links to its id and date.
                FuelUtil.createEvent(event) { _, _, result, event ->
                    when (result) {
                        is Result.Success -> {
                            val data = result.value
                            DebugLogger.LOGD("create event success!: ${event}")
                            // A success with no returned event ends the chain after only clearing
                            // the loading state.
                            if (event != null) {
                                createOrEditUserEvent(activity, parameters, event, event.date)
                            } else {
                                activity.hideLoading()
                            }
                        }
                        is Result.Failure -> {
                            val error = result.error
                            activity.hideLoading()
                            activity.showSnackBarError(error.message ?: "")
                            DebugLogger.LOGD("create event failure!: ${event}, ${error}")
                        }
                    }
                }
            }
            EventMode.Edit -> {
                val currentEvent = existingEvent
                if (currentEvent != null) {
                    // Official events are not sent to editEvent. The stored event's id and date go
                    // into the user event, and the Event built above is not used.
                    if (currentEvent.official) {
                        createOrEditUserEvent(activity, parameters, currentEvent, currentEvent.date)
                    } else {
                        FuelUtil.editEvent(event) { _, _, result, event ->
                            when (result) {
                                is Result.Success -> {
                                    val data = result.value
                                    DebugLogger.LOGD("edit event success!: ${event}")
                                    if (event != null) {
                                        createOrEditUserEvent(activity, parameters, event, event.date)
                                    } else {
                                        activity.hideLoading()
                                    }
                                }
                                is Result.Failure -> {
                                    val error = result.error
                                    activity.hideLoading()
                                    activity.showSnackBarError(error.message ?: "")
                                    DebugLogger.LOGD("edit event failure!: ${event}, ${error}")
                                }
                            }
                        }
                    }
                } else {
                    // With no stored event in edit mode, nothing is saved and only the loading
                    // state is cleared.
                    activity.hideLoading()
                }
            }
        }
    }

    /**
     * Builds the UserEvent from the target and priority in parameters, links it to the given
     * event's id and date, then creates or updates it according to eventMode.
     */
    private fun createOrEditUserEvent(activity: EditEventActivity,
                                      parameters: EditEventActivity.Parameters,
                                      event: Event,
                                      eventDate: String) {
        DebugLogger.LOGD("creating/editing userEvent, existing userEvent: ${existingUserEvent}")

        // The id and planID come from the stored user event in edit mode. In create mode they are
        // 0L.
        val id = existingUserEvent?.id ?: 0L
        val eventID = event.id
        val planID = existingUserEvent?.planID ?: 0L
        val goalTime = parameters.target.goalTime
        val goalPower = parameters.target.goalPower
        // A null priority, as set by createCustomEvent, becomes EventPriority.a.
        val priority = parameters.priority ?: EventPriority.a

        val userEvent = UserEvent(id, eventID, planID, goalTime, goalPower, priority, null, false, eventDate, null, null)
        DebugLogger.LOGD("userEvent with selections: ${userEvent}")

        when (eventMode) {
            EventMode.Create -> {
                FuelUtil.createUserEvent(userEvent) { _, _, result, savedUserEvent ->
                    when (result) {
                        is Result.Success -> {
                            val data = result.value
                            DebugLogger.LOGD("create user event success!: ${savedUserEvent}")

                            App.analytics.logEvent(AnalyticsUtil.Event.UserEventCreated,
                                    App.analytics.getEventAndUserEventProperties(event, userEvent))

                            // Entities are refreshed before the editor closes, so the screens
                            // beneath it can show the saved event.
                            App.instance.downloadOrUpdateEntities()

                            activity.setResult(RESULT_OK)
                            activity.finish()

                            // The callback receives the locally built userEvent, not
                            // savedUserEvent. Clearing it limits it to one call per addEvent.
                            this.onEventAdded?.invoke(userEvent)
                            onEventAdded = null
                        }
                        is Result.Failure -> {
                            val error = result.error
                            activity.hideLoading()
                            activity.showSnackBarError(error.message ?: "")
                            DebugLogger.LOGD("create user event failure!: ${savedUserEvent}, ${error}")
                        }
                    }
                }
            }
            // The edit branch refreshes entities and closes the editor like the create branch, but
            // it never calls onEventAdded.
            EventMode.Edit -> {
                FuelUtil.editUserEvent(userEvent) { _, _, result, savedUserEvent ->
                    when (result) {
                        is Result.Success -> {
                            val data = result.value
                            DebugLogger.LOGD("edit user event success!: ${savedUserEvent}")
                            App.instance.downloadOrUpdateEntities()

                            App.analytics.logEvent(AnalyticsUtil.Event.UserEventUpdated,
                                    App.analytics.getEventAndUserEventProperties(event, userEvent))

                            activity.setResult(RESULT_OK)
                            activity.finish()
                        }
                        is Result.Failure -> {
                            val error = result.error
                            activity.hideLoading()
                            activity.showSnackBarError(error.message ?: "")
                            DebugLogger.LOGD("edit user event failure!: ${savedUserEvent}, ${error}")
                        }
                    }
                }
            }
        }
    }

    // MARK - Targets

    /**
     * Configures a view with a suggested power, power, or time target. Specify title res if needed.
     */
    fun configureTargetItem(target: PowerCalculationTarget, powerCalculation: PowerCalculation, titleStringRes: Int?, targetItem: View?, context: Context, yPieChartTranslation: Float = 0.0f) {
        // With no cp, the method returns without touching the view for any target type.
        val cp = GlobalVar.cp ?: return

        targetItem?.let { targetItem ->
            when (target.type) {
                // For a time target, nothing is drawn when the value is null. Longer times are not
                // marked as bad, no icon is shown, and without cp the percent view is hidden.
                PowerCalculationTarget.Type.Time -> {
                    target.value?.let { time ->
                        setupPowerDescriptionWithSmallPieChart(targetItem, target, powerCalculation.suggestedTimeRange, time, DurationMetric(time), titleStringRes, 0, context, greaterThanTargetIsBad = false, yPieChartTranslation = yPieChartTranslation)
                    }
                }
                // The target's own value is ignored. The suggested range's target value is shown
                // with a check icon, along with the percent of cp.
                PowerCalculationTarget.Type.SuggestedPower -> {
                    // note: using suggestedPowerRange and suggested target power as the correct range and value here.
                    setupPowerDescriptionWithSmallPieChart(targetItem, target, powerCalculation.suggestedPowerRange, powerCalculation.suggestedPowerRange.target, PowerMetric(powerCalculation.suggestedPowerRange.target), titleStringRes, R.drawable.ic_check_circle, context, cp, yPieChartTranslation = yPieChartTranslation)
                }
                // For a power target, the goal power is drawn against the suggested power range
                // and shown as a percent of cp. A null value draws nothing.
                PowerCalculationTarget.Type.Power -> {
                    target.value?.let { goalPower ->
                        setupPowerDescriptionWithSmallPieChart(targetItem, target, powerCalculation.suggestedPowerRange, goalPower, PowerMetric(target.value), titleStringRes, 0, context, cp, yPieChartTranslation = yPieChartTranslation)
                    }
                }
            }
        }
    }

    /**
     * For power targets, the header shows the estimated time plus or minus its spread. For a time
     * target, it shows the estimated power plus or minus its spread. The info text explains where
     * the target sits against the suggested range.
     */
    fun getAlternateEstimation(target: PowerCalculationTarget, powerCalculation: PowerCalculation, nonNullContext: Context): AlternateEstimationResult {
        val plusMinus = " +/- "
        // Only the " +/- " separator is enlarged to the text_title2 size.
        val spannableString = DrawUtil.changeTextSize(SpannableString(plusMinus), plusMinus,
                DrawUtil.getDimenPixelSize(R.dimen.text_title2))

        when (target.type) {
            PowerCalculationTarget.Type.SuggestedPower, PowerCalculationTarget.Type.Power -> {
                // The checks run in order. For example, with a suggested range of 200..250, a
                // value of 260 gives the high message and 190 gives the low one. A null value
                // gives no info text.
                val infoRes = when {
                    target.type == PowerCalculationTarget.Type.SuggestedPower -> R.string.event_message_estimated_power_suggested
                    target.value != null && powerCalculation.suggestedPowerRange.range.contains(target.value!!) -> R.string.event_message_estimated_power_in_range
                    target.value != null && target.value!! < powerCalculation.suggestedPowerRange.range.start -> R.string.event_message_estimated_power_low
                    target.value != null && target.value!! > powerCalculation.suggestedPowerRange.range.endInclusive -> R.string.event_message_estimated_power_high
                    else -> null
                }
                // The spread is the maximum time minus the target time. For example, a target of
                // 3600 s and a maximum of 3720 s gives plus or minus 120 s.
                val durationString = DurationMetric(powerCalculation.timeRange.max - powerCalculation.timeRange.target, true).getFormattedAttributedStringWithUnit(nonNullContext, null, ColorUtil.getColor(R.color.colorTextSecondary))
                val headerText = TextUtils.concat(
                        Util.durationToString(powerCalculation.timeRange.target.roundToLong()),
                        spannableString,
                        DrawUtil.changeTextSize(durationString, durationString.toString(), DrawUtil.getDimenPixelSize(R.dimen.text_title2))
                )
                return AlternateEstimationResult(infoRes?.let { nonNullContext.getString(it) }, headerText)
            }
            PowerCalculationTarget.Type.Time -> {
                val infoRes = when {
                    // A time above the range's end gives the slow message, and one below its start
                    // gives the fast message.
                    target.value != null && powerCalculation.suggestedTimeRange.range.contains(target.value!!) -> R.string.event_message_estimated_time_in_range
                    target.value != null && target.value!! > powerCalculation.suggestedTimeRange.range.endInclusive -> R.string.event_message_estimated_time_slow
                    target.value != null && target.value!! < powerCalculation.suggestedTimeRange.range.start -> R.string.event_message_estimated_time_fast
                    else -> null
                }
                // The power spread is rounded up. For example, a maximum of 253.2 and a target of
                // 250 give a spread of 3.2, which is shown as 4.
                val durationString = PowerMetric(ceil(powerCalculation.powerRange.max - powerCalculation.powerRange.target)).getFormattedAttributedStringWithUnit(nonNullContext)
                val headerText = TextUtils.concat(
                        PowerMetric(powerCalculation.powerRange.target).getFormattedAttributedStringWithUnit(nonNullContext),
                        spannableString,
                        DrawUtil.changeTextSize(durationString, durationString.toString(), DrawUtil.getDimenPixelSize(R.dimen.text_title2))
                )
                return AlternateEstimationResult(infoRes?.let { nonNullContext.getString(it) }, headerText)
            }
        }
    }

    /**
     * The power value without its unit, coloured against the range when one is given.
     */
    fun getPowerTargetText(target: Double, range: TargetRange? = null): CharSequence {
        // A null formatted string becomes empty text. The colour comes from comparing the target
        // against the range.
        val text = PowerMetric(target).getFormattedString() ?: ""
        return DrawUtil.colorText(SpannableString(text), text, PowerCalculationTarget.Type.Power.getPowerTargetTextColor(target, range))
    }

    /**
     * The time value without a unit, coloured against the range when one is given; a longer time
     * than the range is not bad.
     */
    fun getTimeTargetText(target: Double, range: TargetRange? = null): CharSequence {
        // The colour uses greaterThanTargetIsBad = false, so a time above the range is not
        // coloured as bad.
        val text = DurationMetric(target).getFormattedString() ?: ""
        return DrawUtil.colorText(SpannableString(text), text, PowerCalculationTarget.Type.Time.getPowerTargetTextColor(target, range, greaterThanTargetIsBad = false))
    }

    /**
     * Fills a target row. It sets the title, the coloured value with an optional start icon, a
     * three-segment dial around the suggested range and, when cp is given, the value as a percent
     * of cp.
     */
    fun setupPowerDescriptionWithSmallPieChart(targetItem: View, target: PowerCalculationTarget, suggestedPowerRange: TargetRange, correctTargetValue: Double, valueFormatter: MetricValue, titleStringRes: Int? = null, startDrawableRes: Int? = null, context: Context, cp: Float? = null, greaterThanTargetIsBad: Boolean = true, yPieChartTranslation: Float = 0.0f) {

        targetItem.findViewById<TextView>(R.id.title).apply {
            // With no title resource, the title view is hidden rather than left empty.
            if (titleStringRes == null) gone() else setText(titleStringRes)
        }

        targetItem.findViewById<TextView>(R.id.eventDurationText).apply {
            // A null or 0 drawable resource leaves the value text without a start icon.
            setCompoundDrawablesWithIntrinsicBounds(startDrawableRes ?: 0, 0, 0, 0)
            text = valueFormatter.getFormattedAttributedStringWithUnit(context, target.type.getPowerTargetTextColor(correctTargetValue, suggestedPowerRange, greaterThanTargetIsBad))
        }

        // The outer segments each extend the range by a third of its width. For example, 200..260
        // gives 20, so the segments are 180–200, 200–260 in teal and 260–280.
        val thirdOfPower = (suggestedPowerRange.max.toFloat() - suggestedPowerRange.min.toFloat()) / 3
        // When greater is bad, the low segment is grey and the high one red. For time targets the
        // two colours swap.
        val wattsWithColors
                = listOf(Triple(suggestedPowerRange.min.toFloat() - thirdOfPower, suggestedPowerRange.min.toFloat(), if (greaterThanTargetIsBad) R.color.colorGray else R.color.colorRed),
                Triple(suggestedPowerRange.min.toFloat(), suggestedPowerRange.max.toFloat(), R.color.colorTeal),
                Triple(suggestedPowerRange.max.toFloat(), suggestedPowerRange.max.toFloat() + thirdOfPower, if (greaterThanTargetIsBad) R.color.colorRed else R.color.colorGray))
        drawTargetDial(wattsWithColors, correctTargetValue, targetItem, yTranslation = yPieChartTranslation)

        // The percent view is shown only when cp is given. For example, 250 against a cp of 300
        // gives 0.833, which is shown as 83.3.
        targetItem.findViewById<View>(R.id.percentCPView).apply {
            visibleIf(cp != null)
            if (cp != null) {
                targetItem.findViewById<TextView>(R.id.percentCP).apply {
                    val percentCP = correctTargetValue / cp
                    text = PowerPercentMetric(percentCP * 100, PowerPercentMetric.UnitStyle.LONG).getFormattedAttributedStringWithUnit(context)
                }
            }
        }
    }

    /**
     * Draws the dial segments and the target value into a new bitmap the size of the dialImage
     * view, then sets that bitmap as its image.
     */
    fun drawTargetDial(minMaxAndColors: List<Triple<Float, Float, Int>>, targetValue: Double, targetItem: View?, yTranslation: Float = 0.0f) {

        // Wait until the image has been laid out so that we get its correct size
        targetItem?.findViewById<ImageView>(R.id.dialImage)?.let {
            // The drawing is posted so that it runs after layout, when the view has a real size.
            // The view is looked up again inside the posted block.
            it.post {
                targetItem?.findViewById<ImageView>(R.id.dialImage)?.let {
                    // Bitmap.createBitmap throws for a zero width or height, so an unmeasured view
                    // is skipped and nothing is drawn.
                    if (it.width == 0 || it.height == 0) return@post
                    val bitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)

                    // Set the ImageView's image to the Bitmap from the Canvas
                    val canvas = Canvas(bitmap)

                    val startAngle = 185.625f
                    val sweepAngle = 168.75f

                    DrawUtil.drawDial(canvas, startAngle, sweepAngle, targetValue.toFloat(), minMaxAndColors, yTranslation)

                    // Each call allocates and sets a new bitmap rather than reusing the previous
                    // one.
                    it.setImageBitmap(bitmap)
                }
            }
        }

    }
}
