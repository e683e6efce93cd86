/*
 * Shows one range filter as a Material RangeSlider row in a reusable adapter list. setupWith sets
 * the slider's bounds and step from overallRange and seekBarStep, then places the thumbs at
 * currentRange and shows the formatted range text. When the user drags a thumb, the text updates
 * and the new min and max go to rangeChangedListener. The adapter uses the two are…TheSame methods
 * to decide whether to rebind a row.
 */
package com.lordeza.pioneer.filter

import android.util.Range
import android.view.View
import android.widget.TextView
import com.google.android.material.slider.RangeSlider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.filter.create.CalendarFilterRangeFormatter

data class FilterRangeItem( //used for power / elevation / etc.
    val rangeFormatter: CalendarFilterRangeFormatter,
    val currentRange: Range<Double>,
    val overallRange: Range<Double>,
    val seekBarStep: Float,
    val backingFilterItem: FilterItemType,
    val rangeChangedListener: (min: Double, max: Double) -> Unit
) : DefaultAdapterItem(R.layout.item_range_slider) {

    override fun setupWith(itemView: View) {
        val itemRangeSlider: RangeSlider? = itemView.findViewById(R.id.itemRangeSlider)
        // The row view can be recycled from another item, so the previous item's listener must be
        // removed first. Otherwise it would report changes for the wrong filter.
        itemRangeSlider?.clearOnChangeListeners()

        val minValue = currentRange.lower.toFloat()
        val maxValue = currentRange.upper.toFloat()
        // RangeSlider checks that the values lie inside valueFrom..valueTo and on the step grid,
        // so overallRange, seekBarStep and currentRange must all fit that grid. The bounds and
        // step are set before values for this reason.
        itemRangeSlider?.setValueFrom(this.overallRange.lower.toFloat())
        itemRangeSlider?.setValueTo(this.overallRange.upper.toFloat())
        itemRangeSlider?.setStepSize(seekBarStep)


        val padding = App.instance.resources.getDimensionPixelSize(R.dimen.margin_double)
        itemRangeSlider?.setPadding(padding, itemRangeSlider.paddingTop, padding, itemRangeSlider.paddingBottom)

        val descriptionText: TextView? =  itemView.findViewById(R.id.descriptionText)
        descriptionText?.setPadding(padding, descriptionText.paddingTop, padding, descriptionText.paddingBottom)

        itemRangeSlider?.values = arrayListOf(minValue,maxValue)

        // The second argument is true when the upper thumb is at or above the top, for example an
        // upper value of 500 with an overallRange of 0..500.
        descriptionText?.text = rangeFormatter.getRangeText(Range(minValue.toDouble(),maxValue.toDouble()),maxValue>=this.overallRange.upper)

        itemRangeSlider?.addOnChangeListener { slider, value, fromUser ->
            if(fromUser){
                // If a thumb value is missing, it falls back to 0.0 instead of failing.
                val min = slider.values.getSafe(0)?.toDouble() ?: 0.0
                val max = slider.values.getSafe(1)?.toDouble() ?: 0.0
                descriptionText?.text = rangeFormatter.getRangeText(Range(min,max),max>=this.overallRange.upper)
                rangeChangedListener.invoke(min,max)
            }
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Rows are matched by filter type alone, so a list should hold one range row per
        // FilterItemType.
        return oldItem is FilterRangeItem && oldItem.backingFilterItem == backingFilterItem
    }

    /**
     * rangeFormatter and rangeChangedListener are not compared. A new listener lambda alone does
     * not cause a rebind, so the row keeps calling the listener it was bound with.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is FilterRangeItem &&
            oldItem.currentRange == currentRange &&
            oldItem.overallRange == overallRange &&
            oldItem.seekBarStep == seekBarStep
    }
}
