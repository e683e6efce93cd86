/*
 * Shows a preview of a training plan schedule (its date range, its length in weeks and a pager of
 * one or two plans) and schedules it when the end text button is pressed. The fragment reads its
 * settings from a SchedulePlanViewModel scoped to the activity, and keeps the selected page and
 * per-page extra heights in a PreviewPlanViewModel. The arrows in the picker item move that index,
 * sync the ViewPager, refresh the picker and resize the pager. tryToSchedule first checks for an
 * overlapping plan and shows a dialog if one exists. Otherwise it creates one or two plans on IO,
 * logs analytics, and either opens the success screen or shows an error.
 */
package com.lordeza.pioneer.training_plans.schedule.steps

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.databinding.FragmentSchedulePreviewBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.items.ItemPickerWithSwitchArrows
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.settings.trainingplans.TrainingPlansActivity
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.createflow.steps.PreviewTwoPlanTrainingPlanAdapter
import com.lordeza.pioneer.training_plans.createflow.steps.ScheduleSuccessActivity
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.Event.PalladinoTrainingPlanScheduled
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty.HasBridgePlanAttached
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty.PlanRaceType
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty.ScheduledEntirePlanDays
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty.ScheduledLevel
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.temporal.ChronoUnit

/**
 * Previews the pending schedule and offers the schedule action from the title bar's end text
 * button.
 */
class SchedulePreviewFragment: LordezaFragment() {

    /**
     * Assigned only in inflateLayoutTo, so every method that touches the views needs that call to
     * have run first.
     */
    private lateinit var fragmentSchedulePreviewBinding: FragmentSchedulePreviewBinding
    /**
     * Both view models come from the activity's provider in onViewCreated, so they are shared with
     * anything else that asks the same activity.
     */
    lateinit var schedulePlanViewModel: SchedulePlanViewModel
    lateinit var previewPlanViewModel: PreviewPlanViewModel
    override val staticTitleRes: Int? = R.string.title_training_plan
    lateinit var previewPlanAdapter: PreviewTwoPlanTrainingPlanAdapter
    override fun getEndTextButtonString(): String? =
        getStringFromRes(R.string.action_to_schedule)

    /**
     * Reads the lateinit schedulePlanViewModel, so invoking it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        tryToSchedule(schedulePlanViewModel)
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentSchedulePreviewBinding = FragmentSchedulePreviewBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These three assignments must precede the code below and the schedule button, which all
        // read them.
        schedulePlanViewModel = ViewModelProvider(requireActivity()).get(SchedulePlanViewModel::class.java)
        previewPlanViewModel = ViewModelProvider(requireActivity()).get(PreviewPlanViewModel::class.java)
        previewPlanAdapter = PreviewTwoPlanTrainingPlanAdapter(this)

        val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        val startDate = schedulePlanViewModel.scheduleTrainingPlanSettings.startTime
        val endDate = schedulePlanViewModel.scheduleTrainingPlanSettings.endTime
        val startTimeFormatted = startDate.format(formatter)
        val endTimeFormatted = endDate.format(formatter)
        // Whole weeks covered by the schedule, end day included
        val durationInWeeks = ceil(ChronoUnit.DAYS.between(startDate, endDate.plusDays(1)).div(7.0)).toInt()

        // durationInWeeks example: a schedule from a Monday to the Wednesday of the next week
        // spans 10 days with the end day added, and 10 / 7 ≈ 1.43 rounds up to 2 weeks.
        fragmentSchedulePreviewBinding.bottomTextView.text =
            getNonNullContext().getPluralsWithAddedText(R.plurals.title_weeks_duration, durationInWeeks, false)
        fragmentSchedulePreviewBinding.bottomEnd.text = "$startTimeFormatted - $endTimeFormatted"

        // With no secondary plan, the pager shows a single page, so the page picker and its header
        // are hidden.
        if (schedulePlanViewModel.secondaryPlanScheduleData.value == null) {
            previewPlanAdapter.tpsCount = 1
            fragmentSchedulePreviewBinding.pagerTitle.gone()
            fragmentSchedulePreviewBinding.builderHeader.gone()
        } else {
            // The field only displays the generated plan name here, so it is made non-interactive.
            fragmentSchedulePreviewBinding.stringInput.isClickable = false
            fragmentSchedulePreviewBinding.stringInput.isFocusable = false

            // Takes the first plan tag that maps to a RaceChoice, skipping tags with no match. A
            // missing plan, missing tags or no match falls back to the generic training plan
            // title.
            val planPrimaryTag: Int = schedulePlanViewModel.selectedPlan?.let { plan ->
                plan.tags?.mapNotNull { tag ->
                    RaceChoice.getFromServerValue(tag)
                }?.firstOrNull()?.displayTextResID ?: R.string.title_training_plan
            } ?: R.string.title_training_plan
            val tpType = getStringFromRes(planPrimaryTag)
            val appName = getStringFromRes(R.string.title_activity_main)

            fragmentSchedulePreviewBinding.stringInput.setText(
                "$appName $tpType ${getStringFromRes(R.string.title_plan)}")

            // Two pages: index 0 is the bridge plan and index 1 is the selected plan, matching
            // getSelectedTitle.
            previewPlanAdapter.tpsCount = MAX_PLANS_CONCATENATED
            fragmentSchedulePreviewBinding.pagerTitle.adapter = pagerAdapter
            updateAdapter()
        }
        // Set in both branches, after tpsCount is chosen.
        fragmentSchedulePreviewBinding.tpViewPager.adapter = previewPlanAdapter

        // Tied to the view lifecycle so updates stop when the view is destroyed; each new value
        // recomputes the pager height.
        previewPlanViewModel.selectedIndexPxSizeExtra.observe(viewLifecycleOwner) {
            updatePreviewHeight()
        }
    }

    /**
     * Pager height is 900 dp converted to pixels plus the extra pixels stored for the selected
     * index. When the LiveData holds null, the extra is 0.
     */
    private fun updatePreviewHeight() {
        val params = fragmentSchedulePreviewBinding.tpViewPager.layoutParams
        val baseHeight = 900.dpToPx
        val extraHeight = previewPlanViewModel.selectedIndexPxSizeExtra.value?.get(previewPlanViewModel.selectedIndex) ?: 0
        params.height = baseHeight + extraHeight
        fragmentSchedulePreviewBinding.tpViewPager.setLayoutParams(params)
    }

