/*
 * Shows the detail screen for one power-duration-curve section: a header, the power curve chart
 * with that section highlighted, section statistics, an optional update prompt and one card per
 * run that contributed to the section. onViewCreated reads the section and an update flag from the
 * activity intent. It then builds chart data from GlobalVar.powerDurationCurve in a coroutine,
 * loads run summaries through the activity-scoped view model and turns each run's wattage ranges
 * into a card. All items are submitted to the adapter as one list on the main dispatcher, and only
 * then is the loading state hidden. Clicks on a card or in the chart both end in
 * PostRunActivity.openRun; the chart path first loads the summary by id.
 */
package com.lordeza.pioneer.summary.pdc

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.FeatureFlag
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.SimpleTitleTextItem
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.insights.ActivityInsightGroup
import com.lordeza.pioneer.insights.InsightGroupType
import com.lordeza.pioneer.insights.power.DatasetLabel
import com.lordeza.pioneer.insights.power.PDCSection
import com.lordeza.pioneer.insights.power.PowerCurveInsight
import com.lordeza.pioneer.insights.power.PowerDurationGraphKey
import com.lordeza.pioneer.items.DividerItem
import com.lordeza.pioneer.items.MaterialCardButton
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.model.PowerDurationCurve
import com.lordeza.pioneer.post_run.ImpactfulSectionTime
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.summary.pdc.update.PdcSectionUpdateWorkoutsActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import java.text.NumberFormat
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

/**
 * Recycler fragment whose whole content is built once per view creation and replaced in a single
 * submitList call.
 */
class PDCSectionFragment : LordezaRecyclerFragment() {
    /**
     * Intent extra keys. PDC_SECTION is read here and is also used when starting the update
     * activity, so both screens depend on the same key.
     */
    companion object {
        const val PDC_SECTION = "PDC_SECTION"
        const val SHOW_NEED_UPDATE = "SHOW_NEED_UPDATE"
    }

    /**
     * Assigned first thing in onViewCreated; reading it earlier throws because it is lateinit.
     */
    lateinit var viewModel: PDCSectionFragmentViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so pdcSection set below is visible to anything else sharing this
        // activity's view model.
        viewModel = ViewModelProvider(requireActivity())[PDCSectionFragmentViewModel::class.java]

        recyclerBinding.recyclerView.isNestedScrollingEnabled = false

