/*
 * Shows one insight inside a generic linear-layout list row and lets the insight decide how list
 * diffing treats it. setupWith empties the row's container and then adds whatever view the insight
 * inflates. Both comparison methods return false for items of any other class, and otherwise defer
 * to the insight's own checks.
 */
package com.lordeza.pioneer.summary.pdc.update

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.insights.InsightsTypeAble

/**
 * Default adapter item for any Insight based item.
 */
data class InsightsTypeAbleDefaultItem(
    val insight: InsightsTypeAble,
    val context: Context) :
    DefaultAdapterItem(R.layout.item_linear_layout) {

    override fun setupWith(itemView: View) {
        val linearLayout = itemView.findViewById<LinearLayoutCompat>(R.id.insightContent)
        // Clearing first stops views from an earlier bound insight from piling up when the row
        // view is reused.
        linearLayout?.removeAllViews()

        val inflater = LayoutInflater.from(context)
        // If setpuView returns null, the container is left empty.
        insight.setpuView(inflater)?.let {
            linearLayout?.addView(it)
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem !is InsightsTypeAbleDefaultItem) {
            return false
        }

        return oldItem.insight.areItemsTheSame(insight)
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem !is InsightsTypeAbleDefaultItem) {
            return false
        }

        return oldItem.insight.areContentsTheSame(insight)
    }
}
