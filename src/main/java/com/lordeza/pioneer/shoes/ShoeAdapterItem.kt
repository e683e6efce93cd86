/*
 * Binds one shoe record to the item_shoe row layout and tells the list adapter how rows compare
 * during diffing. setupWith fills the row's views, sets its background and click handlers, and
 * applies the divider margin each time a row is bound. areItemsTheSame matches rows by shoe id.
 * areContentsTheSame decides whether a matched row needs redrawing by comparing the shoe fields
 * the row shows, plus the unit and margin.
 */
package com.lordeza.pioneer.shoes

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.getFullName
import com.lordeza.pioneer.model.getTotalDistance
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.MeasurementUnit

data class ShoeAdapterItem(
    val shoe : Apparel,
    val unit: MeasurementUnit,
    val marginStart: Int? = null,
    val nonNullContext: Context,
    val backgroundcolor: Int = ColorUtil.getColor(R.color.colorBackgroundSecondary),
    private val itemClickListener: () -> Unit,
    private val onLongClickListener: () -> Unit
) : DefaultAdapterItem(layoutRes = R.layout.item_shoe) {

    override fun setupWith(itemView: View) {
        itemView.setBackgroundColor(backgroundcolor)
        with(itemView) {
            findViewById<ImageView>(R.id.checkImage)?.apply {
                setColorFilter(ColorUtil.getColor(R.color.colorBlue))
                visibleIf(shoe.default)
            }
            // Returning true marks the long press as consumed, so Android does not also send a
            // click after it.
            setOnLongClickListener {
                onLongClickListener()
                true
            }
            setOnClickListener {
                itemClickListener()
            }
            findViewById<TextView>(R.id.name)?.apply {
                text = shoe.model.getFullName()
            }
            findViewById<TextView>(R.id.nickname)?.apply {
                text = shoe.nickname.orIfNullOrEmpty(shoe.model.getFullName())
            }

            // Both distances are formatted in the same unit, so the row reads as distance used
            // over limit, joined with " / ".
            val mileage = DistanceMetric(shoe.getTotalDistance(), unit, 0).getFormattedStringWithUnit(nonNullContext)
            val max = DistanceMetric(shoe.distanceLimit, unit, 0).getFormattedStringWithUnit(nonNullContext)
            findViewById<TextView>(R.id.mileage)?.apply {
                text = "$mileage / $max"
                setTextColor(shoe.getShoeDistanceColorIntWarning())
            }
            // The start margin is written on every bind, falling back to 0 when marginStart is
            // null, so a reused view does not keep a margin from an earlier item.
            val divider = findViewById<View?>(R.id.divider)
            val params = divider?.layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = marginStart ?: 0
            // Assigning layoutParams back is what makes the view lay itself out again with the new
            // margin.
            divider?.layoutParams = params
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is ShoeAdapterItem && this.shoe.id == oldItem.shoe.id
    }

    /**
     * backgroundcolor and the listeners are not compared, so a change to only those leaves the row
     * as it is.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is ShoeAdapterItem &&
                this.shoe.retired == oldItem.shoe.retired &&
                this.shoe.model == oldItem.shoe.model &&
                this.shoe.size == oldItem.shoe.size &&
                this.shoe.nickname == oldItem.shoe.nickname &&
                this.shoe.distanceLimit == oldItem.shoe.distanceLimit &&
                this.shoe.default == oldItem.shoe.default &&
                this.shoe.model.getFullName() == oldItem.shoe.model.getFullName() &&
                this.shoe.getTotalDistance() == oldItem.shoe.getTotalDistance() &&
                this.unit == oldItem.unit &&
                this.marginStart == oldItem.marginStart
    }
}
