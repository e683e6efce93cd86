/*
 * Binds a chart header made of a title, an optional filter icon and a row of toggle buttons shown
 * through a nested DefaultAdapter. Content equality checks the title, then each button by
 * position, and for the filter callback only whether one exists.
 */
package com.lordeza.pioneer.summary.summary_chart

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf

data class SummaryChartHeaderItem(
    val title: String,
    val buttons: List<SummaryChartHeaderButtonItem>,
    val marginBottom: Int = getDpToPx(6),
    val onFilterIconClicked: (() -> Unit)? = null
) :
    DefaultAdapterItem(layoutRes = R.layout.view_summary_chart_header) {

    override fun setupWith(itemView: View) = with(itemView) {
        layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Qualified with the item so the value comes from this header rather than from the
            // layout params receiver of apply.
            bottomMargin = this@SummaryChartHeaderItem.marginBottom
        }
        findViewById<TextView>(R.id.metricText)?.text = title

        findViewById<View>(R.id.filterIcon)?.apply {
            visibleIf(onFilterIconClicked != null)
            setLordezaOnClickListener(onFilterIconClicked)
        }

        // A new adapter is created on every bind, so the button list is rebuilt from scratch
        // rather than diffed against the previous buttons.
        val adapter = DefaultAdapter()

        findViewById<RecyclerView>(R.id.toggleButtonsRecycler)?.adapter = adapter

        adapter.submitList(buttons)
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is SummaryChartHeaderItem

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Lists of different sizes differ at once. Otherwise zip pairs the buttons by position,
        // and any pair whose title, margin or highlight differs marks the header as changed.
        if (oldItem !is SummaryChartHeaderItem || oldItem.title != title || oldItem.buttons.size != buttons.size) {
            return false
        } else {
            oldItem.buttons.zip(buttons).forEach { (oldItem, newItem) ->
                if (!oldItem.areContentsTheSame(newItem)) {
                    return false
                }
            }
        }

        return (onFilterIconClicked == null) == (oldItem.onFilterIconClicked == null)
    }
}