        // isFocusedByDefault only exists from Android O (API 26), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recyclerBinding.dummyContainerToUse.isFocusedByDefault = true
        }

        // Shown before the coroutine starts and hidden only at the end of the main-dispatcher
        // block, after the list has been submitted.
        showLoading()

        launch {
            // The hosting activity's intent must carry a PDCSection under PDC_SECTION; the !!
            // throws if it is absent.
            val pdcSection =
                requireActivity().intent.getSerializableWithSupport(PDC_SECTION, PDCSection::class.java)!!
            // Must be set before the chart is built, because the highlight color further down
            // reads viewModel.pdcSection rather than the local value.
            viewModel.pdcSection = pdcSection
            val needsUpdate = requireActivity().intent.getBooleanExtra(SHOW_NEED_UPDATE, false)

            // The callback passed here receives a run id and routes it to fetchGoToRunWithId. An
            // empty PowerDurationCurve stands in when the global curve is null.
            val powerCurveInsightData =
                PowerCurveInsight.generateDataWithAgeForPowerDurationCurve(
                    GlobalVar.powerDurationCurve ?: PowerDurationCurve(),
                    null,
                    getNonNullContext()
                ) { fetchGoToRunWithId(it) }
            // Sorting the map by sortOrder keeps first.keys and first.values in the same order, so
            // each dataset is paired with its own color in the chart.
            val first = powerCurveInsightData.first.toSortedMap(compareBy { it.sortOrder })

            // Falls back to an empty list, which makes endSecond 0.
            val suggestedTimestampList = viewModel.powerDurationCurve.timestampList ?: listOf()

            // Holds three indexes in order: 0, the section start and the section end. The two
            // colors passed with them in the chart are transparent and the section color at 0.2
            // alpha.
            val impactfulSectionTimes = ArrayList<Float>()
            impactfulSectionTimes.add(0f)
            val endSecond = suggestedTimestampList.size.toLong()
            // When no earlier section is found, the start falls back to Duration.ZERO. A section
            // with no endOfRangeSeconds ends at endSecond, the timestamp count.
            val sectionBefore = PDCSection.values().getSafe(pdcSection.sortOrder - 1)
            val startDuration: Duration = sectionBefore?.endOfRangeSeconds ?: Duration.ZERO
            val endDuration: Duration = pdcSection.endOfRangeSeconds ?: Duration.ofSeconds(endSecond)
            impactfulSectionTimes.add(PowerCurveInsight.durationToIndex(startDuration))
            impactfulSectionTimes.add(PowerCurveInsight.durationToIndex(endDuration))

            // Per-section run data from the insight generator; it is null when the section has no
            // entry, and then every list below is empty.
            val runPdcItems = powerCurveInsightData.second[pdcSection]
            val runWithColors = runPdcItems?.runsColorsRes ?: listOf()
            // Each id appears once, in first-seen order, so a run with several colored ranges is
            // loaded only once.
            val runIds = runWithColors.map { it.runId }.toSet().toList()
            val runSummaries = viewModel.getRunSummaries(runIds)
            // Keyed by run id for lookups in the card loop. Its size, not the id count, is used as
            // the shown number of runs, so runs whose summary did not load are not counted.
            val runSummaryMap = mutableMapOf<Long, RunSummary>()
            runSummaries.forEach {
                runSummaryMap[it.id] = it
            }
            // Whole numbers with the locale's grouping; for example 1234.6 formats as "1,235" in
            // an English locale.
            val numberFormat: NumberFormat = NumberFormat.getNumberInstance()
            numberFormat.maximumFractionDigits = 0
            val powerUnitString = getStringFromRes(R.string.unit_only_watt)

            val runPdcItemsArray = ArrayList<PdcItem>()
            // Grouping by run id lets the loop build one card per run even though a run can appear
            // several times in the list.
            val runWattages = runPdcItems?.runsColorsRes ?: listOf()
            val wattagesMap = runWattages.groupBy { it.runId }.toMutableMap()
            // Counts only the cards actually created, one per run
            var index = 0
            for (runColorWithId in runWattages) {
                // The first occurrence of a run takes all its ranges out of the map; later
                // occurrences find nothing and are skipped, which prevents duplicate cards.
                val runRanges = wattagesMap.remove(runColorWithId.runId) ?: continue
                // Merges all of a run's ranges into one min–max span. For example, ranges 200–250
                // and 230–270 give 200–270.
                val wattageRangeForRun =
                    runRanges.fold(
                        Pair(
                            runRanges.first().wattage.min,
                            runRanges.first().wattage.max
                        )
                    ) { total, next ->
                        Pair(min(next.wattage.min, total.first), max(next.wattage.max, total.second))
                    }
                val run = runSummaryMap[runColorWithId.runId]
                // Uses the run's name when its summary loaded, otherwise the capitalized generic
                // run label.
                val cardTitle = run?.name ?: getStringFromRes(R.string.unit_run).capitalizeWords()
                // The text reads like "200 - 270 W", with only the unit part colored secondary.
                val valueAllRuns = DrawUtil.colorText(
                    SpannableString("${numberFormat.format(wattageRangeForRun.first)} - ${numberFormat.format(wattageRangeForRun.second)} $powerUnitString"),
                    powerUnitString,
                    ColorUtil.getColor(R.color.colorTextSecondary)
                )
                val itemView = PdcItem(
                    cardTitle,
                    intArrayOf(),
                    valueAllRuns,
                    "",
                    run?.filterableDate()?.let {
                        // Relative date label. The same day gives "today", one day earlier gives
                        // "yesterday", and otherwise the day count is used both to pick the plural
                        // form and as its argument. A run three days ago yields the plural string
                        // with 3. A run with no summary or no date gets an empty string.
                        val runDay = it.toLocalDate()
                        val currentDay = LocalDate.now()

                        when {
                            currentDay == runDay -> getStringFromRes(R.string.title_today)
                            currentDay.minusDays(1) == runDay -> getStringFromRes(R.string.summary_label_yesterday)
                            else -> getNonNullContext().resources.getQuantityString(
                                R.plurals.title_days_ago,
                                ChronoUnit.DAYS.between(runDay, currentDay).toInt(),
                                ChronoUnit.DAYS.between(runDay, currentDay).toInt()
                            )
                        }
                    } ?: "",
                    ColorUtil.getColor(runColorWithId.colorRes),
                    0,
                    index != runIds.lastIndex
                ) {
                    // Does nothing if the run's summary was not loaded.
                    run?.let { goToRunSummary(it) }
                }
                index++
                runPdcItemsArray.add(itemView)
            }

            // All adapter and view work happens on the main dispatcher, after the data above has
            // been prepared.
            withContext(Dispatchers.Main) {
                val timeRange: String = pdcSection.getTimeRangeText().toString()

                // Chooses the plural form from the same count it prints, e.g. one loaded run
                // versus several.
                val numberOfRunsString: String = getNonNullContext().resources.getQuantityString(
                    R.plurals.unit_number_runs,
                    runSummaryMap.size,
                    runSummaryMap.size
                )

                val mutableMaterialButtons = mutableListOf<MaterialCardButton>()

                // Show update button if corrector is enabled and the pdc does actually need updating
                val showUpdate = FeatureFlag.PDC_CORRECTOR_ENABLED.isEnabled() && needsUpdate
                if (showUpdate) {
                    mutableMaterialButtons.add(
                        MaterialCardButton(
                            getStringFromRes(R.string.title_update_your_pdc),
                            getStringFromRes(R.string.title_update_your_pdc),
                            startIconRes = R.drawable.ic_update,
                            backgroundColorRes = R.color.colorYellowMustard,
                            textColorRes = android.R.color.black,
                            iconResColorRes = android.R.color.black
                        ) {
                            // Passes the same section on under PDC_SECTION so the update screen
                            // works on this section.
                            startActivity(Intent(requireActivity(), PdcSectionUpdateWorkoutsActivity::class.java).apply {
                                putExtra(PDC_SECTION, pdcSection)
                            })
                        }
                    )
                }

                val suggestedTrainingItems = mutableListOf<SimpleTextItem>()
                // The suggested-training heading and text appear only together with the update
                // button, placed after the divider and before the contributing runs.
                if (showUpdate) {
                    suggestedTrainingItems.add(
                        SimpleTextItem(
                            getStringFromRes(R.string.title_suggested_training),
                            paddingTop = DrawUtil.getMarginNormal()
                        )
                    )
                    suggestedTrainingItems.add(
                        SimpleTextItem(
                            pdcSection.getSuggestedWorkoutsText(getNonNullContext()),
                            textColorRes = R.color.colorTextSecondary,
                            textSizeRes = R.dimen.text_subhead
                        )
                    )
                }

                // Final order is header, section title, chart, contribution text, optional update
                // button, section details, divider, optional suggested training, then the
                // contributing run cards.
                adapter.submitList(
                    listOf(
                        SimpleTitleDescriptionIcon(
                            title = DrawUtil.changeTextSize(
                                SpannableString(pdcSection.getSectionName(getNonNullContext())),
                                pdcSection.getSectionName(getNonNullContext()),
                                DrawUtil.getDimenPixelSize(R.dimen.text_title1)
                            ),
                            description = if (showUpdate) DrawUtil.colorText(
                                DrawUtil.changeTextSize(
                                    SpannableString(getStringFromRes(R.string.needs_update)),
                                    getStringFromRes(R.string.needs_update),
                                    DrawUtil.getDimenPixelSize(R.dimen.text_subhead)
                                ),
                                getStringFromRes(R.string.needs_update), ColorUtil.getColor(R.color.colorYellowMustard)
                            ) else null,
                            drawableDescriptionStart = if (showUpdate) R.drawable.ic_update else null
                        ),
                        SimpleTextItem(
                            pdcSection.getPdcSectionTitleRes(getNonNullContext()),
                            textSizeRes = R.dimen.text_headline
                        ),
                        ActivityInsightGroup(
                            InsightGroupType.RUNNING_STRESS_BALANCE_LAST_THREE_MONTHS,
                            insights = arrayListOf(
                                PowerCurveInsight(
                                    dataForPowerDurationCurves = first.values.toList(),
                                    datasetColorInts = first.keys.map { it.colorInt },
                                    datasetLabels = PowerDurationGraphKey.values()
                                        .filter {
                                            // The modeled-power key gets no label in the legend.
                                            it != PowerDurationGraphKey.MODELED_POWER
                                        }
                                        .map { DatasetLabel(it.getTitleString(getNonNullContext()).orEmpty(), it.colorRes) },
                                    context = getNonNullContext(),
                                    impactfulSectionTimesColors = intArrayOf(
                                        Color.TRANSPARENT,
                                        ColorUtil.getColorWithAlphaFromRes(
                                            viewModel.pdcSection.colorRes,
                                            0.2
                                        )
                                    ),
                                    impactfulSectionIndexes = impactfulSectionTimes,
                                    foregroundShadowSections = if (startDuration == Duration.ZERO)
                                        arrayListOf(ImpactfulSectionTime(endDuration, Duration.ofSeconds(endSecond)))
                                    else if (endDuration == Duration.ofSeconds(endSecond))
                                        arrayListOf(ImpactfulSectionTime(Duration.ZERO, startDuration))
                                    else
                                        arrayListOf(
                                            ImpactfulSectionTime(Duration.ZERO, startDuration),
                                            ImpactfulSectionTime(endDuration, Duration.ofSeconds(endSecond))
                                        )
                                )
                            ),
                            context = getNonNullContext()
                        ),
                        SimpleTextItem(
                            pdcSection.getTitleSegmentContributionRes(getNonNullContext()),
                            paddingTop = DrawUtil.getMarginNormal(),
                            textSizeRes = R.dimen.text_subhead
                        ),
                        SimpleTextItem(
                            pdcSection.getDescriptionSegmentContributionRes(getNonNullContext()),
                            textColorRes = R.color.colorTextSecondary,
                            textSizeRes = R.dimen.text_subhead
                        )
                    ) + mutableMaterialButtons + listOf(
                        // STATS
                        // SECTION DETAILS
                        SimpleTextItem(
                            getStringFromRes(R.string.title_section_details),
                            paddingTop = DrawUtil.getMarginNormal() * 3 / 2
                        ),
                        DefaultItemWithAdapter(
                            items = mutableListOf(
                                SimpleTitleTextItem(
                                    title = getStringFromRes(R.string.title_duration_range),
                                    text = DrawUtil.colorText(
                                        SpannableString(timeRange),
                                        timeRange,
                                        ColorUtil.getColor(R.color.colorText)
                                    ),
                                    drawableStart = R.drawable.ic_metric_duration
                                ),
                                SimpleTitleTextItem(
                                    title = getStringFromRes(R.string.title_power_range),
                                    text = if (runPdcItems?.wattage != null) {
                                        // Smart cast: runPdcItems is known to be non-null inside
                                        // this branch. The value shows the wattage range across
                                        // all contributing runs.
                                        val runsWattageRangeForRun = runPdcItems.wattage
                                        val valueAllRuns =
                                            "${numberFormat.format(runsWattageRangeForRun.min)} - ${numberFormat.format(runsWattageRangeForRun.max)}"
                                        // Only the number range is colored, not the unit; if
                                        // colorText gives null, the cell shows "-" as it does when
                                        // wattage data is absent.
                                        DrawUtil.colorText(
                                            SpannableString("$valueAllRuns $powerUnitString"),
                                            valueAllRuns,
                                            ColorUtil.getColor(R.color.colorText)
                                        ) ?: "-"
                                    } else {
                                        "-"
                                    },
                                    drawableStart = R.drawable.ic_metric_power
                                ),
                                SimpleTitleTextItem(
                                    title = getStringFromRes(R.string.title_number_of_runs),
                                    text = DrawUtil.colorText(
                                        SpannableString(numberOfRunsString),
                                        numberOfRunsString,
                                        ColorUtil.getColor(R.color.colorText)
                                    ),
                                    drawableStart = R.drawable.ic_metric_run_count
                                )
                            ),
                            context = requireActivity(),
                            horizontalPaddingForced = DrawUtil.getMarginNormal(),
                            backgroundColor = ColorUtil.getColor(R.color.colorBackgroundSecondary)
                        ),
                        // PDC RUNS
                        DividerItem(
                            marginTop = DrawUtil.getMarginNormal() * 3 / 2
                        )
                    ) + suggestedTrainingItems + listOf(
                        SimpleTextItem(
                            getStringFromRes(R.string.title_contributing_runs),
                            paddingTop = DrawUtil.getMarginNormal() * 3 / 2
                        ),
                        DefaultItemWithAdapter(
                            items = runPdcItemsArray,
                            context = requireActivity(),
                            horizontalPaddingForced = DrawUtil.getMarginNormal()
                        )
                    )
                )

                // Runs after submitList so the loading state covers the whole build.
                hideLoading()
            }
        }
    }

    /**
     * Called from the chart callback with only an id. The summary is fetched in a coroutine and
     * navigation happens on the main dispatcher; if no summary is found, nothing happens.
     */
    private fun fetchGoToRunWithId(runId: Long) {
        launch {
            viewModel.getRunSummary(runId)?.let {
                withContext(Dispatchers.Main) {
                    goToRunSummary(it)
                }
            }
        }
    }

    /**
     * Shared by card clicks and chart clicks; it opens the run's post-run screen from the hosting
     * activity.
     */
    private fun goToRunSummary(runSummary: RunSummary) {
        PostRunActivity.openRun(runSummary, requireActivity())
    }
}
