/*
 * Describes one selectable card row for a reusable list adapter. It carries a title, a
 * description, an image, a background colour, vertical margins and an optional click action, and
 * writes them into the item_summary_training_status layout. The two comparison overrides decide
 * identity and equality against a previous item, and setupWith fills the views.
 */
package com.lordeza.pioneer.summary.trainingphase

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class SummaryTrainingStatusPhaseOption(
    val title: CharSequence,
    val description: CharSequence,
    val drawable: Drawable?,
    val cardBackgroundColor: Int = ColorUtil.getColor(R.color.colorBackground),
    val marginTop: Int = DrawUtil.marginQuarter,
    val marginBottom: Int = DrawUtil.marginQuarter,
    val onClickListener: (() -> Unit)? = null,
) : DefaultAdapterItem(
    layoutRes = R.layout.item_summary_training_status
) {

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Identity rests on the title alone, so two options with equal titles count as the same
        // row.
        return oldItem is SummaryTrainingStatusPhaseOption && title == oldItem.title
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Titles and descriptions compare as plain strings, so span styling is ignored. The
        // drawable, margins and click action are not compared, so a change to only those is not a
        // content change.
        return oldItem is SummaryTrainingStatusPhaseOption &&
            title.toString() == oldItem.title.toString() &&
            description.toString() == oldItem.description.toString() &&
            cardBackgroundColor == oldItem.cardBackgroundColor
    }

    override fun setupWith(itemView: View) {
        // The listener is attached on every bind, and a click does nothing when onClickListener is
        // null.
        itemView.setOnClickListener { onClickListener?.invoke() }
        itemView.findViewById<View>(R.id.cardContainer)
            ?.setBackgroundColor(cardBackgroundColor)
        if (itemView is MaterialCardView) {
            // Margins apply only when the root is a MaterialCardView, and its layout params must
            // then be MarginLayoutParams or the cast throws.
            itemView.layoutParams = (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = marginTop
                bottomMargin = marginBottom
            }
        }
        itemView.findViewById<AppCompatImageView>(R.id.startImageview)
            ?.setImageDrawable(drawable)
        itemView.findViewById<AppCompatTextView>(R.id.title)
            ?.text = title
        itemView.findViewById<AppCompatTextView>(R.id.description)
            ?.text = description
    }
}
