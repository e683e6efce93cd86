package com.lordeza.pioneer.summary

import android.content.Intent
import android.text.SpannableString
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.ColorRes
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.event.past.PastEventsActivity
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.items.ButtonItem
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.summary.SummaryChartMetrics
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.network.model.LevelData
import com.lordeza.pioneer.power_calculator.EventCoordinator
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.summary.edit.EditSummaryItemsActivity
import com.lordeza.pioneer.summary.summary_chart.ItemWeeklySummaryMetric
import com.lordeza.pioneer.training_plans.schedule.CriticalPowerTrainingPlanItem
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.getNewCopy
import java.text.NumberFormat
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

internal class SummaryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {

    private lateinit var registerEditSummaryItemsActivityResult: ActivityResultLauncher<Intent>
    lateinit var summaryFragmentViewModel: SummaryFragmentViewModel
    private fun getCriticalPowerOverWattsCard(cp: Float?): DefaultAdapterItem {
        val cpPerWeightInKg = User.getCpPerWeightInKg()
        val nf = NumberFormat.getNumberInstance()
        nf.maximumFractionDigits = 2
        nf.minimumFractionDigits = 0
        // A cp that is null or below 1 counts as not available: the value shows "-", the level
        // shows the testing text and the chart gets 0.
        val isNaCPOverWatts = cp == null || cp < 1
        val valueCPOverWatts = if (isNaCPOverWatts) {
            "-"
        } else {
            nf.format(cpPerWeightInKg)
        }
        val unitCPOverWatts = "$valueCPOverWatts ${getStringFromRes(R.string.unit_power_per_kg)}"
        // Sorting by minimum makes find return the lowest level whose range holds the value, which
        // decides ties where ranges share a bound.
        val runningLevelListSorted = LevelData.defaultLevelList.sortedBy {
            it.criticalPowerMin
        }
        val levelData = if (isNaCPOverWatts) {
            null
        } else {
            runningLevelListSorted.find {
                // Both bounds are inclusive, and every level must carry both or the !! throws.
                cpPerWeightInKg.toDouble() in it.criticalPowerMin!!..it.criticalPowerMax!!
            } ?: runningLevelListSorted.last()
        }
        val level = if (isNaCPOverWatts) {
            getStringFromRes(R.string.level_testing)
        } else {
            // levelData can't be null here, because it is only null when cp is not available.
            levelData!!.level.toString()
        }
        // With no level, the icon and title fall back to the fitness color.
        @ColorRes val levelColorRes = levelData?.colorRes ?: R.color.colorTrainingPlanLevelFitness
        return CriticalPowerTrainingPlanItem(
                title = "${getStringFromRes(R.string.title_training_level)}: $level",
                cpPerWeightInKg = if (isNaCPOverWatts) 0f else cpPerWeightInKg,
                unitCPPerWeightInKg = unitCPOverWatts,
                levelDataList = runningLevelListSorted,
                levelTitleColor = levelColorRes,
                levelIconDrawable = DrawUtil.getDrawable(R.drawable.ic_levels).getNewCopy(
                        ColorUtil.getColor(levelColorRes)),
                titleColor = ColorUtil.getColor(R.color.colorBackgroundSecondary),
                context = nonNullContext,
                levelRangeColors = intArrayOf(
                        ColorUtil.getColor(R.color.colorTrainingPlanLevel1),
                        ColorUtil.getColor(R.color.colorTrainingPlanLevel2),
                        ColorUtil.getColor(R.color.colorTrainingPlanLevel3),
                        ColorUtil.getColor(R.color.colorTrainingPlanLevel4)
                )
        )
    }

    private fun getEditButton(): DefaultAdapterItem {
        return ButtonItem(
                getStringFromRes(R.string.action_edit),
                buttonAction = {
                    registerEditSummaryItemsActivityResult.launch(
                            Intent(
                                    requireActivity(),
                                    EditSummaryItemsActivity::class.java
                            )
                    )
                }
        )
    }

