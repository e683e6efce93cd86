package com.lordeza.pioneer.base.adapter

import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ItemBottomSheetOptionBinding
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

/**
 * The options of a LordezaBottomSheetFragment, one row each; a tap on a clickable row goes to
 * onClickListener.
 */
class LordezaBottomSheetAdapter(
    var onClickListener: ((LordezaBottomSheetOptionsAdapterItem) -> Unit)? = null
) : LordezaListAdapter<LordezaBottomSheetOptionsAdapterItem>(
    areItemsTheSame = { oldItem, newItem -> oldItem.text == newItem.text },
    areContentsTheSame = { oldItem, newItem -> oldItem == newItem }
) {

    override fun getItemViewForItem(item: LordezaBottomSheetOptionsAdapterItem): Int = R.layout.item_bottom_sheet_option

    override fun onBindViewHolder(itemView: View, item: LordezaBottomSheetOptionsAdapterItem) {
        val binding = ItemBottomSheetOptionBinding.bind(itemView)
        binding.textView.text = item.text
        binding.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.startDrawable, null, null, null)
        item.textColorRes?.let { binding.textView.setTextColor(ColorUtil.getColor(it)) }
        item.backgroundColorRes?.let { binding.itemBackground.setBackgroundColor(ColorUtil.getColor(it)) }
        binding.itemBackground.setPaddingRelative(
            item.startPadding,
            binding.itemBackground.paddingTop,
            binding.itemBackground.paddingEnd,
            binding.itemBackground.paddingBottom
        )

        // A selected option without an end icon of its own shows a check mark.
        val endDrawable = item.endDrawable ?: if (item.isSelected) getDrawable(R.drawable.ic_check) else null
        binding.endIcon.setImageDrawable(endDrawable)
        binding.endIcon.visibleIf(endDrawable != null)

        itemView.isClickable = item.clickable
        itemView.setOnClickListener {
            if (item.clickable) onClickListener?.invoke(item)
        }
    }
}
