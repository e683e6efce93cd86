/*
 * Binds one training plan to a library card in a recycler list: it fills in the title, the week
 * count and the stress text, draws the plan's weeks as a bar chart with no axes, and wires up the
 * card's click and long-press callbacks. Setup runs in setupWith each time a view is bound. The
 * two comparison methods decide which old and new items are the same plan and whether its content
 * changed.
 */
package com.lordeza.pioneer.training_plans.library

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.lordeza.chart.bar.LordezaBarChart
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.setLordezaOnLongPressListener
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.android.synthetic.main.item_plan_library_card.view.*
import java.util.Locale

/**
 * The callbacks are vars, so they can be set after construction; either may stay null.
 */
data class TrainingPlanLibraryRecyclerItem(
    val trainingPlan: TrainingPlan,
    val trainingPlanWeeksBarData: BarData,
    val isHalfWidth: Boolean = true,
    val totalStressText: String,
    var onTrainingPlanSelected: (() -> Unit)? = null,
    var onLongPressTrainingPlan: (() -> Unit)? = null

) : DefaultAdapterItem(
    R.layout.item_plan_library_card
) {
    override fun setupWith(itemView: View) {

        // In half-width mode the card is as wide as half the screen minus two normal margins, with
        // integer division. For example, a 1080 px screen with a 32 px margin gives (1080 - 64) /
        // 2 = 508 px.
        if (isHalfWidth) {
            val containerLayoutParams = itemView.itemPhaseCardContainer?.layoutParams
            // If the container or its layout params are missing, only the width step is skipped;
            // the padding is still applied.
            if (containerLayoutParams != null) {
                val displayMetrics = App.instance.resources.displayMetrics
                val width = (displayMetrics.widthPixels - (2 * DrawUtil.marginNormal)) / 2
                containerLayoutParams.width = width
            }
            val margin = DrawUtil.marginQuarter
            itemView.itemPhaseCardContainer?.setPadding(margin, margin, margin, margin)
            // Setting the params back on the view makes it lay out again with the new width.
            itemView.itemPhaseCardContainer?.setLayoutParams(containerLayoutParams)
        }

        itemView.stressText.text = totalStressText


        itemView.title.text = trainingPlan.name
        // The pluralized week text is upper-cased with Locale.ROOT, so the casing is the same in
        // every device locale.
        itemView.description.text = App.instance.getPluralsWithAddedText(
            R.plurals.title_weeks_duration,
            trainingPlan.weeksLength,
            false
        ).uppercase(Locale.ROOT)

        itemView.trainingPlanBarChart.setData(trainingPlanWeeksBarData)
        // baseSetup runs after setData, and the lines below override its axis and offset settings
        // for this compact chart.
        itemView.trainingPlanBarChart.baseSetup(YAxis.AxisDependency.LEFT)

        itemView.trainingPlanBarChart.setTouchEnabled(false)
        itemView.trainingPlanBarChart.setExtraOffsets(0f, 0f, 0f, 0f)
        itemView.trainingPlanBarChart.setDrawValueAboveBar(false)
        itemView.trainingPlanBarChart.axisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        itemView.trainingPlanBarChart.axisLeft.spaceBottom = 0f
        itemView.trainingPlanBarChart.axisLeft.spaceTop = 0f
        itemView.trainingPlanBarChart.axisLeft.xOffset = 0f
        itemView.trainingPlanBarChart.axisLeft.yOffset = 0f

        itemView.trainingPlanBarChart.setExtraOffsets(0f, 0f, 0f, 0f)

        itemView.trainingPlanBarChart.axisRight.setPosition(
            YAxis.YAxisLabelPosition.INSIDE_CHART
        )
        itemView.trainingPlanBarChart.axisRight.yOffset = 0f
        itemView.trainingPlanBarChart.axisRight.xOffset = 0f
        itemView.trainingPlanBarChart.axisRight.spaceBottom = 0f
        itemView.trainingPlanBarChart.axisRight.spaceTop = 0f

        // Both axes are positioned with zero spacing and then hidden, so the bars fill the chart
        // area.
        itemView.trainingPlanBarChart.axisLeft.isEnabled = false
        itemView.trainingPlanBarChart.axisRight.isEnabled = false
        itemView.trainingPlanBarChart.setDrawValueAboveBar(false)
        itemView.trainingPlanBarChart.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        itemView.trainingPlanBarChart.xAxis.isEnabled = false


        itemView.libraryCardView.setLordezaOnClickListener(onTrainingPlanSelected)
        itemView.libraryCardView.setLordezaOnLongPressListener(onLongPressTrainingPlan)

    }

    /**
     * The same id with a different isPublic counts as a different item.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return ((oldItem is TrainingPlanLibraryRecyclerItem)
            && (trainingPlan.id == oldItem.trainingPlan.id)
            && (trainingPlan.isPublic == oldItem.trainingPlan.isPublic))
    }

    /**
     * Only the bar data is compared, using BarData's equals; the name, stress text and callbacks
     * are ignored.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return ((oldItem is TrainingPlanLibraryRecyclerItem)
            && (trainingPlanWeeksBarData == oldItem.trainingPlanWeeksBarData))
    }
}
