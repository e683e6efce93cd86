/*
 * Drives the screen for creating or editing an event. It decodes the event's parameters from the
 * host activity's intent and shows the name, date, priority and a row of pills for course,
 * distance and race conditions. Each tap hands off to EventCoordinator, which opens another screen
 * through one of four result launchers; on RESULT_OK the chosen value is read back from
 * EventCoordinator's shared fields, written into parameters, and the affected views are refreshed.
 * calculateRaceTarget reruns the power calculation in a coroutine after each input change and
 * switches to the main dispatcher to store the result and fill the target views. Saving copies the
 * typed name into parameters and hands them to EventCoordinator.createOrEditEvent.
 */
package com.lordeza.pioneer.power_calculator

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.calendar.ChooseDayInfo
import com.lordeza.pioneer.databinding.ActivityEditEventBinding
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.items.ToolTipCardItem
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.RaceEnvironment
import com.lordeza.pioneer.model.TrainingEnvironment
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import kotlin.math.abs

/**
 * Also serves as the ChooseDayFragment listener, so a date picked in the dialog comes back through
 * newDayChosen.
 */
class EditEventFragment : LordezaFragment(), ChooseDayFragment.OnFragmentInteractionListener {

    companion object {
        const val REQUEST_CODE_SELECT_COURSE_OR_DISTANCE = 1
        const val REQUEST_CODE_SELECT_PRIORITY = 2
        const val REQUEST_CODE_SELECT_TARGET = 3
        const val REQUEST_CODE_EDIT_PARAMETER = 4
        /**
         * Threshold for the gap between cpAuto and cp of the saved training baseline.
         * configureTargetAndResultItems shows the auto-CP message only when the absolute gap is
         * strictly greater: 250 against 244 (gap 6) shows it, while 250 against 245 (gap 5) does
         * not.
         */
        const val TOO_MUCH_WATT_DIFFERENCE_BETWEEN_MANUAL_AUTO_CP = 5
    }

    /**
     * Decoded from the intent in onViewCreated. Every setup method and result handler reads or
     * mutates this single object, and saving sends it as it stands.
     */
    internal lateinit var parameters: EditEventActivity.Parameters
    internal lateinit var activityEditEventBinding: ActivityEditEventBinding
    /**
     * Fixed from parameters.official. Locks the name field, the date picker and several pills.
     */
    private var isEventOfficial = false
    /**
     * Starts as whether courseInfo exists. After a course selection it is recomputed from the
     * selected course's id, because courseInfo is then always set, even when no course was chosen.
     */
    private var isCourseOfficial = false
    /**
     * Becomes true only after a calculation succeeds, so the membership callback cannot reveal the
     * target layout before it has content.
     */
    private var targetAndResultLayoutCanBeShown = false
    /**
     * Last successful calculation. It keeps its previous value when a recalculation returns null,
     * and the edit-target button does nothing while it is null.
     */
    internal var powerCalculation: PowerCalculation? = null

    /**
     * Replaced by an environment built from the new course whenever the selected course id
     * changes.
     */
    private var defaultRaceEnvironment: RaceEnvironment = RaceEnvironment.empty

    /**
     * Training-side elevation, humidity and temperature copied from the last calculation. They are
     * passed to the parameter editor alongside the race value being edited.
     */
    internal var trainingEnvironment = TrainingEnvironment.empty

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        activityEditEventBinding = ActivityEditEventBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun getEndTextButtonString(): String {
        return getStringFromRes(R.string.action_save)
    }

