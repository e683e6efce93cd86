/*
 * Shows the insight's tags as one hashtag line in a single text view.
 */
package com.lordeza.pioneer.insights.tags

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.insights.InsightsTypeAble

class TagInsight(val tags: List<String>) : InsightsTypeAble(R.layout.view_tag_insight) {

    override fun buildView(view: View?): View? {

        // For example, [run, trail] gives "#run, #trail". An empty list still gives "#", because
        // the prefix is always added.
        view?.findViewById<AppCompatTextView>(R.id.tagsTextView)?.text = tags.joinToString(prefix = "#", separator = ", #")

        return view
    }

}
