/*
 * Shows subscription features as a table with one row per feature. setFeatures flattens the
 * groups, orders the features by access level and then by order, and stores the list that
 * getItemCount and onBindViewHolder read. Each bound row gets the title, a check in the member
 * column, and a free-column mark chosen from the feature's accessLevel string.
 */
package com.lordeza.pioneer.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.membership.SubscriptionAccessLevel
import com.lordeza.pioneer.model.SubscriptionFeature
import com.lordeza.pioneer.model.SubscriptionFeatureGroup

class IncludedFeaturesTableAdapter: RecyclerView.Adapter<IncludedFeaturesTableAdapter.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Starts empty, so the table has no rows until setFeatures replaces this list.
     */
    private var allFeatures: List<SubscriptionFeature> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_membership_included_feature_row, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val feature = allFeatures[position]
        with(holder.view){
            findViewById<TextView>(R.id.titleColumn)?.text = feature.title

            // The member column shows the same check on every row.
            findViewById<ImageView>(R.id.memberColumn)?.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_check_green)
            )

            findViewById<ImageView>(R.id.freeColumn)?.let { freeColumn ->
                val freeMark = when{
                    feature.accessLevel == SubscriptionAccessLevel.DATA_ONLY.backendStr -> R.drawable.ic_check_green
                    feature.accessLevel == SubscriptionAccessLevel.PIONEER.backendStr -> R.drawable.ic_pioneer_mark
                    feature.accessLevel == SubscriptionAccessLevel.PREVIEW.backendStr -> R.drawable.ic_free_preview_mark
                    else -> null
                }.exhaustive()?.let {
                    ContextCompat.getDrawable(context, it)
                }
                freeColumn.setImageDrawable(freeMark)
            }
        }

    }

    override fun getItemCount(): Int = allFeatures.size

    fun setFeatures(featureGroupList: List<SubscriptionFeatureGroup>) {
        // Groups with null features add nothing. Levels that don't resolve are grouped under null
        // and sorted last through Int.MAX_VALUE. For example, strengths 1, 3 and then null come
        // out in that order, and each group is sorted by order.
        allFeatures = featureGroupList
                .fold(mutableListOf<SubscriptionFeature>(), { acc, featureGroup ->
                    acc.addAll(featureGroup.features.orEmpty())
                    acc
                })
                .groupBy { SubscriptionAccessLevel.getFromBackendStrOrNull(it.accessLevel) }
                .toList()
                .sortedBy { it.first?.accessLevelStrength ?: Int.MAX_VALUE }
                .flatMap { it.second.sortedBy { it.order } }
        // A full refresh, since the whole list is replaced.
        notifyDataSetChanged()
    }
}
