/*
 * Binds a Material Slider row to a range, step and start value and forwards every value change to
 * the item's callback.
 */
package com.lordeza.pioneer.items

import android.view.View
import com.google.android.material.slider.Slider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

data class SliderItem(
        val valueTo: Float,
        val valueFrom: Float,
        val stepSize: Float,
        val selectedValue: Float,
        val marginHorizontal: Int,
        val onSliderValueChange: ((Float) -> Unit)
): DefaultAdapterItem(R.layout.item_slider)
{
    override fun setupWith(itemView: View) {
        // When the row view isn't a Slider, nothing is bound.
        if (itemView is Slider) {
            itemView.apply {
                // Old listeners are removed first, so a reused slider no longer reports to an
                // earlier item and the value set below doesn't reach this item's callback.
                clearOnChangeListeners()
                // The range is set before the value, so the value is checked against the new
                // bounds.
                valueFrom = this@SliderItem.valueFrom
                valueTo = this@SliderItem.valueTo
                value = this@SliderItem.selectedValue
                stepSize = this@SliderItem.stepSize
                val sideMargin = App.getInstance().resources.getDimensionPixelSize(R.dimen.margin_double)
                setPadding(sideMargin, paddingTop, sideMargin, paddingBottom)
                // Changes are forwarded whether they come from the user or from code.
                addOnChangeListener{ slider, value, fromUser ->
                    onSliderValueChange.invoke(value)
                }
            }
        }
    }

    /**
     * Every SliderItem counts as the same row, so a list holding one slider updates it in place.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem) =
            oldItem is SliderItem

    override fun areContentsTheSame(oldItem: DefaultAdapterItem) =
            oldItem is SliderItem && valueTo == oldItem.valueTo && valueFrom == oldItem.valueFrom
                    && marginHorizontal == oldItem.marginHorizontal && stepSize == oldItem.stepSize
}
