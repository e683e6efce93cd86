/*
 * Describes one metric row of the run-recording screen as an adapter item. setupWith writes its
 * fields onto the run_recording_metric_item layout, and areItemsTheSame and areContentsTheSame
 * supply the identity and content checks between an old and a new item. Identity is the title
 * alone, while the content check compares most of the display fields. Each child view lookup is
 * null-tolerant, so a layout lacking one of the ids just skips that step.
 */
package com.lordeza.pioneer.run

import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

data class RunRecordingMetricItem(
    val title: CharSequence,
    val description: CharSequence? = null,
    val iconRes: Int? = null,
    val iconColor: Int? = null,
    val iconColorInt: Int? = null,
    var isSelected: Boolean = false,
    var item: Any? = null,
    var containerPadding: Int? = null,
    val minDescriptionWidth: Int? = null,
    val titleTextSize: Float? = null,
    val descriptionTextSize: Float? = null,
    val gravity: Int? = null,
    var verticalPadding: Int? = null,
    var horizontalPadding: Int? = null,
    var showLeftDivider: Boolean = false
) : DefaultAdapterItem(R.layout.run_recording_metric_item) {
    override fun setupWith(itemView: View) {
        val icon: AppCompatImageView? = itemView.findViewById(R.id.itemIcon)
        icon?.visibleIf(iconRes != null)
        // iconColor goes through ColorUtil.getColor and takes precedence over the raw
        // iconColorInt; with neither set, the tint list below is set to null.
        val tintColor = iconColor?.let { ColorUtil.getColor(it) } ?: iconColorInt

        icon?.imageTintList = tintColor?.let {
            ColorStateList.valueOf(it)
        }

        // With iconRes null the image is left untouched, and the icon is already hidden above.
        iconRes?.let {
            icon?.setImageResource(it)
        }

        // containerPadding overrides both axes; e.g. containerPadding null, verticalPadding 8 and
        // horizontalPadding null give 8 top and bottom and the quarter margin left and right.
        val vPadding = containerPadding ?: verticalPadding ?: DrawUtil.getMarginQuarter()
        val hPadding = containerPadding ?: horizontalPadding ?: DrawUtil.getMarginQuarter()
        itemView.setPadding(hPadding, vPadding, hPadding, vPadding)

        // The default is read with getDimensionPixelSize and applied with COMPLEX_UNIT_PX, so any
        // titleTextSize passed in must also be in pixels.
        val titleSize = titleTextSize ?: App.instance.resources.getDimensionPixelSize(R.dimen.text_title3).toFloat()
        val itemTitle: AppCompatTextView? = itemView.findViewById(R.id.itemTitle)
        itemTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)

        val descriptionSize = descriptionTextSize ?: App.instance.resources.getDimensionPixelSize(R.dimen.text_headline).toFloat()
        val itemDescription: AppCompatTextView? = itemView.findViewById(R.id.itemDescription)
        itemDescription?.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionSize)

        itemTitle?.text = title
        // A null description clears the text but leaves the view visible.
        itemDescription?.text = description

        val leftDivider: View? = itemView.findViewById(R.id.leftDivider)
        leftDivider?.visibleIf(showLeftDivider)
    }

    /**
     * Only the title identifies a row, so two metrics with equal titles count as the same item.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is RunRecordingMetricItem && oldItem.title == title
    }

    /**
     * title is settled by areItemsTheSame, and item and gravity are not part of this check.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is RunRecordingMetricItem &&
                oldItem.description == description &&
                oldItem.iconRes == iconRes &&
                oldItem.iconColor == iconColor &&
                oldItem.iconColorInt == iconColorInt &&
                verticalPadding == oldItem.verticalPadding &&
                oldItem.titleTextSize == titleTextSize &&
                oldItem.minDescriptionWidth == minDescriptionWidth &&
                descriptionTextSize == oldItem.descriptionTextSize &&
                horizontalPadding == oldItem.horizontalPadding &&
                containerPadding == oldItem.containerPadding &&
                oldItem.isSelected == isSelected &&
                oldItem.showLeftDivider == showLeftDivider
    }
}
