/*
 * Runs the screen where the user sets how long their longest run day is, as one step of the
 * testing plan flow. `updateOptionsSelectors` builds an hours and minutes picker carousel and
 * inserts it at the top of the step's content. Each picker change rewrites
 * `planPrefs.longestRunDurationInSec` and posts the settings LiveData. On continue, the chosen
 * duration is compared with a minimum tied to `daysPerWeek`. If the choice is too short, a warning
 * dialog offers to cancel, to go back, or to continue with the minimum put in its place.
 */
package com.lordeza.pioneer.training_plans.introplan

import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.MinMaxValFormatter
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.toHourMinuteOptionalSecondsFormatWithUnits
import com.lordeza.pioneer.items.CarrouselSelectorItem
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.workoutbuilder.duration.InnerPickerType
import org.threeten.bp.Duration

open class LordezaTestingHowLongRunDayFragment : SchedulePlanFragment() {
    override val trainingPlanStep: CreatorStep = LordezaTestingPlanStep.HOW_LONG_IS_YOUR_LONG_RUN_DAY

    override fun onContinueClicked() {
        // The `!!` on `longestRunDurationInSec` throws if no duration was stored before continue
        // is pressed.
        val numberOfDays = viewModel.scheduleTrainingPlanSettings.planPrefs.daysPerWeek
        val longRunDuration =
            Duration.ofSeconds(viewModel.scheduleTrainingPlanSettings.planPrefs.longestRunDurationInSec!!.toLong())
        // Minimum long run by training days per week. Any other day count gives `Duration.ZERO`,
        // which no stored duration falls below, so no warning is shown. Example: 4 days and a 45
        // min long run gives a 50 min minimum, and 50 > 45 triggers the warning.
        var recommendedDuration: Duration = when (numberOfDays) {
            3 -> {
                Duration.ofMinutes(40)
            }
            4, 5 -> {
                Duration.ofMinutes(50)
            }
            6 -> {
                Duration.ofMinutes(55)
            }
            7 -> {
                Duration.ofHours(1)
            }
            else -> {
                Duration.ZERO
            }
        }

        if (recommendedDuration > longRunDuration) {
            var warningMsg = getStringFromRes(
                R.string.description_warning_testing_plan_with_shortest_long_run,
                numberOfDays,
                recommendedDuration.toHourMinuteOptionalSecondsFormatWithUnits()
            )
            // The hint to reduce training days is added only above 3 days, because 3 is the lowest
            // count with a minimum here.
            if (numberOfDays > 3)
                warningMsg += " ${getStringFromRes(R.string.you_can_try_reducing_days_per_week)}"
            warningMsg += "\n\n"
            warningMsg += getStringFromRes(R.string.action_continue) + "?"

            AlertDialog.Builder(getNonNullContext())
                .setTitle(R.string.title_warning)
                .setMessage(warningMsg)
                .setNegativeButton(R.string.action_cancel) { _, _ -> }
                .setNeutralButton(getStringFromRes(R.string.back_to_pick_days)) { _, _ -> activity?.onBackPressed() }
                .setPositiveButton(R.string.action_continue_anyway) { _, _ ->
                    viewModel.scheduleTrainingPlanSettings.planPrefs.longestRunDurationInSec =
                        recommendedDuration.seconds.toInt()
                    // Calls the base step directly. This class's onContinueClicked would loop back
                    // into this check.
                    super.onContinueClicked()
                }.show()
        } else {
            super.onContinueClicked()
        }
    }


    override fun updateOptionsSelectors() {
        // Every call resets the stored longest run to 1 hour, so both pickers start at 1 h 0 min
        // no matter what was stored before.
        viewModel.scheduleTrainingPlanSettings.planPrefs.longestRunDurationInSec = Duration.ofHours(1).seconds.toInt()
        val longestRun =
            viewModel.scheduleTrainingPlanSettings.planPrefs.longestRunDurationInSec?.let { longestRun ->

                Duration.ofSeconds(longestRun.toLong()).toHoursPart()
            } ?: 1

        // The hours wheel is limited to 0–6 and shows each value with the hour unit text.
        val hours =
            MinMaxValFormatter(
                0, 6, longestRun,
                InnerPickerType.HOUR
            ) {
                it.toString() + " " + getNonNullContext().getString(R.string.unit_only_hour)
            }
        // The minutes wheel covers 0–59 and starts at the minutes part of the stored duration.
        val minutes =
            MinMaxValFormatter(
                0, 59, viewModel.scheduleTrainingPlanSettings.planPrefs.longestRunDurationInSec?.let {
                    Duration.ofSeconds(it.toLong()).toMinutesPart()
                } ?: 0,
                InnerPickerType.MINUTE
            ) {
                it.toString() + " " + getNonNullContext().getString(R.string.unit_only_min)
            }
        val selectorItem = CarrouselSelectorItem(
            arrayListOf(hours, minutes),
            showTopDivider = false,
            showBottomDivider = false,
            backgroundColorRes = R.color.colorTransparent
        ) {
                pickerType: Any, value: Int ->
            val longestRun =
                viewModel.scheduleTrainingPlanSettings.planPrefs.longestRunDurationInSec?.let {
                    Duration.ofSeconds(it.toLong())
                } ?: Duration.ofHours(1)
            // Each wheel swaps only its own part of the stored duration. Example: at 1h20m, moving
            // the hours wheel to 2 gives 1h20m − 1h + 2h = 2h20m. Moving the minutes wheel to 35
            // instead gives 1h20m − 20m + 35m = 1h35m.
            val newDuration = when (pickerType as InnerPickerType) {
                InnerPickerType.HOUR -> {
                    longestRun.minusHours(longestRun.toHoursPart().toLong()).plusHours(value.toLong())
                }
                InnerPickerType.MINUTE -> {
                    longestRun.minusMinutes(longestRun.toMinutesPart().toLong()).plusMinutes(value.toLong())
                }
                InnerPickerType.SECOND -> {
                    Duration.ZERO
                }
            }

            viewModel.scheduleTrainingPlanSettings.planPrefs.longestRunDurationInSec = newDuration.seconds.toInt()
            // Posting after each change pushes the updated settings to any LiveData observers.
            viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.scheduleTrainingPlanSettings)
        }

        val view = selectorItem.createItemView(getNonNullContext())
        selectorItem.setupWith(view)
        // Index 0 puts the carousel above any content already in the container.
        fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.addView(
            view, 0
        )

        val params = fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.layoutParams as ViewGroup.
                                                                                                    MarginLayoutParams
        // The top margin is doubled and the side margins are set to the normal margin. The
        // existing bottom margin is kept.
        params.setMargins(
            DrawUtil.marginNormal,
            DrawUtil.marginNormal * 2,
            DrawUtil.marginNormal,
            params.bottomMargin
        )
        fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.layoutParams = params
    }
}
