/*
 * Extends the shared adapter so that a header item whose text field already shows the payload
 * value is not bound again.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.training_plans.planbuilder.items.PlanBuilderHeaderItem

class PlanBuilderAdapter() : DefaultAdapter() {
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ){
        if(getItem(position) is PlanBuilderHeaderItem){
            val value = payloads.firstOrNull()
            val currentViewValue = holder.itemView.run {
                findViewById<TextInputEditText>(R.id.stringInput)
                    ?.text
                    ?.toString()

            }

            // When the first payload equals the field text, the bind is skipped. A missing field
            // gives null, and an empty payload list also gives null, so those two cases match and
            // skip.
            if(value==currentViewValue) return
        }

        super.onBindViewHolder(holder, position, payloads)

    }
}
