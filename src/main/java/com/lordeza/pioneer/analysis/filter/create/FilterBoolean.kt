/*
 * Describes one switch row in the create-filter list and binds it to a recycled view: setupWith
 * writes the label, checked state and bottom divider, then routes each toggle to onCheckChanged
 * along with this row's filterItem. The two comparison methods let the list diff match rows by
 * filterItem and redraw only when a visible field changes.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.view.View
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visibleIf
import kotlinx.android.synthetic.main.item_switch_material.view.*

data class FilterBoolean(val text: String,
                         val isChecked: Boolean,
                         val filterItem: FilterItemType,
                         val hasCompanionBelow: Boolean = false,
                        val onCheckChanged: (filterItem: FilterItemType, isChecked: Boolean) -> Unit)
    : CreateFilterAdapterItem(R.layout.item_switch_material){
    
    override fun setupWith(itemView: View) {
        // Cleared first so that setting isChecked on a recycled view does not fire a listener left
        // over from its previous binding.
        itemView.switchItem.setOnCheckedChangeListener(null)
        itemView.switchItem.isChecked = isChecked
        itemView.switchBottomDivider.visibleIf(!hasCompanionBelow)
        itemView.switchItem.text = text
        itemView.switchItem.setOnCheckedChangeListener { _, isChecked ->
            onCheckChanged(this.filterItem, isChecked)
        }
    }
    
    override fun areItemsTheSame(otherItem: CreateFilterAdapterItem) =
            otherItem is FilterBoolean && filterItem == otherItem.filterItem
    
    override fun areContentsTheSame(otherItem: CreateFilterAdapterItem) =
            otherItem is FilterBoolean
            && text == otherItem.text
            && isChecked == otherItem.isChecked
            && hasCompanionBelow == otherItem.hasCompanionBelow
    
}
