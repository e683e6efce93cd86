/*
 * Binds a toggle-style header button whose checked state follows isHighlighted rather than the
 * user's taps. A tap is passed to onClick, and the toggle stays at isHighlighted until a new item
 * with a different value is bound.
 */
package com.lordeza.pioneer.summary.summary_chart

import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.util.DrawUtil

data class SummaryChartHeaderButtonItem(
    val title: String, val isHighlighted: Boolean, val forcedMarginEnd: Int = DrawUtil.getMarginNormal(), val onClick: () -> Unit
) :
    DefaultAdapterItem(layoutRes = R.layout.view_summary_chart_header_button) {

    override fun setupWith(itemView: View): Unit = with(itemView) {
        findViewById<ToggleButton>(R.id.toggleButton)?.apply {
            textOff = title
            textOn = title
            // The old listener is removed before isChecked is set, so restoring the state on a
            // recycled view doesn't run the previous item's revert logic.
            setOnCheckedChangeListener(null)
            isChecked = isHighlighted

            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginEnd = forcedMarginEnd
                layoutParams = this
            }

            setOnClickListener { onClick() }

            setOnCheckedChangeListener { buttonView, isChecked ->
                // Keep the checked state equal to isHighlighted; a click alone doesn't change the highlight.
                if (isHighlighted && !isChecked) {
                    buttonView?.isChecked = true
                }

                if (!isHighlighted && isChecked) {
                    buttonView?.isChecked = false
                }
            }
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is SummaryChartHeaderButtonItem

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is SummaryChartHeaderButtonItem &&
            oldItem.title == title &&
            oldItem.forcedMarginEnd == forcedMarginEnd &&
            oldItem.isHighlighted == isHighlighted
}
