package com.lordeza.pioneer.summary.pdc

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.SimpleTitleTextItem
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.insights.ActivityInsightGroup
import com.lordeza.pioneer.insights.InsightGroupType
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.power.PDCSection
import com.lordeza.pioneer.insights.power.PowerCurveInsight
import com.lordeza.pioneer.insights.power.PowerDurationGraphKey
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.summary.PowerDurationData
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.TextSize

import java.text.NumberFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

/**
 * Screen that shows one power duration curve as a list of three cards: the chart, the sections
 * with their runs, and tips. Each card is rebuilt from the view model's two flows.
 */
class PdcDetailFragment : LordezaRecyclerFragment() {

    override val staticTitleRes: Int?
        get() = R.string.title_power_duration_curve

    override fun getEndButtonIcon(): Int? = R.drawable.ic_info_blue

    lateinit var viewModel: PdcDetailViewModel

    /**
     * Tapping the end text button opens the power duration curve article. The lambda calls
     * requireActivity() only when it runs, so the fragment must still be attached at that moment.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        SupportUtil.goToLordezaArticle(
            requireActivity(),
            LordezaArticle.ARTICLE_ID_POWER_DURATION_CURVE
        )
    }

    /**
     * The view model is created first, then the fetch starts and the loading state shows.
     * Collection then begins, and the first list it submits hides the loader.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider(this) scopes the view model to this fragment. The fragment then gets
        // the same instance back after a configuration change and does not create a new one.
        viewModel = ViewModelProvider(this).get(PdcDetailViewModel::class.java)

        viewModel.fetchPowerDurationCurve()

        showLoading()

        // combine emits nothing until both powerDuration and expandedTips have emitted once. After
        // that, a change in either flow rebuilds the whole list. collectLatest cancels a build
        // that is still running when a newer pair arrives, so an older list is never submitted
        // after a newer one.
        launch {
            viewModel.powerDuration.combine(viewModel.expandedTips) { pd, expTips -> Pair(pd, expTips) }.collectLatest {
                val dataToSet: MutableList<DefaultAdapterItem> = mutableListOf()
                // When the power data is still null, getDetailItems returns null. An empty list is
                // then submitted, and the loader is still hidden.
                getDetailItems(it.first, it.second)?.let { detailItems -> dataToSet.addAll(detailItems) }

                // The items are built on the collecting coroutine's context. Only hiding the
                // loader and submitting to the adapter are switched to the main thread.
                withContext(Dispatchers.Main) {
                    hideLoading()
                    adapter.submitList(dataToSet)
                }
            }
        }
    }

    /**
     * Returns null only when powerDurationData is null. Otherwise it returns exactly three cards
     * in display order: chart, sections, tips.
     */
    private fun getDetailItems(
        powerDurationData: PowerDurationData?,
        itemsToShowDescription: Set<PdcTip>
    ): List<DefaultAdapterItem>? {
        return powerDurationData?.let {
            // The modeled curve reaches the chart data only while the show-modeled flag is set.
            // With the flag off, only the measured curve is drawn.
            val mpc = if (it.showModeledPowerDurationCurve) powerDurationData.modeledPowerDurationCurve else null

            // Getting data
            val dataWithAge = PowerCurveInsight.generateDataWithAgeForPowerDurationCurve(
                powerDurationCurve = it.powerDurationCurve,
                modeledPowerDurationCurve = mpc,
                context = getNonNullContext(),
                onViewRunClicked = { runId: Long -> fetchGoToRunWithId(runId) }
            )
            // The chart data sets are keyed by graph key and re-sorted by each key's sortOrder.
            // This gives the chart a fixed order whatever order the generator produced.
            val pdcMap = dataWithAge.first.toSortedMap(compareBy { it.sortOrder})
            // The second element of the pair is a map. toList turns it into section and segment
            // pairs, which getSections later sorts.
            val pdcSectionWithSegments = dataWithAge.second.toList()

            // The chart's last second is the number of timestamps on the measured curve, so 3600
            // timestamps give 3600. It falls back to 0 when the list is null. The modeled-ability
            // switch forwards its new state to the view model.
            val powerCurveItemList = mutableListOf(
                PowerCurveInsight.getPowerCurveInsight(
                    powerDurationCurveDataSets = pdcMap,
                    lastSecondForChart = it.powerDurationCurve.timestampList?.size?.toLong() ?: 0,
                    showModeledPowerDurationCurve = it.showModeledPowerDurationCurve,
                    nonNullContext = getNonNullContext(),
                    showModeledAbilityBottomDivider = false,
                    powerCurveInsightContentPaddingTop = 0,
                    onShowModeledAbilitySwitched = { showing -> viewModel.showModeledAbilityTapped(showing) }
                )
            )

            listOf(
                getChartItem(
                    allInsights = powerCurveItemList
                ),
                getSections(
                    pdcSectionWithSegments = pdcSectionWithSegments
                ),
                getTips(itemsToShowDescription)
            )
        }
    }

