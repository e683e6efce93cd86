package com.lordeza.pioneer.training_plans.schedule.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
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
import com.lordeza.pioneer.items.ItemPickerWithSwitchArrows
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.createflow.steps.PreviewTwoPlanTrainingPlanAdapter
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import java.text.NumberFormat
import kotlin.math.ceil
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.temporal.ChronoUnit

class SchedulePreviewFragment: LordezaFragment() {

    private lateinit var fragmentSchedulePreviewBinding: FragmentSchedulePreviewBinding
    lateinit var schedulePlanViewModel: SchedulePlanViewModel
    lateinit var previewPlanViewModel: PreviewPlanViewModel
    override val staticTitleRes: Int? = R.string.title_training_plan
    lateinit var previewPlanAdapter: PreviewTwoPlanTrainingPlanAdapter
    override fun getEndTextButtonString(): String? =
        getStringFromRes(R.string.action_to_schedule)

    /**
     * Reads the lateinit view model, so this action works only after onViewCreated has assigned
     * it.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        tryToSchedule(schedulePlanViewModel)
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentSchedulePreviewBinding = FragmentSchedulePreviewBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to the activity, so selectedIndex and the schedule settings
        // are shared with the other steps in the same activity.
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

        NumberFormat.getNumberInstance().apply { maximumFractionDigits = 1 }

        fragmentSchedulePreviewBinding.bottomTextView.text =
            getNonNullContext().getPluralsWithAddedText(R.plurals.title_weeks_duration, durationInWeeks, false)
        fragmentSchedulePreviewBinding.bottomEnd.text = "$startTimeFormatted - $endTimeFormatted"

        // Without secondary plan data only one plan is previewed, so the pager title and the
        // builder header are hidden.
        if (schedulePlanViewModel.secondaryPlanScheduleData.value == null) {
            previewPlanAdapter.tpsCount = 1
            fragmentSchedulePreviewBinding.pagerTitle.gone()
            fragmentSchedulePreviewBinding.builderHeader.gone()
        } else {
            fragmentSchedulePreviewBinding.stringInput.isClickable = false
            fragmentSchedulePreviewBinding.stringInput.isFocusable = false

            // Uses the first tag that maps to a RaceChoice, and falls back to the generic title
            // when there is no plan, no tags or no match.
            val planPrimaryTag: Int = schedulePlanViewModel.selectedPlan?.let { plan ->
                plan.tags?.mapNotNull { tag ->
                    RaceChoice.getFromServerValue(tag)
                }?.firstOrNull()?.displayTextResID ?: R.string.title_training_plan
            } ?: R.string.title_training_plan
            val tpType = getStringFromRes(planPrimaryTag)
            val activity = getStringFromRes(R.string.title_activity_main)

            fragmentSchedulePreviewBinding.stringInput.setText(
                "$activity $tpType ${getStringFromRes(R.string.title_plan)}")

            // Two pages are shown: index 0 is the bridge plan and index 1 is the selected plan,
            // matching getSelectedTitle.
            previewPlanAdapter.tpsCount = MAX_PLANS_CONCATENATED
            fragmentSchedulePreviewBinding.pagerTitle.adapter = pagerAdapter
            updateAdapter()
        }
        fragmentSchedulePreviewBinding.tpViewPager.adapter = previewPlanAdapter

        // Resizes the pager whenever the per-index extra heights change.
        previewPlanViewModel.selectedIndexPxSizeExtra.observe(viewLifecycleOwner) {
            updatePreviewHeight()
        }
    }

    private fun updatePreviewHeight() {
        val params = fragmentSchedulePreviewBinding.tpViewPager.layoutParams
        // Height is 900 dp plus the extra pixels recorded for the selected page, for example
        // 900.dpToPx + 120 when that page reports 120 px.
        val baseHeight = 900.dpToPx
        // Uses 0 when the map is missing or has no entry for the index.
        val extraHeight = previewPlanViewModel.selectedIndexPxSizeExtra.value?.get(previewPlanViewModel.selectedIndex) ?: 0
        params.height = baseHeight + extraHeight
        // Reassigning the params makes the view lay itself out again at the new height.
        fragmentSchedulePreviewBinding.tpViewPager.setLayoutParams(params)
    }

    val pagerAdapter = DefaultAdapter()
    /**
     * Resubmits a fresh one-item list so the picker redraws with the current title and position
     * after every index change.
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
                            // The index is changed before the pager, the picker and the height are
                            // updated, because all three read it.
                            previewPlanViewModel.selectedIndex--
                            fragmentSchedulePreviewBinding.tpViewPager.currentItem =
                                previewPlanViewModel.selectedIndex
                            updateAdapter()
                            updatePreviewHeight()
                        }
                    },
                    onEndArrowTapped = {
                        if (previewPlanViewModel.selectedIndex < MAX_PLANS_CONCATENATED - 1) {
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
     * Falls back to the generic title when the plan name is null or empty.
     */
    private fun getSelectedTitle(): CharSequence {
        return (if (previewPlanViewModel.selectedIndex == 0)
            getStringFromRes(R.string.bridge_plan)
        else
            schedulePlanViewModel.selectedPlan?.name)
            .orIfNullOrEmpty(getStringFromRes(R.string.title_training_plan))
    }

    companion object {
        const val MAX_PLANS_CONCATENATED = 2
    }
}
