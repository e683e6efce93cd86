/*
 * Builds the critical power summary screen as a list of cards: the current value, its mode, a
 * reset action, a history chart with a selectable month range, and power zones. onViewCreated gets
 * the activity-scoped view model, starts a history fetch and collects its dataView flow. On each
 * emission, updateUIValue rebuilds the whole card list from User.trainingBaseline and submits it
 * on the main dispatcher. The host activity must implement CPConfigListener, which handles the
 * edit-zones and recalculate taps offered in manual mode.
 */
package com.lordeza.pioneer.summary.criticalpower

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.v2.fromcpview.ResetCpActivity
import com.lordeza.pioneer.insights.power.DatasetLabel
import com.lordeza.pioneer.items.EmptySpace
import com.lordeza.pioneer.items.MaterialCardButton
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.TrainingBaseline
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.settings.CriticalPowerConfigViewModel
import com.lordeza.pioneer.settings.DataForCpView
import com.lordeza.pioneer.summary.CpModeSummaryFragmentTooltip
import com.lordeza.pioneer.summary.SummaryRecyclerItem
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlin.math.roundToInt

class CriticalPowerDetailFragment: LordezaRecyclerFragment() {

    /**
     * Assigned in onViewCreated, so the card builders that read it must not run before then.
     */
    lateinit var viewModel: CriticalPowerConfigViewModel

    private lateinit var mListener: CPConfigListener

    override val staticTitleRes = R.string.title_activity_critical_power_config

