/*
 * Shows a row with an optional title and description next to a FlexibleNumberPicker built from
 * MinMaxValFormatters, and chooses a card or plain layout at construction. setupWith sets the
 * background, dividers and title visibility. It rebuilds the picker only when its items differ,
 * then forwards picker selections to the item's callback. The diff methods key rows by title and
 * identifier and compare description, identifier and formatters for content.
 */
package com.lordeza.pioneer.items

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.FlexibleNumberPicker
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.MinMaxValFormatter
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

class CarrouselSelectorItem(val minMaxValFormatters:List<MinMaxValFormatter>,
                            val title:String? = null,
                            val description:String? = null,
                            val identifier:Any? = null,
                            val showTopDivider:Boolean = true,
                            val showBottomDivider:Boolean = true,
                            val backgroundColorRes:Int = R.color.colorBackgroundSecondary,
                            val isContainedInMaterialCard:Boolean = false,
                            var onPickerItemSelected:((Any,Int)->Unit)? = null):DefaultAdapterItem(if(isContainedInMaterialCard) R.layout.item_material_carrousel else R.layout.item_picker_with_title){

    override fun setupWith(itemView: View) {
        itemView.findViewById<ConstraintLayout>(R.id.carrouselContainer)?.setBackgroundColor(ColorUtil.getColor(backgroundColorRes))
        val pickerView = itemView.findViewById<FlexibleNumberPicker>(R.id.flexibleNumberPicker)!!
        // The picker's listener is cleared before reconfiguring and reassigned at the end, so any
        // selection raised while the items are set up does not reach a stale callback.
        pickerView?.onPickerItemSelected = null
        val titleTextView =itemView.findViewById<StretchedHorizontalTitleDescriptionView>(R.id.titleTextView)

        titleTextView?.visibleIf(title.isNotNullOrBlank())
        itemView.findViewById<View>(R.id.titleTextViewDivider)?.visibleIf(title.isNotNullOrBlank())
        itemView.findViewById<View>(R.id.topDivider)?.visibleIf(showTopDivider)
        itemView.findViewById<View>(R.id.bottomDivider)?.visibleIf(showBottomDivider)
        titleTextView?.title = title?:""
        titleTextView?.text = description?:""
        // Skipping setupWithItems when the picker already holds equal values avoids rebuilding it
        // on every rebind.
        if(!pickerView.itemsSameAsVals(minMaxValFormatters))
        pickerView?.setupWithItems(minMaxValFormatters)
        // The lambda reads onPickerItemSelected at selection time, so reassigning that var later
        // takes effect without rebinding.
        pickerView?.onPickerItemSelected = { pickerType, index -> onPickerItemSelected?.invoke(pickerType,index)  }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is CarrouselSelectorItem && title == oldItem.title&& identifier == oldItem.identifier

    /**
     * Background, divider flags and title are not compared here, and the title counts toward item
     * identity in areItemsTheSame instead.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is CarrouselSelectorItem && description == oldItem.description && identifier == oldItem.identifier && minMaxValFormatters == oldItem.minMaxValFormatters

}
