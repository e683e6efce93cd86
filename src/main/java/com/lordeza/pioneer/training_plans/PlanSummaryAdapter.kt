/*
 * Shows a list of plan summaries as RecyclerView rows, putting each summary's title, subtitle and
 * description into its row's text views. Tapping a row passes that row's bound position and this
 * adapter to the supplied callback. The row count is read from the current planSummaries list.
 */
package com.lordeza.pioneer.training_plans

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R

/**
 * Adapter that presents some simple metadata about a plan
 */
class PlanSummaryAdapter(
        var planSummaries: List<PlanSummary>,
        private val itemClickListener: (Int, PlanSummaryAdapter) -> Unit
) : RecyclerView.Adapter<PlanSummaryAdapter.PlanSummaryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanSummaryViewHolder {
        // Passing false leaves attaching the inflated row to RecyclerView itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_plan_signup_summary, parent, false)
        return PlanSummaryViewHolder(
                view
        )
    }

    /**
     * Each bind looks up the three TextViews by id and sets a new click listener, so the click
     * carries the position of the latest bind.
     */
    override fun onBindViewHolder(holder: PlanSummaryViewHolder, position: Int) {
        holder.view.findViewById<TextView>(R.id.planTitle).text = planSummaries[position].title
        holder.view.findViewById<TextView>(R.id.planSubtitle).text = planSummaries[position].subtitle
        holder.view.findViewById<TextView>(R.id.planDescription).text = planSummaries[position].description
        holder.view.apply {
            setOnClickListener{
                itemClickListener(position, this@PlanSummaryAdapter)
            }
        }
    }

    /**
     * An empty list yields no rows.
     */
    override fun getItemCount(): Int {
        return planSummaries.size
    }

    class PlanSummaryViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * This adapter displays only title, subtitle and description.
     */
    data class PlanSummary(
            val id: Long,
            val title: String,
            val subtitle: String,
            val description: String,
            val score: Int
    )

}
