/*
 * Binds a list of add-block items to views, with each item picking its own layout and setup, and
 * routes taps on workout-block cards to the two callbacks passed in.
 */
package com.lordeza.pioneer.workoutbuilder.addblock

import android.content.Context
import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.model.Workout

class AddBlockAdapter(var onMenuItemTapped: (PreconfiguredWorkoutBlockType?, Workout.Block) -> Unit, var onBlockSelected: (Workout.Block) -> Unit, val dynamicContext: () -> Context)
    : LordezaListAdapter<AddBlockItem>(
        areItemsTheSame = { oldItem, newItem -> oldItem::class.java ==  newItem::class.java },
        areContentsTheSame = { oldItem, newItem -> oldItem == newItem },
        getChangePayload = { oldItem, newItem -> newItem }) {

    override fun getItemViewForItem(item: AddBlockItem): Int {
        return item.layoutRes
    }

    override fun onBindViewHolder(itemView: View, item: AddBlockItem) {
        item.setupWith(itemView, dynamicContext)

        // Only workout-block rows get click handlers, and if findViewById finds no view, that part
        // of the row gets no handler.
        if(item is WorkoutBlockItem) {
            itemView.findViewById<View>(R.id.libraryCardView)?.setOnClickListener {
                onBlockSelected(item.block)
            }

            itemView.findViewById<View>(R.id.menuContainer)?.setOnClickListener {
                onMenuItemTapped(item.preconfiguredWorkoutBlockType, item.block)
            }
        }
    }
}
