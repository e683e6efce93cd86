/*
 * Binds each ActivityInsightGroup to an item_insight row. The group type's display name becomes
 * the title, the subtitle becomes the text, and each insight in the group adds its own view to the
 * row's content container. The base adapter diffs lists with the two lambdas passed to it. An
 * optional callback receives the group's article when the end icon is tapped.
 */
package com.lordeza.pioneer.insights

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView
import com.lordeza.pioneer.util.LordezaArticle

/**
 * Two groups count as the same item when their type and insights list are equal. Their contents
 * match only when the whole groups are equal.
 */
class InsightsAdapter(
    val context: Context,
    val onInfoClicked: ((LordezaArticle) -> Unit)? = null
) : LordezaListAdapter<ActivityInsightGroup>({ old, new -> new.insightGroupType == old.insightGroupType &&
        old.insights == new.insights}, {old, new -> old == new}) {

    override fun getItemViewForItem(item: ActivityInsightGroup): Int = R.layout.item_insight

    override fun onBindViewHolder(itemView: View, item: ActivityInsightGroup) {
        itemView.findViewById<HorizontalTitleDescriptionView>(R.id.insightTitleDescriptionIcon).titleString = item.insightGroupType.getDisplayName(context)
        // A null subtitle is shown as an empty string, so a recycled row never keeps text from an
        // earlier group.
        itemView.findViewById<HorizontalTitleDescriptionView>(R.id.insightTitleDescriptionIcon).textString = item.subTitle ?: ""

        // Only groups with a lordezaArticle get the info icon; null clears any icon left on a
        // recycled view.
        itemView.findViewById<HorizontalTitleDescriptionView>(R.id.insightTitleDescriptionIcon).setEndIcon(item.insightGroupType.lordezaArticle?.let {
            ContextCompat.getDrawable(App.instance, R.drawable.ic_info_blue)
        })

        // The click passes the group's lordezaArticle, so a listener is set only when both that article
        // and a callback exist.
        if (item.insightGroupType.lordezaArticle != null && onInfoClicked != null) {

            itemView.findViewById<HorizontalTitleDescriptionView>(R.id.insightTitleDescriptionIcon).setOnEndIconClickedListener {
                onInfoClicked.invoke(item.insightGroupType.lordezaArticle)
            }
        }
        else {
            itemView.findViewById<HorizontalTitleDescriptionView>(R.id.insightTitleDescriptionIcon).setOnClickListener(null)
        }

        // Rows are recycled, so the container is emptied before it is refilled; without this,
        // insight views from a previous group would pile up.
        itemView.findViewById<LinearLayoutCompat>(R.id.insightsContent).removeAllViews()
        item.insights.forEach {
            // Each insight builds its view from the inflater through setpuView; a null result adds
            // nothing to the row.
            val insightsTypeAverage = it.setpuView(LayoutInflater.from(context))
            insightsTypeAverage?.let {
                itemView.findViewById<LinearLayoutCompat>(R.id.insightsContent).addView(it)
            }
        }
    }
}