    /**
     * The name field is not written back while the user types, so it is copied into parameters
     * here, just before saving. The cast requires the host activity to be an EditEventActivity.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        parameters.name = activityEditEventBinding.nameInputItem.editText.text.toString()
        showLoading()
        EventCoordinator.createOrEditEvent(this.requireLordezaActivity() as EditEventActivity, parameters)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because every setup call below reads parameters.
        parameters = App.instance.gson.fromJson(this.activity?.intent?.getStringExtra("PARAMS"), EditEventActivity.Parameters::class.java)
        // Result launchers have to be registered before the fragment is started. Registering them
        // here also makes them ready before any click listener can use them.
        initializeRegistrations()
        defaultRaceEnvironment = parameters.raceEnvironment
        isEventOfficial = parameters.official
        // Any courseInfo at all, even one with a null id, counts as an official course at this
        // point.
        isCourseOfficial = parameters.courseInfo != null
        DebugLogger.LOGD("EditEventActivity parameters: $parameters")
        setUpNameItem()
        setUpDateItem()
        setUpPriorityItem()
        setUpHorizontalPillsRecyclerView()
        (activityEditEventBinding).editTargetButton.setOnClickListener {
            powerCalculation?.let {
                EventCoordinator.selectTarget(this.requireLordezaActivity(), parameters.target, it, changeTargetRequest)
            }
        }
        (activityEditEventBinding).blockedFeatureView.setOnClickListener {
            MembershipUtil.startMembershipPurchaseFlow(requireLordezaActivity(), SubscriptionSignUpSource.FEATURE_POWER_CALCULATOR)
        }

        // This check uses the saved training baseline, while the membership callback below decides
        // the tooltip's visibility from User.cpMode.
        val isEstimated = GlobalVar.savedTrainingBaseline?.cpMode == CPMode.ESTIMATION
        if (isEstimated) {
            val tooltipItem = ToolTipCardItem(text = getStringFromRes(R.string.tooltip_event_cp_is_currently_estimated),
                    startDrawableRes = R.drawable.ic_exclamation_point,
                    onCardClicked = {
                        SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.TOOLTIP_ESTIMATED_CP)
                    })
            val tooltipView = tooltipItem.createItemView(requireActivity())
            tooltipItem.setupWith(tooltipView)
            activityEditEventBinding.cpEstimatedTooltip.addView(tooltipView)
        }

        // Reapplied whenever access changes. The target layout needs access, a finished
        // calculation and a non-estimated CP; the estimated-CP tooltip takes its place when CP is
        // estimated.
        MembershipUtil.onAccessToPaidFeatureChanged(PaidFeature.RACE_POWER_CALCULATOR, this) { userHasAccess ->
            val shouldShowEstimatedTooltip = User.cpMode == CPMode.ESTIMATION
            activityEditEventBinding.blockedFeatureView.visibleIf(!userHasAccess)
            activityEditEventBinding.targetAndResultLayout.visibleIf(userHasAccess && targetAndResultLayoutCanBeShown && !shouldShowEstimatedTooltip)
            activityEditEventBinding.cpEstimatedTooltip.visibleIf(userHasAccess && shouldShowEstimatedTooltip)
        }

        // Starts with parameters.target as decoded; the result fills the target views and sets
        // trainingEnvironment.
        calculateRaceTarget()

        activityEditEventBinding.constraintLayout.layoutTransition.enableTransitionType(LayoutTransition.APPEARING)
    }

    /**
     * Only the date field's text is refreshed; a new date does not trigger a recalculation.
     */
    override fun newDayChosen(date: LocalDate, mode: Int) {
        parameters.date = date
        setUpDateItem()
    }

    /**
     * The display mode is ignored on this screen.
     */
    override fun newDisplayModeChosen(displayMode: DayCellDisplayMode) {
    }

    private fun setUpNameItem() {
        val nameItem = activityEditEventBinding.nameInputItem
        nameItem.title.setText(getString(R.string.event_name))
        nameItem.editText.setHint(getString(R.string.event_name))
        nameItem.editText.setText(parameters.name)
        // The flags are distinct bits, so adding them gives the same value as combining them with
        // or.
        nameItem.editText.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_SENTENCES + InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        // On official events the name cannot be focused or selected, which makes it read-only; it
        // is still copied into parameters on save.
        nameItem.editText.isFocusable = !isEventOfficial
        nameItem.editText.isFocusableInTouchMode = !isEventOfficial
        nameItem.editText.setTextIsSelectable(!isEventOfficial)
        nameItem.topDivider.gone()
        nameItem.bottomDivider.gone()
        nameItem.bottomInsetDivider.visible()
    }

    private fun setUpDateItem() {
        val dateItem = activityEditEventBinding.dateInputItem
        dateItem.title.setText(getString(R.string.event_date))
        dateItem.editText.setHint(R.string.event_date)
        // A null date leaves the field empty so the hint shows. Otherwise the date is formatted as
        // abbreviated month, day and four-digit year.
        dateItem.editText.setText(parameters.date?.let {
            DateTimeFormatter.ofPattern("MMM d, yyyy").format(it).toString()
        })
        dateItem.editText.isFocusable = false
        dateItem.editText.isFocusableInTouchMode = false
        dateItem.editText.setTextIsSelectable(false)
        dateItem.editText.isClickable = true
        dateItem.editText.setOnClickListener {
            DebugLogger.LOGD("choose event date tapped")

            // Official events keep their date, so the picker never opens for them.
            if (isEventOfficial) {
                return@setOnClickListener
            }

            // The picker spans one year on either side of the current event date, or of today when
            // no date is set, and opens on that day.
            val rangeStart = (parameters.date ?: LocalDate.now())
            val minDate = rangeStart.minusYears(1)
            val maxDate = rangeStart.plusYears(1)
            Util.displayDialogFragment(parentFragmentManager, ChooseDayFragment.newInstance(ChooseDayInfo(
                minDate,
                maxDate,
                rangeStart
            )) as DialogFragment, "choose_day_fragment")

        }
        dateItem.topDivider.gone()
        dateItem.bottomDivider.gone()
        dateItem.bottomInsetDivider.visible()
    }

