package com.lordeza.pioneer.summary

import android.content.Intent
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.extensions.startActivityWithOptions
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.insights.ActivityInsightGroup
import com.lordeza.pioneer.insights.InsightGroupType
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.power.PowerCurveInsight
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.ToolTipCardItem
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.getTotalDistance
import com.lordeza.pioneer.settings.CriticalPowerConfigActivity
import com.lordeza.pioneer.shoes.ShoesCoordinator
import com.lordeza.pioneer.summary.criticalpower.CriticalPowerSummaryItem
import com.lordeza.pioneer.summary.pdc.PdcDetailActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.TextSize
import java.text.NumberFormat

class SummaryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {

    private lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    /**
     * This always returns the title first, followed by exactly one card. The card is the add-shoe
     * prompt when the shoe is null, and the shoe's details otherwise.
     */
    fun getShoeSection(shoe: Apparel?): List<DefaultAdapterItem> {
        val itemList = arrayListOf<DefaultAdapterItem>()
        var shoeTitleTxt = getStringFromRes(R.string.title_activity_shoes)
            .toSpannableAttributed(size = TextSize.titleBigger)

        itemList.add(
            SimpleTitleDescriptionIcon(
                description = shoeTitleTxt,
                marginBottomEnd = if (shoe == null) DrawUtil.marginHalf else DrawUtil.marginQuarter,
                marginStart = DrawUtil.marginTopSectionTitle
            )
        )

        if (shoe == null) {
            val title = getStringFromRes(R.string.title_add_a_new_default_shoe)
            val description = getStringFromRes(R.string.description_add_a_new_default_shoe)
            val actionTitle = getStringFromRes(R.string.action_add_shoe)
            itemList.add(
                ClickableCardWithTitleDescriptionImageButton(
                    title = title,
                    description = description,
                    actionTitle = actionTitle,
                    iconDrawable = DrawUtil.getDrawable(R.drawable.ic_new_default_shoe),
                    onActionClick = {
                        ShoesCoordinator.gotoAddShoe(requireActivity(), true)
                    }
                )
            )
        } else {
            // The shoe's own lifetime run count wins. The view model's count of activities tagged
            // with this shoe id is used only when that count is null.
            val usageCount = shoe.lifetimeRuns?.toInt()
                ?: summaryFragmentViewModel.getActivitiesWithApparelIdCount(shoeId = shoe.id)
            // Distance is divided by the limit, floored at 1.0, so a zero or negative limit never
            // divides by zero. The ratio is not clamped. For example, 400 over a limit of 800
            // gives 0.5, and 1000 over 800 gives 1.25. With a limit of 0, the raw distance itself
            // becomes the progress value.
            val totalDistance = (getTotalDistance(shoe) / Math.max(1.0, shoe.distanceLimit)).toFloat()
            val name = shoe.getNicknameOrFullName()
            // The count both picks the plural form and fills the number into the string.
            val usageStr = getNonNullContext().resources.getQuantityString(R.plurals.unit_number_runs, usageCount, usageCount)
            val distanceTraveled = DistanceMetric(
                getTotalDistance(shoe).toDouble(),
                MeasurementUnit.getGlobalVarUnit(),
                0
            ).getFormattedStringWithUnit(getNonNullContext())
            val limit = DistanceMetric(
                shoe.distanceLimit,
                MeasurementUnit.getGlobalVarUnit(),
                0
            ).getFormattedStringWithUnit(getNonNullContext())
            // Blue is passed as the fallback color resource for the progress ring.
            val progressColorRes = shoe.getShoeDistanceColorResWarning(R.color.colorBlue)

            itemList.add(
                DefaultShoeItem(
                    titleText = name,
                    usageCountText = usageStr,
                    kmTraveledText = distanceTraveled,
                    kmLimitText = limit,
                    progressDegrees = totalDistance,
                    progressColorRes = progressColorRes,
                    onAddShoeClick = {
                        ShoesCoordinator.gotoAddShoe(requireActivity(), true)
                    },
                    onViewShoeClick = {
                        ShoesCoordinator.viewShoes(requireActivity())
                    }
                )
            )
        }

        return itemList
    }

