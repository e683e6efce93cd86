/*
 * Builds the list shown after a PDC update, inside a coroutine started when the view is created.
 * It first computes a suggested-power race calculation for every race distance. If GlobalVar holds
 * a curve, it then adds a power-curve insight item, followed by fixed update-detail rows and
 * race-calculation rows. The finished list is handed to the adapter on the main thread. Tapping a
 * run in the insight calls fetchGoToRunWithId, which loads that run through the shared view model
 * and opens it.
 */
package com.lordeza.pioneer.summary.pdc.update

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.power.PowerCurveInsight
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.TwoLineTitleDescriptionChainedItem
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.RaceEnvironment
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.summary.PowerDurationData
import com.lordeza.pioneer.summary.RaceDistance
import com.lordeza.pioneer.summary.SummaryFragmentViewModel
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PdcHasBeenUpdatedFragment : LordezaRecyclerFragment() {
    override val staticTitleRes: Int? = R.string.pdc_updated
    /**
     * Assigned in onViewCreated before the coroutine starts, so the run-tap callback built there
     * can always read it.
     */
    private lateinit var  summaryFragmentViewModel: SummaryFragmentViewModel


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity rather than the fragment, so this instance is shared with
        // anything else in the same activity.
        summaryFragmentViewModel = ViewModelProvider(requireActivity()).get(SummaryFragmentViewModel::class.java)
        launch {
            // Builds one pair per RaceDistance value in enum order, each asking for SuggestedPower
            // with a default RaceEnvironment and null as the second parameter.
            val results = RaceDistance.values().map { distance ->
                val calculationTarget = PowerCalculationTarget(type = PowerCalculationTarget.Type.SuggestedPower)
                val parameters = FuelUtil.PowerCalculationParameters(
                    distance.metersDistance,
                    null,
                    calculationTarget,
                    RaceEnvironment()
                )
                // The calculation sits in the first component of the returned pair and may be
                // null.
                distance to FuelUtil.getPowerCalculation(parameters)

            }
            // Keeps only distances whose calculation is non-null, so with three distances where
            // the middle one yields null, the map holds two entries; EnumMap iterates in enum
            // declaration order.
            val powerCalculations: EnumMap<RaceDistance, PowerCalculation> = results
                .filter { (_, powerCalculation) ->
                    powerCalculation.first != null
                }.map { (distance, powerCalculation) ->
                    distance to powerCalculation.first!!
                }.toMap(EnumMap(RaceDistance::class.java))



            val itemsToShow = arrayListOf<DefaultAdapterItem>()
            // Without a stored curve no insight item is added, and the list starts with the update
            // details.
            GlobalVar.powerDurationCurve?.let { pdc ->
                val data = PowerDurationData(pdc, GlobalVar.getModeledPdc(),
                    GlobalVar.showModeledAbilityInPDCSummaryView())
                // Counts the curve's timestamps, or uses 0 when the list is null.
                val runCount =  (data.powerDurationCurve.timestampList?.size ?: 0).toLong()
                // Only the first destructured component is used; the lambda receives the id of the
                // tapped run.
                val (runInfoMap) = PowerCurveInsight.generateDataWithAgeForPowerDurationCurve(data.powerDurationCurve, null, getNonNullContext(), {runId ->
                    fetchGoToRunWithId(runId)

                })
                // The TreeMap orders entries by ascending sortOrder, and keys with equal sortOrder
                // count as the same key, so only one of them is kept.
                val sortedInfoMap = runInfoMap.toSortedMap { a, b ->
                    a.sortOrder.compareTo(b.sortOrder)
                }
                // The cast throws ClassCastException if the returned insight does not implement
                // InsightsTypeAble.
                itemsToShow.add(InsightsTypeAbleDefaultItem(PowerCurveInsight.getPowerCurveInsight(sortedInfoMap, runCount, null, getNonNullContext()) as InsightsTypeAble, getNonNullContext()))

            }
            // Styles are applied from the innermost call outward: the number is coloured orange
            // and then bolded, and the "W" is coloured secondary and then resized to the
            // text_title2 dimension.
            val newCriticalPower = DrawUtil.changeTextSize(DrawUtil.colorText(DrawUtil.boldify(
                DrawUtil.colorText(SpannableString("258 W"), "258", ColorUtil.getColor(
                R.color.colorLordezaOrange)),"258"), "W", ColorUtil.getColor(R.color.colorTextSecondary)), "W", DrawUtil.getDimenPixelSize(R.dimen.text_title2).toInt())
            val oldCriticalPower = DrawUtil.changeTextSize(DrawUtil.colorText(DrawUtil.boldify(DrawUtil.colorText(SpannableString("249 W"), "249", ColorUtil.getColor(
                R.color.colorLordezaOrange)),"249"), "W", ColorUtil.getColor(R.color.colorTextSecondary)), "W", DrawUtil.getDimenPixelSize(R.dimen.text_title2).toInt())
            // Three fixed rows: a text paragraph, a title with an info icon that shows a toast,
            // and a chained item with the current value at the start and the old value at the end.
            val updateDetailItems = arrayOf<DefaultAdapterItem>(
                SimpleTextItem("Your run(s) on 1/12/2023 updated your Power Duration Curve.  Improvements to your PDC will always increase the accuracy of your training experience and often times effect your Critical Power and Race Calculations."),
                SimpleTitleDescriptionIcon(title = getStringFromRes(R.string.critical_power_changes),
                    description = getStringFromRes(R.string.critical_power_changes),
                    clickableIconDrawable = DrawUtil.getDrawable(R.drawable.ic_info_blue),
                    onEndViewClicked = {
                        showToast("Info icon tapped")
                    }),
                TwoLineTitleDescriptionChainedItem(startIconRes = R.drawable.ic_triangle_arrow_up,
                    endDescription = oldCriticalPower,
                    endTitle = getStringFromRes(R.string.title_old_cp),
                    startDescription = newCriticalPower, startTitle = getStringFromRes(R.string.title_current_cp))
            )
            itemsToShow.addAll(updateDetailItems)

            // Every calculated race distance gets a downward arrow icon
            val relevantItems = powerCalculations.entries.associateTo(EnumMap<RaceDistance, Int>(RaceDistance::class.java)) {
                // The keys mirror powerCalculations, so only distances with a calculation get an
                // icon.
                it.key to R.drawable.ic_triangle_arrow_down
            }

            // Each row's tooltip opens the RACING_WITH_LORDEZA article.
            val items = RaceDistance.getRaceCalculationItems(
                powerCalculations,
                getStringFromRes(R.string.race_calculation_changes),
                getNonNullContext(),
                improvementIconRes = relevantItems,
                onRacePowerCalculationTooltipClicked = {
                    SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.RACING_WITH_LORDEZA)
                }
            )
            itemsToShow.addAll(items)

            // The adapter is touched only from the main thread, whichever dispatcher ran the
            // calculations.
            withContext(Dispatchers.Main) {
                adapter.submitList(itemsToShow)
            }
        }

    }
    /**
     * Runs in its own coroutine and does nothing when no summary is found for the id; otherwise it
     * opens the run on the main thread.
     */
    private fun fetchGoToRunWithId(runId: Long) {
        launch {
            val runSummary = summaryFragmentViewModel.getRunSummary(runId)
            runSummary?.let {
                withContext(Dispatchers.Main) {

                    PostRunActivity.openRun(runSummary, requireActivity())
                }
            }
        }
    }
}