    private fun setUpPriorityItem() {
        val priorityItem = activityEditEventBinding.priorityInputItem
        priorityItem.title.setText(getString(R.string.event_priority))
        priorityItem.accessoryImage.visible()
        (parameters.priority ?: EventPriority.a).titleImageRes.let {
            priorityItem.accessoryImage.setImageResource(it)
        }
        priorityItem.editText.setText(R.string.event)
        priorityItem.editText.isFocusable = false
        priorityItem.editText.isFocusableInTouchMode = false
        priorityItem.editText.setTextIsSelectable(false)
        priorityItem.editText.isClickable = true
        priorityItem.editText.setOnClickListener {
            // The picked value returns through selectPriorityRequest, which stores it and reruns
            // this setup to refresh the image.
            EventCoordinator.selectPriority(this.requireLordezaActivity(), selectPriorityRequest)
        }
        priorityItem.topDivider.gone()
        priorityItem.bottomDivider.visible()
        priorityItem.bottomInsetDivider.gone()
    }

    /************************************************************************
     * Horizontal pills
     ***********************************************************************/

    private val pillAdapter by lazy { HorizontalPillAdapter(getHorizontalPills(), getHorizontalPillClickListener()) }

    /**
     * The adapter is created lazily on first use here, so getHorizontalPills reads parameters
     * after onViewCreated has decoded them.
     */
    private fun setUpHorizontalPillsRecyclerView() {
        launch(Dispatchers.Main) {
            activityEditEventBinding.horizontalPillsRecyclerView.let {
                it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
                it.adapter = pillAdapter
            }
        }
    }

    private fun getPillValue(type: HorizontalPillAdapter.HorizontalPill.Type): String? {
        return when (type) {
            // Blank and null course names both yield null, so the pill has no value to show.
            HorizontalPillAdapter.HorizontalPill.Type.Course -> parameters.courseInfo?.courseName.takeIf { it.isNotNullOrEmpty() }
            HorizontalPillAdapter.HorizontalPill.Type.Distance -> Util.raceDistanceToDisplayString(parameters.distance)
            // Surface names are shown word-capitalized. A blank surface yields null, like an unset
            // one.
            HorizontalPillAdapter.HorizontalPill.Type.Surface -> parameters.raceEnvironment.surfaceType?.takeIf { it.isNotNullOrEmpty() }?.capitalizeWords()
            // RaceEnvironment.emptyElevation marks an unset elevation. It is filtered out like
            // null so no placeholder number is shown; temperature and humidity below follow the
            // same rule with their own empty markers.
            HorizontalPillAdapter.HorizontalPill.Type.AverageElevation -> parameters.raceEnvironment.elevation?.takeIf {
                    elevation -> elevation != RaceEnvironment.emptyElevation
            }?.let { Util.raceElevationToDisplayString(it) }
            HorizontalPillAdapter.HorizontalPill.Type.Temperature -> parameters.raceEnvironment.temperature?.takeIf {
                    temperature -> temperature != RaceEnvironment.emptyTemperature
            }?.let { Util.raceTemperatureToDisplayString(it) }
            HorizontalPillAdapter.HorizontalPill.Type.Humidity -> parameters.raceEnvironment.humidity?.takeIf {
                    humidity -> humidity != RaceEnvironment.emptyHumidity
            }?.let { Util.raceHumidityToDisplayString(it) }
        }
    }