    /**
     * Created with the fragment, before onViewCreated attaches it to pagerTitle and updateAdapter
     * fills it.
     */
    val pagerAdapter = DefaultAdapter()
    /**
     * Rebuilds the single picker item so it reflects the current title and index; it is called
     * again after every arrow tap.
     */
    private fun updateAdapter() {
        pagerAdapter.submitList(
            arrayListOf(
                ItemPickerWithSwitchArrows(
                    selectedOptionText = getSelectedTitle(),
                    dummyPhaseAdapter = previewPlanAdapter,
                    id = schedulePlanViewModel.selectedPlan?.id,
                    currentItem = previewPlanViewModel.selectedIndex,
                    maxWeekIndex = MAX_PLANS_CONCATENATED - 1,
                    onStartArrowTapped = {
                        if (previewPlanViewModel.selectedIndex > 0) {
                            // The bounds check keeps the index at 0 or above; the ViewPager is
                            // then moved to the same page.
                            previewPlanViewModel.selectedIndex--
                            fragmentSchedulePreviewBinding.tpViewPager.currentItem =
                                previewPlanViewModel.selectedIndex
                            // The picker is refreshed before the height, so the title and the size
                            // both follow the new index.
                            updateAdapter()
                            updatePreviewHeight()
                        }
                    },
                    onEndArrowTapped = {
                        if (previewPlanViewModel.selectedIndex < MAX_PLANS_CONCATENATED - 1) {
                            // Capped at MAX_PLANS_CONCATENATED - 1, so with two plans the index
                            // never exceeds 1.
                            previewPlanViewModel.selectedIndex++
                            fragmentSchedulePreviewBinding.tpViewPager.currentItem =
                                previewPlanViewModel.selectedIndex
                            updateAdapter()
                            updatePreviewHeight()
                        }
                    }
                )
            )
        )
    }

    /**
     * Index 0 is titled as the bridge plan and any other index uses the selected plan's name. A
     * null or empty result falls back to the generic title.
     */
    private fun getSelectedTitle(): CharSequence {
        return (if (previewPlanViewModel.selectedIndex == 0)
            getStringFromRes(R.string.bridge_plan)
        else
            schedulePlanViewModel.selectedPlan?.name)
            .orIfNullOrEmpty(getStringFromRes(R.string.title_training_plan))
    }

    companion object {
        /**
         * Number of pages when a bridge plan precedes the selected plan; also sets the picker's
         * last index.
         */
        const val MAX_PLANS_CONCATENATED = 2
    }
}

/**
 * Shared scheduling routine that any LordezaFragment can call. onScheduled runs only after a
 * successful creation, just before the success screen opens.
 */
