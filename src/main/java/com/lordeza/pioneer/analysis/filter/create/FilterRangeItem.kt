/*
 * Binds one range filter to a row that holds a Material RangeSlider and a description text.
 * setupWith sets the slider's bounds and step from maxRanges and stepSize, places its two thumbs
 * at range, and shows the formatted range text. Moving a thumb by hand updates that text and
 * passes the new min and max to onRangeChanged. Two items count as the same row when they have the
 * same FilterItemType.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.util.Range
import android.view.View
import com.google.android.material.slider.RangeSlider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.filter.CalendarFilterRangeFormatter
import com.lordeza.pioneer.extensions.getSafe
import kotlinx.android.synthetic.main.item_range_slider.view.*

data class FilterRangeItem(
    val rangeFormatter: CalendarFilterRangeFormatter,
    val range: Range<Double>,
    val maxRanges: Range<Double>,
    val stepSize: Float,
    val filterRangeItemType: FilterItemType,
    val onRangeChanged: (min: Double, max: Double) -> Unit,
) : CreateFilterAdapterItem(R.layout.item_range_slider) {
    override fun setupWith(itemView: View) {
        // Rows can be bound again to a new item, so listeners from an earlier binding are removed
        // first; otherwise they would keep calling that item's callback.
        itemView.itemRangeSlider.clearOnChangeListeners()
        val min = range.lower.toFloat()
        val max = range.upper.toFloat()

        // The bounds and step are set before the thumb values, so the values are placed within the
        // new limits.
        itemView.itemRangeSlider.valueFrom = maxRanges.lower.toFloat()
        itemView.itemRangeSlider.valueTo = maxRanges.upper.toFloat()
        itemView.itemRangeSlider.stepSize = stepSize

        // Same horizontal padding on the slider and on the description text.
        val padding = App.instance.resources.getDimensionPixelSize(R.dimen.margin_double)
        itemView.itemRangeSlider.setPadding(
            padding,
            itemView.itemRangeSlider.paddingTop,
            padding,
            itemView.itemRangeSlider.paddingBottom
        )
        itemView.descriptionText.setPadding(
            padding,
            itemView.descriptionText.paddingTop,
            padding,
            itemView.descriptionText.paddingBottom
        )

        itemView.itemRangeSlider.values = arrayListOf(min, max)
        // The second argument is true when the upper thumb sits at or beyond maxRanges.upper.
        itemView.descriptionText.text = rangeFormatter.getRangeText(Range(min.toDouble(), max.toDouble()), max >= maxRanges.upper)

        // The listener is added after the values are set, and the fromUser check skips changes
        // made in code, so onRangeChanged fires only for user drags.
        itemView.itemRangeSlider.addOnChangeListener { slider, _, fromUser ->
            if (fromUser) {
                val values = slider.values
                // If a thumb value is missing, 0.0 is used for that end.
                val finalMin = values.getSafe(0)?.toDouble() ?: 0.toDouble()
                val finalMax = values.getSafe(1)?.toDouble() ?: 0.toDouble()
                itemView.descriptionText.text = rangeFormatter.getRangeText(Range(finalMin, finalMax), finalMax >= maxRanges.upper)
                onRangeChanged.invoke(finalMin, finalMax)
            }
        }
    }

    override fun areItemsTheSame(otherItem: CreateFilterAdapterItem): Boolean {
        // The item is matched by filter type alone, so each FilterItemType maps to one slider row.
        return otherItem is FilterRangeItem && otherItem.filterRangeItemType == this.filterRangeItemType
    }

    override fun areContentsTheSame(otherItem: CreateFilterAdapterItem): Boolean {
        return otherItem is FilterRangeItem
    }
}
