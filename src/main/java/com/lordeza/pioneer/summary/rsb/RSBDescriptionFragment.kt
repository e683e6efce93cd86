/*
 * Shows a running stress balance dialog as a list of three cards: the current balance with a pie
 * chart and category ranges, how the balance is calculated, and a 90-day history chart. The
 * activity-scoped view model's balance stream becomes LiveData and is merged with
 * triggerViewUpdate in a MediatorLiveData. Each emission rebuilds the whole card list and submits
 * it to one adapter. Closing the calculation tooltip saves a preference flag and posts the
 * trigger, so the saved balance is re-emitted and the list is rebuilt without the tooltip.
 */
package com.lordeza.pioneer.summary.rsb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.SimpleTitleTextItem
import com.lordeza.pioneer.databinding.FragmentRsbDescriptionDialogBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.setBoolean
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.insights.running_stress_balance.LineChartLastMonthsInsight
import com.lordeza.pioneer.insights.running_stress_balance.PiePerformanceRunningStressChart
import com.lordeza.pioneer.items.EmptySpace
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.ToolTipCardItem
import com.lordeza.pioneer.model.RSBCategory
import com.lordeza.pioneer.summary.RunningStressBalance
import com.lordeza.pioneer.summary.SummaryFragmentViewModel
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.TextSize

import kotlin.math.roundToInt

import org.threeten.bp.LocalDate

/**
 * The dialog body is a RecyclerView whose items are themselves cards holding nested item lists, so
 * each section gets its own margins and card frame.
 */
class RSBDescriptionFragment : LordezaDialogFragment() {

    companion object {
        /**
         * Preference key for the calculation tooltip. Once it is stored as true,
         * getRsbCalculationItem stops adding the tooltip card.
         */
        val TOOLTIP_RSB_CLOSED = "TOOLTIP_RSB_CLOSED"
    }

    /**
     * Assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediatorLiveData: MediatorLiveData<RunningStressBalance>
    /**
     * Only the tooltip close handler posts true here. Setting a MutableLiveData notifies observers
     * even when the value is unchanged, so each later post of true still re-emits.
     */
    var triggerViewUpdate = MutableLiveData(false)

    /**
     * One adapter instance serves every emission, and submitList swaps in the rebuilt list.
     */
    private val defaultAdapter = DefaultAdapter()

    /**
     * Taken from the activity's ViewModelProvider, so it is the instance shared by every fragment
     * in the same activity.
     */
    private lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    /**
     * Set in inflateLayoutTo, which has to run before onViewCreated reads it.
     */
    private lateinit var fragmentRsbDescriptionDialogBinding: FragmentRsbDescriptionDialogBinding

    /**
     * Passing true as the last argument attaches the inflated view straight into viewContainer.
     */
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentRsbDescriptionDialogBinding =
            FragmentRsbDescriptionDialogBinding.inflate(
                layoutInflater,
                viewContainer,
                true
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        summaryFragmentViewModel =
            ViewModelProvider(requireActivity()).get(SummaryFragmentViewModel::class.java)

        fragmentRsbDescriptionDialogBinding.endTextView.setOnClickListener {
            SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.RUNNING_STRESS_BALANCE_RSB)
        }