fun LordezaFragment.tryToSchedule(
    schedulePlanViewModel: SchedulePlanViewModel,
    onScheduled: (() -> Unit)? = null
) {
    launch {
        // A non-null result is the existing plan that overlaps the requested dates; null means
        // scheduling can go ahead.
        val schedulePlan = schedulePlanViewModel.isAnotherPlanOverlapped()
        withContext(Dispatchers.Main) {
            if (schedulePlan == null) {
                showLoading()
                // Plan creation runs on IO, and each UI step below switches back to Main.
                withContext(Dispatchers.IO) {
                    val settingsData = schedulePlanViewModel.scheduleTrainingPlanSettings
                    // This is for bridging the plans, meaning we are going to schedule 2 back to back.
                    val secondaryPlanSettings = schedulePlanViewModel.secondaryPlanScheduleData.value
                    // Single plan: ScheduledEntirePlanDays is true only when the plan's
                    // lastDayOfPlan equals the days from start to end; without a selected plan it
                    // is false.
                    val responses = if (secondaryPlanSettings == null) {
                        val days =
                            ChronoUnit.DAYS.between(settingsData.startTime, settingsData.endTime)
                        schedulePlanViewModel.analyticsSettings[ScheduledEntirePlanDays] =
                            (schedulePlanViewModel.selectedPlan?.lastDayOfPlan() == days.toInt())
                        arrayListOf(schedulePlanViewModel.createTrainingPlan(settingsData))
                    } else {
                        // The main plan keeps the primary settings but starts the day after the
                        // secondary end date; for example, if the bridge ends on day 20, the main
                        // plan starts on day 21 with its original end.
                        val secondaryPlanData = settingsData.copy(
                            startTime = schedulePlanViewModel.secondaryPlanScheduleEndDate.plusDays(1)
                        )
                        logd(
                            this,
                            "GOing to create: ${secondaryPlanSettings.startTime} - ${secondaryPlanSettings.endTime} AND ${secondaryPlanData.startTime} - ${secondaryPlanData.endTime}"
                        )
                        // The entire-plan analytics flag measures only the main plan's span, not
                        // the bridge.
                        val days =
                            ChronoUnit.DAYS.between(
                                secondaryPlanData.startTime,
                                secondaryPlanData.endTime
                            )
                        schedulePlanViewModel.analyticsSettings[ScheduledEntirePlanDays] =
                            (schedulePlanViewModel.selectedPlan?.lastDayOfPlan() == days.toInt())
                        // The bridge plan is created first, then the main plan. Each response
                        // pairs a result (first) with an error (second).
                        arrayListOf(
                            schedulePlanViewModel.createTrainingPlan(secondaryPlanSettings),
                            schedulePlanViewModel.createTrainingPlan(secondaryPlanData)
                        )
                    }
                    // At least one created plan counts as success, even if the other failed.
                    val successfulResponse = responses.find { it.first != null }
                    if (successfulResponse != null) {
                        // Waits two seconds before the loading indicator is hidden.
                        delay(2000)
                        withContext(Dispatchers.Main) {
                            hideLoading()
                            // One success message per created plan, separated by a blank line.
                            val successMessage = responses.mapNotNull {
                                it.first?.let { schedulePlanViewModel.getSuccessScheduleStringFor(it) }
                            }.joinToString(separator = "\n\n")
                            schedulePlanViewModel.analyticsSettings[HasBridgePlanAttached] =
                                secondaryPlanSettings != null
                            // The event carries every collected analytics setting plus race type
                            // and plan level. The level is -1 when no plan is selected.
                            App.analytics.logEvent(
                                PalladinoTrainingPlanScheduled,
                                schedulePlanViewModel.analyticsSettings.entries.map { it.key.id to it.value }
                                        + (PlanRaceType.id to schedulePlanViewModel.scheduleTrainingPlanSettings.raceType.serverValue)
                                        + (ScheduledLevel.id to (schedulePlanViewModel.selectedPlan?.level
                                    ?: -1))
                            )
                            onScheduled?.invoke()
                            // Passes the latest start date among created plans. That list cannot
                            // be empty here, because successfulResponse was found.
                            ScheduleSuccessActivity.gotoScheduleSuccessActivity(
                                successMessage,
                                responses.mapNotNull { it.first?.startDate }.maxOf { it }
                                    .toLocalDate(),
                                requireActivity(),
                                successfulResponse.first?.id
                            )
                            // The scheduling activity is closed once the success screen is
                            // launched.
                            activity?.finish()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            hideLoading()
                            // The error appears only while the fragment still has an activity, and
                            // it joins every error message from the responses.
                            if (activity != null) {
                                showSnackBarError(
                                    responses.mapNotNull { it.second?.message }.joinToString()
                                )
                            }
                        }
                    }
                }
            } else {
                // On overlap, nothing is created; the dialog lists the conflicting plan's dates.
                val dateTimeFormatter =
                    DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
                val description = getStringFromRes(R.string.description_schedule_overlap)
                val overlappingPlan = getStringFromRes(R.string.overlapping_plan)
                val startDate = schedulePlan.startDate.format(dateTimeFormatter)
                val endDate =
                    schedulePlan.endDate?.format(dateTimeFormatter)
                // "Change date" has an empty handler and simply dismisses, leaving the user on
                // this screen. The other button opens the training plans list.
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.title_schedule_plan_overlap)
                    .setMessage("$description\n\n$overlappingPlan\n$startDate - $endDate")
                    .setPositiveButton(R.string.change_date) { d: DialogInterface?, which: Int -> }
                    .setNegativeButton(R.string.go_to_training_plans) { dialog: DialogInterface?, which: Int ->
                        TrainingPlansActivity.goToTrainingPlansActivity(
                            requireActivity(),
                            false
                        )
                    }
                    .show()
            }
        }
    }
}