    private fun getSummaryMetricButtons(
            currentSummaryChartMetrics: SummaryChartMetrics,
            chosenSummaryMetric: SummaryMetric? = null
    ): List<DefaultAdapterItem> {
        return SummaryMetric.valuesBySortOrder().filter {
            it.isMetricDisplayedInWeeklySummary()
        }.map { summaryMetric ->
            val value = currentSummaryChartMetrics.getSummaryMetricValue(
                    summaryMetric,
                    nonNullContext
            )
            val unit = currentSummaryChartMetrics.getSummaryMetricUnit(
                    summaryMetric,
                    nonNullContext
            )
            ItemWeeklySummaryMetric(
                    summaryMetric = summaryMetric,
                    textValue = DrawUtil.changeTextSize(
                            DrawUtil.colorText(
                                    SpannableString("$value $unit"),
                                    " ${unit}",
                                    ColorUtil.getColor(R.color.textColorSecondary)
                            ), " $unit", DrawUtil.getDimenPixelSize(R.dimen.text_callout)
                    ),
                    imageDrawableRes = 0,
                    backgroundColor = if (summaryMetric === chosenSummaryMetric) {
                        ColorUtil.getColorWithAlphaFromRes(
                                summaryMetric.colorRes,
                                alpha = 0.3
                        )
                    } else {
                        ColorUtil.getColor(R.color.colorBackgroundSecondary)
                    },
                    onItemClick = {
                        GlobalVar.setSummaryMetricChosenValue(summaryMetric)
                        summaryFragmentViewModel.chosenSummaryMetricLiveData.value = summaryMetric
                    },
            )
        }
    }

    private fun onUpdatedSummaryChartMetrics(newSummaryChartMetrics: SummaryChartMetrics) {
        summaryFragmentViewModel.currentSummaryChartMetricsLiveData.value = newSummaryChartMetrics
    }

    private fun updateRunSummaries(runSummaries: List<RunSummary>?) {
        val presentDate = LocalDate.now()

        // A null list leaves the previous summaries in place, while an empty list publishes an
        // empty list.
        if (runSummaries != null) {
            val list = ArrayList<SummaryChartMetrics>()

            // Only consecutive runs on the same day are merged, so the input must already be
            // grouped by date; a same-day run that comes after a different day starts a new entry.
            for (runSummary in runSummaries) {
                val localDate = DateUtil.timestampToLocalDate(runSummary.timestamp)
                // Excluded runs and runs dated after today are left out of every total.
                if (!runSummary.excluded && localDate <= presentDate) {
                    // Stress is rounded per run before summing, so runs of 2.4 and 2.4 add up to
                    // 4, not 5.
                    val stress = runSummary.stress.roundToInt().toDouble()
                    val distance = runSummary.distance
                    val duration = runSummary.movingTime
                    val gain = runSummary.gain
                    val lowerBodyStress = runSummary.lowerBodyStress

                    // A run on the same day as the last entry is added to that entry
                    if (list.isEmpty() || !localDate.isEqual(list[list.lastIndex].localDate)) {
                        list.add(
                                SummaryChartMetrics(
                                        localDate,
                                        stress,
                                        distance,
                                        duration,
                                        gain,
                                        1,
                                        lowerBodyStress ?: 0.0
                                )
                        )
                    } else {
                        list[list.lastIndex].let {
                            it.stress += stress
                            it.distance += distance
                            it.duration += duration
                            it.gain += gain
                            it.runCount += 1
                            it.lowerBodyStress += (lowerBodyStress ?: 0.0)
                        }
                    }
                }
            }

            summaryFragmentViewModel.recentSummariesLiveData.value = list
        }
    }

    private fun fetchGoToRunWithId(runId: Long) {
        launch {
            // The lookup runs inside the coroutine and navigation switches to Main, because
            // goToRun works on the UI; a missing run does nothing.
            val runSummary = summaryFragmentViewModel.getRunSummary(runId)
            if (runSummary != null) {
                withContext(Dispatchers.Main) {
                    goToRun(runSummary, this@SummaryFragment)
                }
            }
        }
    }

    private fun getEventSectionItem(
            events: List<UserEventDetail>?,
            hasPastEvents: Boolean = false
    ): DefaultAdapterItem {
        // A null or empty list shows the add-event card, which offers the past events link only
        // when hasPastEvents is true.
        return if (!events.isNullOrEmpty()) {
            getEventItems(events, hasPastEvents)
        } else {
            ClickableCardWithTitleDescriptionImageButton(
                    getStringFromRes(R.string.add_event_card_title),
                    getStringFromRes(R.string.add_event_card_description),
                    getStringFromRes(R.string.action_add_event),
                    DrawUtil.getDrawable(R.drawable.ic_onboarding_start_running),
                    if (hasPastEvents) getStringFromRes(R.string.see_past_events) else null,
                    {
                        startActivity(
                                Intent(
                                        requireActivity(),
                                        PastEventsActivity::class.java
                                )
                        )
                    },
                    { goToCreateEvent() }
            )
        }
    }

    private fun goToCreateEvent() {
        val activity: FragmentActivity = requireActivity()
        EventCoordinator.addEvent(activity)
    }
}
