/*
 * Describes one switch row in a reusable adapter list. setupWith binds the title, checked state
 * and divider to the inflated switch layout, and forwards toggles to
 * filterSelectionChangedListener along with the row's filterItemType. The diff methods treat rows
 * with the same filterItemType as the same item, and compare the displayed fields to detect
 * content changes.
 */
package com.lordeza.pioneer.filter

import android.view.View
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.DrawUtil

data class FilterBoolean(
    val title: String,
    val isChecked: Boolean,
    val filterItemType: FilterItemType,
    val hasCompanionPicker: Boolean = false,
    val hasBottomDividerPadding: Boolean = true,
    val filterSelectionChangedListener: (FilterItemType, Boolean) -> Unit
) : DefaultAdapterItem(R.layout.item_switch_material) {

    override fun setupWith(itemView: View) {
        val switchItem = itemView.findViewById<SwitchMaterial>(R.id.switchItem)
        // Detach the listener first so restoring the checked state doesn't fire a callback
        switchItem?.apply {
            setOnCheckedChangeListener(null)
            isChecked = this@FilterBoolean.isChecked
        }

        val switchBottomDivider = itemView.findViewById<View>(R.id.switchBottomDivider)
        switchBottomDivider?.apply {
            // The divider's visibility is the opposite of hasCompanionPicker.
            visibleIf(!hasCompanionPicker)

            setPadding(if (hasBottomDividerPadding) DrawUtil.marginNormal else 0, 0, 0, 0)
        }

        switchItem?.apply {
            this.text = this@FilterBoolean.title
            // Passes the new state together with this row's filterItemType, so one listener can
            // serve every filter row.
            setOnCheckedChangeListener { _, isChecked ->
                filterSelectionChangedListener(filterItemType, isChecked)
            }
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is FilterBoolean && filterItemType == oldItem.filterItemType
    }

    /**
     * Leaves out filterSelectionChangedListener, so a new lambda alone does not count as a content
     * change.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem is FilterBoolean) &&
            title == oldItem.title &&
            isChecked == oldItem.isChecked &&
            hasCompanionPicker == oldItem.hasCompanionPicker &&
            hasBottomDividerPadding == oldItem.hasBottomDividerPadding
    }
}
