package com.lordeza.pioneer.insights.power

import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.databinding.ItemLeftTitleSubtitleRightDescriptionBinding

/**
 * Rows of the power duration highlight: title over subtitle on the left, the description on the
 * right.
 */
class ImpactfulRunSectionAdapter : LordezaListAdapter<TitleSubtitleDescription>(
    { oldItem, newItem -> oldItem == newItem },
    { oldItem, newItem -> oldItem == newItem }
) {
    override fun getItemViewForItem(item: TitleSubtitleDescription): Int =
        R.layout.item_left_title_subtitle_right_description

    override fun onBindViewHolder(itemView: View, item: TitleSubtitleDescription) {
        val binding = ItemLeftTitleSubtitleRightDescriptionBinding.bind(itemView)
        binding.titleLeftTop.text = item.title
        binding.captionLeftBottom.text = item.subtitle
        binding.descriptionEnd.text = item.decription
    }
}