    /**
     * Builds the tips card. It starts with a big title, then the tips from getPdcTips, then a
     * centered blue "see more" row.
     */
    private fun getTips(itemsToShowDescription: Set<PdcTip>) = run {

        val title = getStringFromRes(R.string.title_power_duration_curve_tips).toSpannableAttributed(
            TextSize.titleBig
        )

        val pdcTips = listOf(
            SimpleTextItem(
                text = title,
                paddingBottom = DrawUtil.marginHalf + DrawUtil.marginQuarter,
                paddingTop = DrawUtil.marginNormal
            )
        ) + getPdcTips(itemsToShowDescription)


        val pdcTitle = getStringFromRes(R.string.title_see_more_tips).toSpannableAttributed(
            TextSize.text,
            colorInt = ColorUtil.getColor(R.color.colorBlue)
        )
        // The trailing row takes no horizontal padding. Tapping it opens the full tips screen.
        val pdcTipsList = pdcTips + listOf<DefaultAdapterItem>(
            SimpleTextItem(
                text = pdcTitle,
                paddingBottom = DrawUtil.marginNormal,
                paddingTop = DrawUtil.marginNormal,
                paddingStart = 0,
                paddingEnd = 0,
                gravity = Gravity.CENTER
            ) {
                startActivity(Intent(requireActivity(), PdcTipsActivity::class.java))
            }
        )

        DefaultItemWithAdapter(
            items = pdcTipsList,
            context = requireActivity(),
            marginTop = DrawUtil.marginNormal,
            marginBottom = DrawUtil.marginNormal,
            marginStart = DrawUtil.marginHalf
        )
    }

    /**
     * Tip rows are built from the given set of tips whose descriptions should show. A tap on a tip
     * goes to the view model's tappedPdcTip.
     */
    private fun getPdcTips(itemsToShowDescription: Set<PdcTip>) =
        PdcTip.getPdcTips(itemsToShowDescription, requireActivity(), capSize = 3) {
            viewModel.tappedPdcTip(it)
        }

