package com.lordeza.pioneer.custom_views.selector

import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.databinding.ItemBottomSheetOptionBinding
import com.lordeza.pioneer.extensions.visibleIf

/**
 * The options of an ItemSelectorView, one row each, the selected one with a check mark.
 */
class ItemSelectorAdapter(private val onItemClicked: (ItemSelector) -> Unit) : LordezaListAdapter<ItemSelector>(
    areItemsTheSame = { oldItem, newItem -> oldItem.any == newItem.any },
    areContentsTheSame = { oldItem, newItem -> oldItem == newItem }
) {

    override fun getItemViewForItem(item: ItemSelector): Int = R.layout.item_bottom_sheet_option

    override fun onBindViewHolder(itemView: View, item: ItemSelector) {
        val binding = ItemBottomSheetOptionBinding.bind(itemView)
        binding.textView.text = item.text
        binding.endIcon.setImageDrawable(getDrawable(R.drawable.ic_check))
        binding.endIcon.visibleIf(item.isSelected)
        itemView.setOnClickListener { onItemClicked(item) }
    }
}
