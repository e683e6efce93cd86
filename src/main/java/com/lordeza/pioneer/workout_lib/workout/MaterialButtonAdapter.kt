/*
 * Shows a list of MaterialButtonItem entries as pill-shaped buttons with the item's icon and text.
 * A click passes the item's attached value to one optional shared callback. Items are compared by
 * data-class equality.
 */
package com.lordeza.pioneer.workout_lib.workout

import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter

class MaterialButtonAdapter(
    val onClickListener: ((Any?) -> Unit)? = null
) : LordezaListAdapter<MaterialButtonItem>(
    { oldItem, newItem -> oldItem == newItem }
) {

    override fun getItemViewForItem(item: MaterialButtonItem): Int {
        return R.layout.item_material_button
    }

    override fun onBindViewHolder(itemView: View, item: MaterialButtonItem) {
        itemView.findViewById<MaterialButton>(R.id.button)?.apply {
            icon = ContextCompat.getDrawable(App.instance, item.iconRes)
            text = item.textString
            post {
                // Height is known only after layout, so the radius is set in a posted block: a 48
                // px tall button gets a radius of 24 and fully rounded ends.
                cornerRadius = this.height / 2
            }
            setOnClickListener {
                onClickListener?.invoke(item.any)
            }
        }
    }
}
