/*
 * Gives grid insights a shared layout. buildView puts whatever view a subclass returns from
 * setupLeftView into the left frame, sets the sub-header to the title and shows gridItems in a
 * recycler through a new DefaultAdapter.
 */
package com.lordeza.pioneer.insights.reusable

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.insights.InsightsTypeAble

abstract class BaseGridInsight(val totals: List<Int>,
                               val totalsColorInts: List<Int>,
                               val gridItems: List<TitleDescIconItem>,
                               val title: String,
                               val context: Context) : InsightsTypeAble(R.layout.view_grid_insight) {

    abstract fun setupLeftView(): View

    override fun buildView(view: View?): View? {
        // setupLeftView runs even when view is null; the chart is then built but never attached,
        // and null is returned.
        val leftView = setupLeftView()
        // Each lookup is a safe call, so a layout without one of these ids skips that step instead
        // of failing.
        view?.findViewById<FrameLayout>(R.id.startGridInsightFrame)?.addView(leftView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        view?.findViewById<AppCompatTextView>(R.id.startViewSubHeader)?.text = title

        val gridInsightAdapter = DefaultAdapter()
        gridInsightAdapter.submitList(gridItems)

        view?.findViewById<RecyclerView>(R.id.gridRecycler)?.adapter = gridInsightAdapter
        return view
    }

}
