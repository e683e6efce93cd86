/*
 * Adapter row built from item_event_target that shows one power calculation target with a small
 * half pie chart. setupWith adjusts the vertical padding, then passes all content binding to
 * EventCoordinator.configureTargetItem. The diff callbacks match rows by target type.
 */
package com.lordeza.pioneer.event

import android.content.Context
import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.power_calculator.EventCoordinator

class InfoWithSmallHalfPieChartAtEnd(
    val powerCalculationTarget: PowerCalculationTarget,
    val powerCalculation: PowerCalculation,
    val context: Context,
    val yPieChartTranslation: Float = 0f,
    val extraPaddingVertical: Int = 0
) : DefaultAdapterItem(R.layout.item_event_target) {

    override fun setupWith(itemView: View) {
        itemView.findViewById<View>(R.id.targetItem)!!.apply {
            // Keeps the horizontal padding and sets top and bottom to extraPaddingVertical, so the
            // default of 0 removes any vertical padding.
            setPadding(paddingLeft, extraPaddingVertical, paddingRight, extraPaddingVertical)
        }

        EventCoordinator.configureTargetItem(
            powerCalculationTarget,
            powerCalculation,
            null,
            itemView,
            context,
            yPieChartTranslation = yPieChartTranslation
        )
    }

    /**
     * Rows with the same target type count as the same item even when their values differ, so the
     * list updates them in place.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem) =
        oldItem is InfoWithSmallHalfPieChartAtEnd && powerCalculationTarget.type == oldItem.powerCalculationTarget.type

    override fun areContentsTheSame(oldItem: DefaultAdapterItem) = oldItem == this
}