    /**
     * Distance follows only the course, while course, temperature and humidity follow only the
     * event. Surface and elevation are locked by either, so an official course fixes its surface
     * and elevation even on an unofficial event.
     */
    private fun getPillIsLocked(type: HorizontalPillAdapter.HorizontalPill.Type): Boolean {
        return when (type) {
            HorizontalPillAdapter.HorizontalPill.Type.Course -> isEventOfficial
            HorizontalPillAdapter.HorizontalPill.Type.Distance -> isCourseOfficial
            HorizontalPillAdapter.HorizontalPill.Type.Surface -> isEventOfficial || isCourseOfficial
            HorizontalPillAdapter.HorizontalPill.Type.AverageElevation -> isEventOfficial || isCourseOfficial
            HorizontalPillAdapter.HorizontalPill.Type.Temperature -> isEventOfficial
            HorizontalPillAdapter.HorizontalPill.Type.Humidity -> isEventOfficial
        }
    }

    /**
     * Rebuilt from parameters and the current lock flags each time. The list always holds exactly
     * one pill per type, in this order, which updatePill relies on to find an index.
     */
    private fun getHorizontalPills(): MutableList<HorizontalPillAdapter.HorizontalPill> {
        return listOf(
            HorizontalPillAdapter.HorizontalPill.Type.Course, HorizontalPillAdapter.HorizontalPill.Type.Distance,
            HorizontalPillAdapter.HorizontalPill.Type.Surface, HorizontalPillAdapter.HorizontalPill.Type.AverageElevation,
            HorizontalPillAdapter.HorizontalPill.Type.Temperature, HorizontalPillAdapter.HorizontalPill.Type.Humidity
        ).map {
            HorizontalPillAdapter.HorizontalPill(it, getPillIsLocked(it), getPillValue(it))
        }.toMutableList()
    }

