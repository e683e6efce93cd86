/*
 * Describes one row of the PDC section list and binds it to an item_pdc_section view. setupWith
 * fills in the title, wattage and range texts. It shows the bottom icon and the start circle only
 * when their values are set, passes the run colors to the pill strip, and sends taps to
 * onPdcClicked. The diff checks treat any two PdcItems as the same row and compare the shown
 * fields to decide whether the row needs binding again.
 */
package com.lordeza.pioneer.summary.pdc

import android.view.View

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.summary.CircleWithStroke
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class PdcItem(
    val topLeftTitle: CharSequence,
    val runsColorInts: IntArray,
    val wattage: CharSequence,
    val rangeTimeText: CharSequence,
    val leftBottomText: CharSequence,
    val leftCircleColor: Int? = null,
    val strokeCircleColor: Int? = null,
    val showBottomDivider: Boolean,
    @DrawableRes val leftBottomTextIconRes: Int? = null,
    val onPdcClicked: () -> (Unit)
    ): DefaultAdapterItem(R.layout.item_pdc_section) {

    override fun setupWith(itemView: View) {
        itemView.findViewById<AppCompatTextView>(R.id.topLeftTitle)?.apply {
            this.text = topLeftTitle
        }

        itemView.findViewById<AppCompatTextView>(R.id.topRightTextView)?.apply {
            this.text = wattage
        }

        itemView.findViewById<AppCompatTextView>(R.id.bottomRightTextView)?.apply {
            // A blank range text hides this view.
            this.visibleIf(rangeTimeText.isNotBlank())
            this.text = rangeTimeText
        }

        itemView.findViewById<AppCompatTextView>(R.id.bottomLeftTitle)?.apply {
            this.text = leftBottomText
        }
        itemView.findViewById<AppCompatImageView>(R.id.bottomLeftTitleIcon)?.apply {
            this.setImageDrawable(DrawUtil.getDrawable(leftBottomTextIconRes))
            this.visibleIf(leftBottomTextIconRes != null)
        }

        // Unlike the other lookups, this one asserts non-null, so the layout must contain
        // startMarker.
        itemView.findViewById<CircleWithStroke>(R.id.startMarker)!!.apply {
            this.visibleIf(leftCircleColor != null)
            // With no stroke color given, the stroke is transparent.
            this.strokeColorInt = strokeCircleColor ?: ColorUtil.getColor(R.color.colorTransparent )
            // notifyDataChanged runs only when a fill color is given.
            leftCircleColor?.let {
                this.fillColorInt = it
                this.notifyDataChanged()
            }
        }

        itemView.findViewById<PillHorizontalRectangles>(R.id.runsInSection)?.apply {
            fillColorsInts = runsColorInts
            this.notifyDataChanged()
        }

        itemView.findViewById<View>(R.id.bottomDivider)?.apply {
            this.visibleIf(showBottomDivider)
        }

        itemView.setLordezaOnClickListener(onPdcClicked)
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Any PdcItem matches any other, so rows differ only by content.
        return oldItem is PdcItem
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is PdcItem) {
            // The wattage and range texts are compared as strings, so styled text with the same
            // characters counts as equal. The color arrays use contentEquals because == on arrays
            // compares identity.
            topLeftTitle == oldItem.topLeftTitle &&
                    wattage.toString() == oldItem.wattage.toString() &&
                    rangeTimeText.toString() == oldItem.rangeTimeText.toString() &&
                    leftCircleColor == oldItem.leftCircleColor &&
                    strokeCircleColor == oldItem.strokeCircleColor &&
                    showBottomDivider == oldItem.showBottomDivider &&
                    leftBottomTextIconRes == oldItem.leftBottomTextIconRes &&
                    runsColorInts.contentEquals(oldItem.runsColorInts)
        } else {
            false
        }
    }
}
