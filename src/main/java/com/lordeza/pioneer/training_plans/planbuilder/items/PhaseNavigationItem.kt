/*
 * Binds one phase of a training plan into a card that shows the phase name and a small bar chart
 * of its weekly stress. setupWith sizes the card from the week count and styles the title and bar
 * outlines by selection. It fills a chart with axes, labels and touch turned off, then wires tap
 * and long-press to the card. The diff checks use id for identity and the displayed data for
 * contents.
 */
package com.lordeza.pioneer.training_plans.planbuilder.items

import android.view.View
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.setLordezaOnLongPressListener
import com.lordeza.pioneer.extensions.toTrainingPlanDataSet
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.android.synthetic.main.item_phase_navigation.view.*

/**
 * In charge of displaying Training Plan Phase navigation items with a bar chart.
 */
data class PhaseNavigationItem(val id: String,
                               val weeksStress: List<BarEntry>,
                               val phaseName: String,
                               val isSelectedItem: Boolean,
                               val maxValue: Float,
                               var onPhaseSelected: (() -> Unit)? = null,
                               var onPhaseLongPressed: (() -> Unit)? = null)
    : DefaultAdapterItem(R.layout.item_phase_navigation) {

    override fun setupWith(itemView: View) {
        logd(this, "IS SELECTEDL2: $isSelectedItem - $phaseName")

        itemView.itemPhaseCardContainer?.let{
            val layoutParams = it.layoutParams
            // The width grows with the number of bars: with marginNormal 8 and 4 weeks it is 8*2 +
            // 4*8*3 = 112.
            layoutParams?.width = DrawUtil.marginNormal * 2 + weeksStress.size * DrawUtil.marginNormal * 3
            val marginQuarter = DrawUtil.marginQuarter
            it.setPadding(marginQuarter, marginQuarter, marginQuarter, marginQuarter)
            it.layoutParams = layoutParams
        }

        itemView.phaseNameTitle?.let {
            it.text = phaseName
            it.setTextColor(ColorUtil.getColor(if (isSelectedItem) R.color.colorText else R.color.colorTextTertiary))
        }
        itemView.trainingPlanBarChart.apply {
            isHighlightPerDragEnabled = false
            isHighlightPerTapEnabled = false
            // The !! throws if STRESS has no colour resource; the selected phase gets a 1.0
            // outline and the others 0.3.
            val dataSet = weeksStress.toTrainingPlanDataSet(ActivityMetric.STRESS.colorRes!!, outlineWidth = if (isSelectedItem) 1.0f else 0.3f)
            val data = BarData(dataSet)
            setData(data)
            baseSetup(YAxis.AxisDependency.LEFT)
            // The chart ignores touches, so tapping and long-pressing are handled only by the
            // listeners set on libraryCardView below.
            setTouchEnabled(false)
            setExtraOffsets(0f,0f,0f,0f)
            setDrawValueAboveBar(false)
            axisLeft.position = YAxis.YAxisLabelPosition.INSIDE_CHART
            axisLeft.spaceBottom = 0f
            axisLeft.spaceTop = 0f
            axisLeft.xOffset = 0f
            axisLeft.yOffset = 0f
            // Both axes run from 0 to maxValue instead of scaling to this phase's data, so a bar's
            // height shows its stress relative to maxValue.
            axisLeft.axisMaximum = maxValue
            axisLeft.axisMinimum = 0f
            axisRight.axisMaximum = maxValue
            axisRight.axisMinimum = 0f
            setExtraOffsets(0f,0f,0f,0f)

            axisRight.position = YAxis.YAxisLabelPosition.INSIDE_CHART
            axisRight.yOffset = 0f
            axisRight.xOffset = 0f
            axisRight.spaceBottom = 0f
            axisRight.spaceTop = 0f
            axisLeft.isEnabled = false
            axisRight.isEnabled = false
            setDrawValueAboveBar(false)
            setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
            xAxis.isEnabled = false
        }

        itemView.libraryCardView.apply {
            setLordezaOnClickListener(onPhaseSelected)
            setLordezaOnLongPressListener(onPhaseLongPressed)
        }
    }

    // Identity rests on id alone, so an item whose name or bars change is updated in place rather
    // than replaced.
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is PhaseNavigationItem && id == oldItem.id

    // The callbacks are not compared, so a change in only those leaves the diff
    // reporting equal contents.
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is PhaseNavigationItem && id == oldItem.id && weeksStress == oldItem.weeksStress && phaseName == oldItem.phaseName && isSelectedItem == oldItem.isSelectedItem && maxValue == oldItem.maxValue

}