        // The zeros leave the top, end and bottom drawables empty, so only the info icon at the
        // start is drawn.
        fragmentRsbDescriptionDialogBinding.endTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_blue,0,0,0)
        fragmentRsbDescriptionDialogBinding.endTextView.visible()

        // Keeps the last balance so a trigger can re-emit it
        var valueToSave: RunningStressBalance? = null
        // Both sources write to the same value, so the observer cannot tell a fresh balance from a
        // re-emitted one.
        mediatorLiveData = MediatorLiveData<RunningStressBalance>().apply {
            addSource(summaryFragmentViewModel.runningStressBalanceLiveData.asLiveData(coroutineContext)) {
                valueToSave = it
                value = it
            }

            addSource(triggerViewUpdate) {
                // A false value is ignored. If no balance has arrived yet, valueToSave is still
                // null, so null is emitted and the observer falls back to the zero balance.
                if (it == true) {
                    value = valueToSave
                }
            }
        }

        // The observer is bound to the view lifecycle and stops when the view is destroyed. A null
        // balance is replaced by zero values with empty lists, so the cards still render.
        mediatorLiveData.observe(viewLifecycleOwner) { rsb ->
            val realRsb = rsb ?: RunningStressBalance(0, 0, 0, ArrayList(), ArrayList())

            // A top spacer always comes first, ahead of the three section cards.
            val list = arrayListOf<DefaultAdapterItem>(
                EmptySpace(DrawUtil.marginNormal)
            )

            val layout = fragmentRsbDescriptionDialogBinding.fragmentRsbDescription
            // Reapplied on each emission. It has no effect after the first one because the adapter
            // is the same object.
            layout.descriptionsRecyclerView.apply {
                adapter = defaultAdapter
                isNestedScrollingEnabled = false
            }

            // CURRENT RSB
            // RANGE | RSB | Color
            list.add(
                DefaultItemWithAdapter(
                    context = getNonNullContext(),
                    items = getCurrentRsbItem(realRsb, RSBCategory.getCategories(getNonNullContext())),
                    isContainedInMaterialCard = true,
                    marginTop = DrawUtil.marginNormal,
                    marginBottom = DrawUtil.marginNormal,
                    marginStart = DrawUtil.marginHalf,
                    marginEnd = DrawUtil.marginHalf
                )
            )

            // HOW IS IT CALCULATED
            list.add(
                DefaultItemWithAdapter(
                    context = getNonNullContext(),
                    items = getRsbCalculationItem(),
                    isContainedInMaterialCard = true,
                    marginTop = DrawUtil.marginNormal,
                    marginBottom = DrawUtil.marginNormal,
                    marginStart = DrawUtil.marginHalf,
                    marginEnd = DrawUtil.marginHalf
                )
            )

            // HISTORY CHART
            list.add(
                DefaultItemWithAdapter(
                    context = getNonNullContext(),
                    items = getRsbHistoryChartItem(realRsb),
                    isContainedInMaterialCard = true,
                    marginTop = DrawUtil.marginNormal,
                    marginBottom = DrawUtil.marginNormal,
                    marginStart = DrawUtil.marginHalf,
                    marginEnd = DrawUtil.marginHalf
                )
            )

            // Replaces the whole list, so the current balance, calculation and history cards are
            // rebuilt together on every emission.
            defaultAdapter.submitList(list)

            // The close action and the title are set again on each emission. Setting them
            // repeatedly has the same result as setting them once.
            fragmentRsbDescriptionDialogBinding.rsbDescriptionToolbar.setNavigationOnClickListener {
                dismiss()
            }
            fragmentRsbDescriptionDialogBinding.rsbDescriptionToolbar.title = getString(R.string.rsb_title)
        }
    }

    /**
     * The window covers today and the 89 days before it, 90 days in total. For example, if today
     * is the 90th day of a period, startDate falls on the period's 1st day. The title shows a
     * fixed "3" months, and the points come from rsb.threeMonthsInsight.
     */
    private fun getRsbHistoryChartItem(rsb: RunningStressBalance): List<DefaultAdapterItem> {
        val today = LocalDate.now()
        val startDate = DateUtil.localDateToTimestamp(today.minusDays(89L))
        val endDate = DateUtil.localDateToTimestamp(today, true, true)

        val list = arrayListOf<DefaultAdapterItem>(
            SimpleTitleDescriptionIcon(
                title = "${getStringFromRes(R.string.title_history)}: ${getStringFromRes(R.string.title_last_x_months, "3")}"
                    .toSpannableAttributed(TextSize.titleBig),
                paddingTop = 0,
                paddingBottom = DrawUtil.marginNormal
            ),

            LineChartLastMonthsInsight(
                lowerBoundDate = startDate,
                upperBoundDate = endDate,
                stressBalanceList = rsb.threeMonthsInsight,
                context = getNonNullContext()
            )
        )

        return list
    }

    /**
     * The three numbers are read from preferences each time the list is built, not from the
     * balance passed to the observer. A missing key reads as 0. The tooltip card is appended after
     * the calculation item only while TOOLTIP_RSB_CLOSED is false.
     */
    private fun getRsbCalculationItem(): List<DefaultAdapterItem> {
        val list = arrayListOf<DefaultAdapterItem>(
            SimpleTitleDescriptionIcon(
                title = getStringFromRes(R.string.title_rsb_calculation).toSpannableAttributed(TextSize.titleBig),
                paddingTop = 0,
                paddingBottom = 0
            ),
            RsbCalculationItem(
                fortyTwoDayStress = App.prefs.getInt("user_fitness_yesterday", 0),
                sevenDayStress = App.prefs.getInt("user_fatigue_yesterday", 0),
                rsbResult = App.prefs.getInt("user_form", 0)
            )
        )

        if (!App.prefs.getBoolean(TOOLTIP_RSB_CLOSED, false)) {
            list.add(
                ToolTipCardItem(
                    text = getStringFromRes(R.string.tooltip_rsb_calculation),
                    startDrawableRes = R.drawable.ic_info_blue,
                    marginBottom = 0,
                    onCloseClicked = {
                        App.prefs.setBoolean(TOOLTIP_RSB_CLOSED, true)
                        triggerViewUpdate.postValue(true)
                    },
                    onCardClicked = {
                        SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.RUNNING_STRESS_BALANCE_RSB)
                    }
                )
            )
        }

        return list
    }

    /**
     * The balance value picks the pie chart's category. Then one row per category lists its
     * rounded range. For example, minValue 4.6 and maxValue 10.4 show as "5", the rsb_to text and
     * "10". With an empty category list, only the title and the chart remain.
     */
    private fun getCurrentRsbItem(runningStressBalance: RunningStressBalance, categories: List<RSBCategory>): List<DefaultAdapterItem> {

        val list = arrayListOf<DefaultAdapterItem>(
            SimpleTitleDescriptionIcon(
                title = getStringFromRes(R.string.title_current_rsb).toSpannableAttributed(TextSize.titleBig),
                paddingTop = 0,
                paddingBottom = DrawUtil.marginNormal
            ),
            PiePerformanceRunningStressChart(
                rsb = runningStressBalance.rsb,
                category = RSBCategory.rsbToCategory(runningStressBalance.rsb, getNonNullContext()),
                context = getNonNullContext(),
                dividerColorRes = R.color.colorBackgroundTertiary
            )
        )

        // The last row gets no bottom padding, while the other rows use margin_normal.
        val mappedCategories = categories.mapIndexed { index, rsbCategory ->
            SimpleTitleTextItem(
                title = rsbCategory.title,
                text = "${rsbCategory.minValue.roundToInt()} ${App.instance.getString(R.string.rsb_to)} ${rsbCategory.maxValue.roundToInt()}",
                drawableColorInt = ColorUtil.getColor(rsbCategory.colorID),
                paddingBottom = if (index == categories.lastIndex) null else DrawUtil.marginNormal,
                drawableStart = R.drawable.ic_square_rounded_edges
            )
        }

        // The category rows come after the pie chart, in the order the categories list gives them.
        list.addAll(mappedCategories)

        return list
    }
}