    override var onEndTextButtonAction: (() -> Unit)? = { SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.CRITICAL_POWER)}

    override fun getEndButtonIcon(): Int? = R.drawable.ic_info_blue

    /**
     * The listener is cast from the host context here so that manual-mode taps can be forwarded to
     * the activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the listener fails at once with a ClassCastException
            // that names the context, rather than later on a tap.
            mListener = context as CPConfigListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnCPCalculatorListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this instance is shared with any other fragment of the same
        // activity that asks for it, including CpChangeModeFragment.
        viewModel = ViewModelProvider(requireActivity()).get(CriticalPowerConfigViewModel::class.java)
        // Runs in its own coroutine so the fetch does not hold up the collector below.
        launch {
            viewModel.fetchCriticalPowerHistory()
        }

        launch {
            // collectLatest cancels a rebuild that is still running when a newer value arrives.
            // The baseline comes from User at each emission, not from the emitted data.
            viewModel.dataView.collectLatest {
                updateUIValue(User.trainingBaseline, it)
            }
        }
    }

    /**
     * The checks run in priority order: an ongoing plan wins over an ongoing new-CP flow, which
     * wins over estimated mode. Returns the localized reason, or null when the reset button should
     * be enabled.
     */
    private fun getResetMyCpButtonNotShowReason(trainingBaseline: TrainingBaseline?): String? {
        val disabledReason = when {
            viewModel.isLordezaPlanOngoing() -> DisabledResetCpReason.PALLADINO_PLAN
            GlobalVar.startedFlowDoneState?.isOngoing == true -> DisabledResetCpReason.GETTING_NEW_CP_ONGOING
            trainingBaseline?.cpMode == CPMode.ESTIMATION -> DisabledResetCpReason.ESTIMATED_CP
            else -> null
        }
        return disabledReason?.let { getStringFromRes(it.titleStringRes) }
    }


    /**
     * Card order: CP card always, mode card only when the baseline has a mode, reset card unless
     * the mode is MANUAL, history card always, zones card when zones exist, then a spacer.
     */
    suspend fun updateUIValue(
        baseline: TrainingBaseline?,
        dataForCpView: DataForCpView
    ) {
        // Prefers the user's weight, then the baseline's, and otherwise uses -1.0f.
        val weight = User.weightInKg ?: baseline?.weight ?: -1.0f
        val outcome = arrayListOf<DefaultAdapterItem>(getCpCard(baseline, weight))

        // This guard is required because getCpModeCard dereferences baseline.cpMode with !!.
        if (baseline?.cpMode != null) outcome.add(getCpModeCard(baseline, dataForCpView))

        // A null baseline also passes this check, so the reset card still shows when no baseline
        // exists.
        if(baseline?.cpMode != CPMode.MANUAL) {
            outcome.add(getResetCpCard(getResetMyCpButtonNotShowReason(baseline)))
        }

        outcome.add(getCpHistoryCard(dataForCpView, baseline, weight))

        getPowerZonesCard(baseline)?.let { outcome.add(it) }

        outcome.add(EmptySpace(DrawUtil.marginNormal))
        // The list is built in the calling context, but submitting it to the adapter is switched
        // to the main thread.
        withContext(Dispatchers.Main) {
            adapter.submitList(outcome)
        }
    }

    /**
     * Returns null when there is no baseline, no zone list, or an empty one, so updateUIValue adds
     * no card.
     */
    private fun getPowerZonesCard(trainingBaseline: TrainingBaseline?): DefaultAdapterItem? {
        return trainingBaseline?.zones?.let { zones ->
            if (zones.isEmpty()) return null
            val lastIndex = zones.lastIndex
            // Zones are numbered from 1, and every zone except the last gets true for the final
            // flag. For example, three zones give labels "1", "2", "3" and flags true, true,
            // false. Power bounds are rounded to the nearest integer.
            val powerZoneList = zones.mapIndexed { index, zone ->
                PowerZoneEntryItem(
                    (index + 1).toString(),
                    zone.name,
                    zone.powerLow.roundToInt(),
                    zone.powerHigh.roundToInt(),
                    lastIndex != index
                )
            }

            val explainerText = getStringFromRes(R.string.title_power_zones)
            val titleSection = SimpleTitleDescriptionIcon(
                title = DrawUtil.changeTextSize(SpannableString(explainerText), explainerText, TextSize.titleBig),
                clickableString = if (trainingBaseline?.cpMode == CPMode.MANUAL) getStringFromRes(R.string.action_edit) else null,
                onEndViewClicked = when (trainingBaseline?.cpMode) {
                    // Editing zones is offered only for a manual baseline, where both the "edit"
                    // label and the callback are set.
                    CPMode.MANUAL -> { { mListener.onEditZones() } }
                    else -> null
                }
            )

            // The title row is placed before the zone rows inside one material card.
            return DefaultItemWithAdapter(
                context = getNonNullContext(),
                items = arrayListOf<DefaultAdapterItem>(titleSection) + powerZoneList,
                isContainedInMaterialCard = true,
                marginStart = DrawUtil.marginNormal,
                marginEnd = DrawUtil.marginNormal,
                horizontalPaddingForced = DrawUtil.marginHalf,
                verticalPadding = DrawUtil.marginHalf
            )
        }
    }

    /**
     * The title combines the history label with the month count from dataView, which also sets how
     * many months the chart shows.
     */
    private fun getCpHistoryCard(dataView: DataForCpView, trainingBaseline: TrainingBaseline?, weight: Float): CriticalHistoryItem {
        val title =
            getStringFromRes(R.string.title_history) + ": " + getStringFromRes(R.string.title_last_x_months, dataView.cpMonthsToShow)
        // cp falls back to -1.0f when there is no baseline. The legend lists every CPMode except
        // ESTIMATION.
        return CriticalHistoryItem(
            context = getNonNullContext(),
            cpHistoryPoints = dataView.cpHistoryDataPoints,
            numPreviousMonthsDisplayed = dataView.cpMonthsToShow,
            cp = trainingBaseline?.cp ?: -1.0f,
            weight = weight,
            historyItemTitle = DrawUtil.changeTextSize(SpannableString(title), title, DrawUtil.getDimenPixelSize(R.dimen.text_title3)),
            datasetLabels = CPMode.entries.filter { it != CPMode.ESTIMATION }.map { DatasetLabel(getStringFromRes(it.displayName), it.colorRes) },
            onHistoryFilterClicked = {
                val defaultBottomSheetFragment = DefaultBottomSheetFragment()
                defaultBottomSheetFragment.items = CpHistoryMonthOption.values().map {
                    // There is one option per CpHistoryMonthOption. Picking one stores its months
                    // in GlobalVar.cpHistoryDefault and pushes them into the view model's month
                    // flow.
                    LordezaBottomSheetOptionsAdapterItem(
                        getStringFromRes(R.string.title_last_x_months, it.months),
                        itemObject = it
                    )
                }
                defaultBottomSheetFragment.onClickListener = { option ->
                    val newMonthDuration = (option.itemObject as CpHistoryMonthOption).months
                    GlobalVar.cpHistoryDefault = newMonthDuration
                    viewModel.cpHistoryMonthsFlow.value = newMonthDuration
                }
                defaultBottomSheetFragment.show(parentFragmentManager, "cpHistoryMonthLongPicker")
            }
        )
    }

    /**
     * Builds the main value card. cpAndWeight is null when there is no baseline, and the
     * recalculate tap is wired only in manual mode.
     */
    private fun getCpCard(trainingBaseline: TrainingBaseline?, weight: Float): CriticalPowerSummaryItem {
        val needToFillInDataCurrently = GlobalVar.startedFlowDoneState?.isOngoing == true
        // The blink flag is read and then cleared at once, so only the first rebuild after it is
        // set makes the manual value blink.
        val blinkOnLoad = viewModel.setUpManuallyBlink
        viewModel.setUpManuallyBlink = false
        val isManual = trainingBaseline?.cpMode == CPMode.MANUAL
        return CriticalPowerSummaryItem.getCriticalPowerSummaryItem(
            cpAndWeight = trainingBaseline?.let {
                it.cp to weight
            },
            newCriticalPowerFlowInProgress = needToFillInDataCurrently,
            lastUpdated = trainingBaseline?.updatedTime,
            nonNullContext = getNonNullContext(),
            cardTitle = getStringFromRes(if (isManual) R.string.manual_critical_power else R.string.title_cp),
            blinkManualCp = blinkOnLoad,
            onSetManualCpTapped = if (isManual) { { mListener.onRecalculate() } } else null
        )
    }

    /**
     * Requires a non-null baseline with a non-null cpMode, because of the !! below. The displayed
     * mode comes from the baseline, while the tooltip choice uses User.cpMode and GlobalVar.cp.
     */
    private fun getCpModeCard(trainingBaseline: TrainingBaseline?, dataView: DataForCpView): CriticalPowerModeItem {
        val cpMode = User.cpMode
        val cpModeTooltip = CpModeSummaryFragmentTooltip.getCorrectCpModeSummaryFragmentTooltip(GlobalVar.cp, cpMode)
        // The estimated-CP tooltip gets an exclamation icon, and every other tooltip gets a
        // question mark.
        val modeIcon = if (cpModeTooltip == CpModeSummaryFragmentTooltip.ESTIMATED_CP)
            R.drawable.ic_exclamation_point else R.drawable.ic_questionmark
        // Manual mode uses a fixed tooltip string. Otherwise the text comes from the selected
        // tooltip, and a null text becomes an empty string.
        val infoText = when {
            cpMode == CPMode.MANUAL -> getStringFromRes(R.string.tooltip_cp_manual)
            else -> cpModeTooltip.getCorrectTooltipText(getNonNullContext(),
                SummaryRecyclerItem.CP_HISTORY)
        } ?: ""
        // Closed state is looked up by the pair of card and tooltip. A missing entry counts as
        // open.
        val tooltipClosedForCard =
            dataView.tooltipClosedMap[SummaryRecyclerItem.CP_HISTORY to cpModeTooltip] == true
        return CriticalPowerModeItem(
            modeText = getStringFromRes(trainingBaseline!!.cpMode!!.displayName),
            modeDescription = getStringFromRes(trainingBaseline.cpMode!!.shortDescriptionRes),
            tooltipDescription = infoText,
            tooltipDrawableRes = modeIcon,
            circleColor = ColorUtil.getColor(trainingBaseline.cpMode!!.colorRes),
            onTooltipTapped = if (tooltipClosedForCard) null else { {
                // Estimated CP opens its own article. All other tooltips open the general critical
                // power article.
                val lordezaArticle = if (cpModeTooltip == CpModeSummaryFragmentTooltip.ESTIMATED_CP)
                    LordezaArticle.TOOLTIP_ESTIMATED_CP else LordezaArticle.CRITICAL_POWER
                SupportUtil.goToLordezaArticle(requireActivity(), lordezaArticle)
            } },
            onTooltipClosed = if (cpModeTooltip != CpModeSummaryFragmentTooltip.ESTIMATED_CP) { {
                // Only tooltips other than the estimated-CP one can be dismissed. Dismissal is
                // recorded through the view model, keyed to the history card.
                viewModel.updateTooltipClosed(SummaryRecyclerItem.CP_HISTORY, cpModeTooltip)
            } } else null,
            onCardTapped = {
                navigateToFragment(CpChangeModeFragment())
            }
        )
    }

    /**
     * A null reason gives the default description and an enabled blue button. A non-null reason
     * replaces the description, switches to disabled colors and leaves the button without a click
     * handler.
     */
    private fun getResetCpCard(resetMyCpButtonNotShowReason: String? = null): DefaultItemWithAdapter {
        return DefaultItemWithAdapter(
            context = getNonNullContext(),
            items = listOf(
                SimpleTextItem(
                    text = resetMyCpButtonNotShowReason
                        ?: getStringFromRes(R.string.reset_cp_button_top_description),
                    paddingStart = DrawUtil.marginNormal,
                    paddingEnd = DrawUtil.marginNormal,
                    textColorRes = R.color.colorTextSecondary,
                    textSizeRes = R.dimen.text_subhead),
                MaterialCardButton(
                    identifier = "ResetCpButton",
                    text = getStringFromRes(R.string.alert_title_reset_cp),
                    backgroundColorRes = if (resetMyCpButtonNotShowReason == null) R.color.colorBlue else R.color.colorBlueDisabled,
                    textColorRes = if (resetMyCpButtonNotShowReason == null) R.color.colorText else R.color.colorTextTertiary,
                    onButtonClicked = if (resetMyCpButtonNotShowReason == null) { {
                        // Logs the tap before opening ResetCpActivity.
                        App.analytics.logEvent(AnalyticsUtil.Event.ResetCpButtonTapped)
                        startActivity(Intent(requireActivity(), ResetCpActivity::class.java))
                    } } else null
                )
            ),
            isContainedInMaterialCard = true,
            marginStart = DrawUtil.marginNormal,
            marginEnd = DrawUtil.marginNormal,
            horizontalPaddingForced = DrawUtil.marginHalf,
            verticalPadding = DrawUtil.marginHalf
        )
    }
}