    private fun addPDCItem(
        itemList: MutableList<DefaultAdapterItem>,
        powerDurationData: PowerDurationData?
    ) {
        // With no power-duration data, the whole curve section is left out of the list.
        if (powerDurationData != null) {
            // The modeled curve reaches the chart only while showing it is switched on. Otherwise
            // the chart gets null.
            val modeledPDC = if (powerDurationData.showModeledPowerDurationCurve) {
                powerDurationData.modeledPowerDurationCurve
            } else {
                null
            }
            val dataPair = PowerCurveInsight.generateDataWithAgeForPowerDurationCurve(
                criticalPowerDurationCurve = powerDurationData.powerDurationCurve,
                currentModeledPowerDurationCurve = modeledPDC,
                context = getNonNullContext(),
                goToRunWithId = ::fetchGoToRunWithId
            )
            // Entries are ordered by sortOrder ascending. Keys that share a sortOrder compare as
            // equal, so only one of them survives in the sorted map.
            val pdcDataAscending =
                dataPair.first.toSortedMap(compareBy { it.sortOrder })
            val pdcSectionRunsColors = dataPair.second.toList()
                .map { it.second.getRunsColorsRes().map { runColor -> runColor.runId } }
                .flatten().toSet()

            val numberFormat = NumberFormat.getNumberInstance()
            numberFormat.maximumFractionDigits = 0

            // When the curve has no timestamp list, this count falls back to 0.
            val insightGroupItems = mutableListOf<InsightsTypeAble>(
                PowerCurveInsight.getPowerCurveInsight(
                    pdcDataAscending,
                    powerDurationData.powerDurationCurve.timestampList?.size?.toLong()
                        ?: 0L,
                    powerDurationData.showModeledPowerDurationCurve,
                    getNonNullContext(),
                    false,
                    0,
                    {
                        // The tap is handed to the view model, which decides how the modeled-curve
                        // flag changes.
                        summaryFragmentViewModel.showModeledAbilityTapped(it) })
            )
            itemList.add(
                DefaultItemWithAdapter(
                    itemList = arrayListOf(
                        SimpleTextItem(
                            text = getStringFromRes(R.string.title_power_duration_curve),
                            marginTopEnd = DrawUtil.marginNormal,
                            marginBottomEnd = DrawUtil.marginNormal,
                            isTitle = true,
                            paddingBottom = 0
                        ),
                        ActivityInsightGroup(
                            type = InsightGroupType.RUNNING_STRESS_BALANCE_LAST_THREE_MONTHS,
                            context = getNonNullContext(),
                            actions = insightGroupItems,
                            marginTop = 0,
                            showDivider = false,
                            showArrow = false
                        ),
                        SimpleTextItem(
                            text = getStringFromRes(R.string.pdc_description)
                                .toSpannableAttributed(size = getDpToPx(15),
                                    color = ColorUtil.getColor(R.color.colorTextSecondary)),
                            marginTopEnd = DrawUtil.marginNormal,
                            marginBottomEnd = 0
                        ),
                        SimpleTextItem(
                            text = getStringFromRes(R.string.title_view_pdc_details)
                                .toSpannableAttributed(size = getDpToPx(15),
                                    color = ColorUtil.getColor(R.color.colorBlue)),
                            marginTopEnd = DrawUtil.marginNormal,
                            marginBottomEnd = DrawUtil.marginNormal,
                            canClick = true,
                            paddingStart = 0,
                            paddingEnd = 0,
                            gravity = 17,
                            paddingTop = 0,
                            click = {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        PdcDetailActivity::class.java
                                    )
                                )
                            }
                        )
                    ),
                    marginBottomEnd = DrawUtil.marginNormal,
                    marginBottomStart = DrawUtil.marginNormal,
                    marginTopEnd = DrawUtil.marginHalf,
                    context = getNonNullContext(),
                    addTopLineOnHeader = true
                )
            )

            // The sorted entries are published after the section is built. When the data is null,
            // this line is skipped and the previous value stays.
            summaryFragmentViewModel.pdcEntries.value = pdcDataAscending
        }
    }

    fun getFitnessSection(
        cpAndWeight: Pair<Float, Float>? = null,
        cpMode: CPMode? = null,
        powerDurationData: PowerDurationData?
    ): List<DefaultAdapterItem> {
        val itemList: ArrayList<DefaultAdapterItem> = ArrayList()

        // The timestamp is null when no training baseline is stored.
        val lastUpdatedTimeInMillis =
            GlobalVar.trainingBaseline?.updatedTime
        // This is true only while the started flow reports itself ongoing. A null state counts as
        // not ongoing.
        val lowState =
            GlobalVar.startedFlowDoneState?.isOngoing() == true

        itemList.add(
            SimpleTitleDescriptionIcon(
                description = getStringFromRes(R.string.fitness)
                    .toSpannableAttributed(size = TextSize.titleBigger),
                marginStart = DrawUtil.marginTopSectionTitle,
                iconDrawable = DrawUtil.getDrawable(R.drawable.ic_info_blue),
                onIconClick = {
                    SupportUtil.goToLordezaArticle(
                        requireActivity(),
                        LordezaArticle.FITNESS
                    )
                })
        )

        // Any mode other than MANUAL, including a null mode, uses the generic title.
        val cpModeStrRes = if (cpMode == CPMode.MANUAL) {
            R.string.manual_critical_power
        } else {
            R.string.title_cp
        }
        val cpModeStr = getStringFromRes(cpModeStrRes)
            .toSpannableAttributed(size = TextSize.titleBig)
        itemList.add(
            CriticalPowerSummaryItem.getCriticalPowerSummaryItem(
                cpAndWeight,
                lowState,
                lastUpdatedTimeInMillis,
                getNonNullContext(),
                0,
                0,
                cpModeStr,
                onCPClick = {
                    requireActivity().startActivityWithOptions(
                        intent = Intent(requireActivity(), CriticalPowerConfigActivity::class.java)
                    )
                }
            )
        )

        // While that flow is ongoing, the card gets null instead of the critical power value.
        itemList.add(
            getCriticalPowerOverWattsCard(
                if (!lowState) {
                    cpAndWeight?.first
                } else {
                    null
                }
            )
        )

        // The section order is fixed: header, critical power summary, the card above, the curve
        // section, then the tooltip.
        addPDCItem(itemList, powerDurationData)

        // The tooltip stays until it is closed once. Closing it saves the flag and pushes a new
        // closed-tooltip map, so observers can rebuild the list without it.
        if (!GlobalVar.isFitnessTooltipClosed()) {
            itemList.add(
                ToolTipCardItem(
                    text = getStringFromRes(R.string.tooltip_fitness_text),
                    backgroundColor = ColorUtil.getColor(R.color.colorBackgroundSecondary),
                    marginBottom = 0,
                    onCloseToolTipClick = {
                        GlobalVar.isFitnessTooltipClosed(true)
                        summaryFragmentViewModel.closedTooltipsMapLiveData.value =
                            CpModeSummaryFragmentTooltip.getTooltipClosedMap()
                    },
                    onToolTipClick = {
                        SupportUtil.goToLordezaArticle(
                            requireActivity(),
                            LordezaArticle.CRITICAL_POWER
                        )
                    }
                )
            )
        }
        return itemList
    }
}
