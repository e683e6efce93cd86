/*
 * Builds an insight card that lists `TitleSubtitleDescription` rows in a `RecyclerView` with
 * dividers between them.
 */
package com.lordeza.pioneer.insights.power

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.insights.InsightsTypeAble

class PowerDurationHighlight(val items:List<TitleSubtitleDescription>,
                             val context: Context
): InsightsTypeAble(R.layout.view_impactful_run_sections) {

    /**
     * When no view is passed in, nothing is bound and null is returned.
     */
    override fun buildView(view: View?) : View? {
        val adapter = ImpactfulRunSectionAdapter()
        adapter.submitList(items)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.addDividerItemDecorator(
            R.dimen.margin_double_plus_half
        )
        return view
    }
}