    /**
     * Reads the pill from the adapter at tap time, so the value and lock state are those of the
     * latest update.
     */
    private fun getHorizontalPillClickListener(): (Int, HorizontalPillAdapter) -> Unit = { position, adapter ->
        val pill = adapter.items[position]

        if (!pill.locked) {
            // Course and Distance both open the same selector with the same launcher and differ
            // only in editing mode. The four condition pills open the parameter editor with their
            // mode and current race value.
            when (pill.type) {
                HorizontalPillAdapter.HorizontalPill.Type.Course -> {
                    EventCoordinator.selectCourseOrDistance(
                        requireActivity(),
                        EventCoordinator.CourseDistanceEditingMode.CourseAndDistance,
                        parameters.distance,
                        requestSelectCourseOrDistance
                    )
                }
                HorizontalPillAdapter.HorizontalPill.Type.Distance -> {
                    EventCoordinator.selectCourseOrDistance(
                        requireActivity(),
                        EventCoordinator.CourseDistanceEditingMode.Distance,
                        parameters.distance,
                        requestSelectCourseOrDistance
                    )
                }
                HorizontalPillAdapter.HorizontalPill.Type.Surface -> {
                    EventCoordinator.editParameter(
                        requireActivity(),
                        EditEventParameterActivity.Mode.Surface,
                        trainingEnvironment,
                        parameters.raceEnvironment.surfaceType,
                        registerEditParameter
                    )
                }
                HorizontalPillAdapter.HorizontalPill.Type.AverageElevation -> {
                    EventCoordinator.editParameter(
                        requireActivity(),
                        EditEventParameterActivity.Mode.Elevation,
                        trainingEnvironment,
                        parameters.raceEnvironment.elevation,
                        registerEditParameter
                    )
                }
                HorizontalPillAdapter.HorizontalPill.Type.Temperature -> {
                    EventCoordinator.editParameter(
                        requireActivity(),
                        EditEventParameterActivity.Mode.Temperature,
                        trainingEnvironment,
                        parameters.raceEnvironment.temperature,
                        registerEditParameter
                    )
                }
                HorizontalPillAdapter.HorizontalPill.Type.Humidity -> {
                    EventCoordinator.editParameter(
                        requireActivity(),
                        EditEventParameterActivity.Mode.Humidity,
                        trainingEnvironment,
                        parameters.raceEnvironment.humidity,
                        registerEditParameter
                    )
                }
            }
        } else {
            // Locked pills only show an explanation. For example, tapping Temperature on an
            // official event ends here.
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.alert_title_cannot_edit_parameter)
                .setMessage(R.string.alert_message_cannot_edit_parameter)
                .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                .show()
        }
    }

    /**
     * Refreshes only the given pill's value and lock from current state, leaving the other pills'
     * views untouched.
     */
    private fun updatePill(type: HorizontalPillAdapter.HorizontalPill.Type) {
        val index = pillAdapter.items.indexOfFirst { it.type == type }
        pillAdapter.items[index].value = getPillValue(type)
        pillAdapter.items[index].locked = getPillIsLocked(type)
        pillAdapter.notifyItemChanged(index)
    }

    /**
     * Maps each parameter-editor mode to the pill that shows its value.
     */
    private fun updatePill(mode: EditEventParameterActivity.Mode) {
        when (mode) {
            EditEventParameterActivity.Mode.Surface -> updatePill(HorizontalPillAdapter.HorizontalPill.Type.Surface)
            EditEventParameterActivity.Mode.Elevation -> updatePill(HorizontalPillAdapter.HorizontalPill.Type.AverageElevation)
            EditEventParameterActivity.Mode.Temperature -> updatePill(HorizontalPillAdapter.HorizontalPill.Type.Temperature)
            EditEventParameterActivity.Mode.Humidity -> updatePill(HorizontalPillAdapter.HorizontalPill.Type.Humidity)
        }
    }

    /**
     * Hides the target layout first, so stale figures disappear while the new calculation runs. If
     * the calculation returns null, the layout stays hidden.
     */
    private fun calculateRaceTarget() {
        activityEditEventBinding.targetAndResultLayout.gone()
        launch {
            val calculationParameters = FuelUtil.PowerCalculationParameters(
                distance = parameters.distance,
                courseID = parameters.courseInfo?.courseID,
                target = parameters.target,
                environment = parameters.raceEnvironment
            )
            // Only the first component of the returned pair is used.
            val (powerCalculation, _) = FuelUtil.getPowerCalculation(calculationParameters)
            withContext(Dispatchers.Main) {
                powerCalculation?.let {
                    this@EditEventFragment.powerCalculation = it
                    // Refreshed on every successful calculation, so later parameter edits see the
                    // training conditions that match the latest inputs.
                    trainingEnvironment = TrainingEnvironment(elevation = it.trainingElevation, humidity = it.trainingHumidity, temperature = it.trainingTemperature)
                    configureTargetAndResultItems(parameters.target, it, activityEditEventBinding.targetItem.root)
                }
            }
        }
    }

    internal fun configureTargetAndResultItems(target: PowerCalculationTarget, calculation: PowerCalculation, targetItem: View) {
        // Lets the membership callback show the layout from now on, even if access changes after
        // this point.
        targetAndResultLayoutCanBeShown = true
        // Uses the same access and CP-mode conditions as the membership callback, so both paths
        // agree on visibility.
        activityEditEventBinding.targetAndResultLayout.visibleIf(MembershipUtil.userHasAccessToPaidFeature(PaidFeature.RACE_POWER_CALCULATOR) && User.cpMode != CPMode.ESTIMATION)
        GlobalVar.savedTrainingBaseline?.let {
            // The message is only ever made visible here; recalculating does not hide it again.
            if (abs(it.cpAuto - it.cp) > TOO_MUCH_WATT_DIFFERENCE_BETWEEN_MANUAL_AUTO_CP) {
                activityEditEventBinding.targetPowerAutoCpMessage.visible()
            }
        }
        EventCoordinator.configureTargetItem(target, calculation, target.type.titleStringRes, targetItem, requireActivity())
        configureResultItem(target, calculation)
    }

    private fun configureResultItem(target: PowerCalculationTarget, powerCalculation: PowerCalculation) {
        // resultItem can be null in the binding; without it the whole result section, including
        // the texts below, is left as it is.
        if (activityEditEventBinding.resultItem == null) {
            return
        }
        // Posted so the touch area of the info icon is enlarged after layout. The null checks are
        // repeated because the posted block runs later.
        activityEditEventBinding.resultItem?.post {
            if (activityEditEventBinding.resultItem != null && activityEditEventBinding.infoImage != null) {
                Util.increaseTouchArea(activityEditEventBinding.resultItem, activityEditEventBinding.infoImage, 40)
            }
        }
        activityEditEventBinding.infoImage.setOnClickListener {
            SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.RACE_POWER_CALCULATOR_AND_EVENT_PLANNER)
        }
        (activityEditEventBinding).resultTitle.setText(target.type.titleForAlternateEstimation)
        // Supplies both the explanatory text and the value shown under the target.
        val estimation = EventCoordinator.getAlternateEstimation(target, powerCalculation, requireActivity())
        (activityEditEventBinding).description.setText(estimation.description)
        (activityEditEventBinding).resultValue.setText(estimation.estimationResult)
    }

    /**
     * These launchers carry no result data that is read here. Each handler instead reads what the
     * launched screen left in EventCoordinator's shared fields.
     */
    lateinit var selectPriorityRequest : ActivityResultLauncher<Intent>
    lateinit var changeTargetRequest : ActivityResultLauncher<Intent>
    lateinit var registerEditParameter: ActivityResultLauncher<Intent>
    lateinit var requestSelectCourseOrDistance: ActivityResultLauncher<Intent>

    private fun initializeRegistrations() {
        changeTargetRequest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                 // A new target changes the calculation input, so the target views are recomputed.
                 parameters.target = EventCoordinator.selectedTarget
                calculateRaceTarget()
            }
        }
        selectPriorityRequest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                parameters.priority = EventCoordinator.selectedPriority
                setUpPriorityItem()
            }
        }
        registerEditParameter = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // The mode saved in EventCoordinator decides which field gets the value. The safe
                // casts mean a value of the wrong type clears that field to null.
                when (EventCoordinator.parameterSelectionMode) {
                    EditEventParameterActivity.Mode.Surface -> {
                        parameters.raceEnvironment.surfaceType = EventCoordinator.selectedParameter as? String
                    }
                    EditEventParameterActivity.Mode.Elevation -> {
                        parameters.raceEnvironment.elevation = EventCoordinator.selectedParameter as? Double
                    }
                    EditEventParameterActivity.Mode.Temperature -> {
                        parameters.raceEnvironment.temperature = EventCoordinator.selectedParameter as? Double
                    }
                    EditEventParameterActivity.Mode.Humidity -> {
                        parameters.raceEnvironment.humidity = EventCoordinator.selectedParameter as? Double
                    }
                }
                // Only the edited pill is refreshed here. The locks do not change, because only
                // course selection changes them.
                updatePill(EventCoordinator.parameterSelectionMode)
                calculateRaceTarget()
            }
        }
        requestSelectCourseOrDistance = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A mode of None means the selection was already consumed or never started, so the
            // result is ignored.
            if (it.resultCode == Activity.RESULT_OK && EventCoordinator.courseDistanceEditingMode != EventCoordinator.CourseDistanceEditingMode.None) {
                DebugLogger.LOGD("selected new course or distance, selectedDistance: ${EventCoordinator.selectedDistance}")
                // Two null ids count as no change. Picking a different course, or clearing one,
                // resets the race environment to the new course's defaults and drops any manual
                // condition edits.
                if (EventCoordinator.selectedCourse?.id != parameters.courseInfo?.courseID) {
                    defaultRaceEnvironment = RaceEnvironment(event = null, course = EventCoordinator.selectedCourse)
                    parameters.raceEnvironment = defaultRaceEnvironment
                    // Clearing the course unlocks distance, surface and elevation.
                    isCourseOfficial = EventCoordinator.selectedCourse?.id != null
                    // A cleared course is logged with id 0.
                    App.analytics.logEvent(
                        AnalyticsUtil.Event.CalculationParameterUpdated,
                        listOf(AnalyticsUtil.EventProperty.CourseID.id to (EventCoordinator.selectedCourse?.id ?: 0L))
                    )
                }
                // Only a changed distance is logged; the new distance is stored below either way.
                if (EventCoordinator.selectedDistance != parameters.distance) {
                    App.analytics.logEvent(
                        AnalyticsUtil.Event.CalculationParameterUpdated,
                        listOf(AnalyticsUtil.EventProperty.Distance.id to EventCoordinator.selectedDistance)
                    )
                }
                // Always replaced, so courseInfo is non-null from here on even when no course is
                // selected.
                parameters.courseInfo = EditEventActivity.CourseInfo(EventCoordinator.selectedCourse?.id, EventCoordinator.selectedCourse?.name)
                parameters.distance = EventCoordinator.selectedDistance
                // Consuming the mode makes a second delivery of this result fall into the None
                // check above.
                EventCoordinator.courseDistanceEditingMode = EventCoordinator.CourseDistanceEditingMode.None
                // Course changes can alter the values and locks of several pills at once, so the
                // whole list is rebuilt instead of updated pill by pill.
                pillAdapter.items = getHorizontalPills()
                pillAdapter.notifyDataSetChanged()
                // A course or distance change discards any custom target and falls back to
                // suggested power before recalculating.
                parameters.target = PowerCalculationTarget(type = PowerCalculationTarget.Type.SuggestedPower)
                calculateRaceTarget()
            }
        }
    }
}