    /**
     * Builds the sections card. A header row shows the total number of runs, followed by one row
     * per section in sortOrder.
     */
    private fun getSections(
        pdcSectionWithSegments: List<Pair<PDCSection, PdcSectionIter>>
    ) = run {
        // Using a set means a run that appears in several sections is counted once. For example,
        // sections with runs {1, 2} and {2, 3} give a total of 3.
        val runIds = mutableSetOf<Long>()

        // Wattage is shown as whole numbers with the locale's grouping, so 245.6 formats as "246".
        val dataNumberFormat = NumberFormat.getNumberInstance()
        dataNumberFormat.maximumFractionDigits = 0

        runIds.addAll(pdcSectionWithSegments.map { it.second.runsColorsRes.map { rc -> rc.runId } }.flatten())

        val sectionholder: List<DefaultAdapterItem> = pdcSectionWithSegments.sortedBy { it.first.sortOrder }.let {
            val watt = getStringFromRes(R.string.unit_only_watt)

            // With no sections, only the header row is shown, and its run total is 0.
            if (it.isEmpty()) {
                listOf<PdcItem>()
            } else {
                it.mapIndexed { index, pdcSection ->
                    val wattsText = SpannableString("${dataNumberFormat.format(pdcSection.second.wattage.min)} - ${dataNumberFormat.format(
                        pdcSection.second.wattage.max)} $watt")

                    PdcSectionData(
                        pdcSection = pdcSection.first,
                        wattage = with(DrawUtil) {
                            wattsText.colorText(
                                stringToChangeColor = watt,
                                color = ColorUtil.getColor(R.color.colorTextSecondary)
                            )
                        },
                        rangeTime = pdcSection.first.getTimeRangeText(),
                        sectionColorRes = pdcSection.first.colorRes,
                        // Full color for keys that have runs in this section, faded for the rest
                        runsColorsInts = pdcSection.second.runsColorsRes.map { rc -> rc.colorRes }
                                .toSet().let { runColors ->
                                    PowerDurationGraphKey.values().filter { dgk -> dgk != PowerDurationGraphKey.MODELED_POWER }
                                        .sortedBy { dgk -> dgk.sortOrder }.map { killColor ->
                                            if (runColors.contains(killColor.colorRes)) {
                                                ColorUtil.getColor(killColor.colorRes)
                                            } else {
                                                // A key with no run in this section uses the same
                                                // color at alpha .15.
                                                ColorUtil.getColorWithAlphaFromRes(
                                                    killColor.colorRes,
                                                    .15
                                                )
                                            }
                                        }
                                }.toIntArray()

                    ).let { pdcSectionData ->
                        PdcItem(
                            leftBottomText = getStringFromRes(R.string.settings_device_status),
                            topLeftTitle = pdcSectionData.pdcSection.getSectionName(App.instance),
                            runsColorInts = pdcSectionData.runsColorsInts,
                            wattage = pdcSectionData.wattage,
                            rangeTimeText = pdcSectionData.rangeTime,
                            strokeCircleColor = ColorUtil.getColorWithAlphaFromRes(
                                pdcSectionData.pdcSection.colorRes,
                                .2
                            ),
                            leftCircleColor = ColorUtil.getColor(pdcSectionData.pdcSection.colorRes),
                            showBottomDivider = it.lastIndex != index
                        ) {
                            // Tapping a row opens the section screen. The section object is passed
                            // under the key "PDC_SECTION", which the receiving screen must read
                            // with the same key.
                            startActivity(
                                Intent(
                                    requireActivity(),
                                    PDCSectionActivity::class.java
                                ).apply {
                                    putExtra("PDC_SECTION", pdcSection.first)
                                })
                        }
                    }
                }


            }
        }

        val header = getStringFromRes(R.string.title_sections).toSpannableAttributed(
            TextSize.titleBig
        )
        // The run total comes from runIds. It was filled before the rows were built, so it covers
        // all sections.
        val totalRuns = getStringFromRes(R.string.number_total_runs, runIds.size).toSpannableAttributed(
            textSize = TextSize.textSmall
        )

        DefaultItemWithAdapter(
            context = requireActivity(),
            marginTop = DrawUtil.marginNormal,
            marginBottom = DrawUtil.marginNormal,
            marginStart = DrawUtil.marginHalf,
            marginEnd = DrawUtil.marginHalf,
            items = listOf(
                SimpleTitleTextItem(
                    title = header,
                    text = totalRuns,
                    paddingBottom = DrawUtil.marginNormal,
                    paddingTop = DrawUtil.marginHalf + DrawUtil.marginQuarter
                )
            ) + sectionholder
        )
    }

    /**
     * Chart card: a title row with a divider, followed by the insight group that holds the power
     * curve insight.
     */
    private fun getChartItem(allInsights: List<InsightsTypeAble>) = run {
        DefaultItemWithAdapter(
            context = requireActivity(),
            marginTop = DrawUtil.marginNormal,
            marginBottom = DrawUtil.marginNormal,
            marginStart = DrawUtil.marginHalf,
            marginEnd = DrawUtil.marginHalf,
            items = listOf(
                SimpleTextItem(
                    text = getStringFromRes(R.string.title_power_duration_curve),
                    paddingBottom = DrawUtil.marginNormal,
                    paddingTop = DrawUtil.marginNormal,
                    showBottomDivider = true,
                    paddingEnd = 0
                ),
                ActivityInsightGroup(
                    InsightGroupType.RUNNING_STRESS_BALANCE_LAST_THREE_MONTHS,
                    insights = allInsights,
                    context = getNonNullContext(),
                    showDividers = false
                )
            )

        )
    }

    /**
     * Called when a run is tapped on the chart. It loads that run's summary in a coroutine, then
     * opens the post-run screen on the main thread. If the summary is null, nothing opens.
     */
    private fun fetchGoToRunWithId(runId: Long) {
        launch {
            viewModel.getRunSummary(runId)?.let {
                withContext(Dispatchers.Main) {
                    PostRunActivity.openRun(it, requireActivity())
                }
            }
        }
    }
}
