/*
 * A list row that hosts a nested horizontal RecyclerView of workouts followed by addWorkoutItems.
 * setupWith creates one DefaultAdapter per item and reuses it on later binds, then submits the
 * mapped rows. The viewPool is shared across nested lists. For diffing, two rows are the same item
 * when their workouts have equal sets of collectionId, and they have the same contents when the
 * workout lists are equal.
 */
package com.lordeza.pioneer.workout_lib

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

data class LibraryWorkoutItem(
    val collectionId: String?,
    val workouts: List<Workout>,
    val addWorkoutItems: List<AddWorkoutItem>,
    var onWorkoutSelected: (Workout) -> Unit,
    val viewPool: RecyclerView.RecycledViewPool,
    val context: Context,
    val backgroundColor: Int = ColorUtil.getColor(R.color.colorTransparent),
    override val layoutRes: Int = R.layout.fragment_horizontal_recycler
) : DefaultAdapterItem(layoutRes = layoutRes) {

    var adapter: DefaultAdapter? = null

    override fun setupWith(itemView: View) {
        // The adapter is created once per item instance and kept across rebinds.
        if(adapter == null){
            adapter = DefaultAdapter()
        }

        itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, DrawUtil.marginNormal)
        itemView.setBackgroundColor(backgroundColor)

        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)

        // newAdapter is true when the view already holds a DefaultAdapter from an earlier bind, so
        // the pool is set only on the first bind.
        var newAdapter = false
        if(recyclerView?.adapter is DefaultAdapter)
            newAdapter = true

        recyclerView?.adapter = adapter

        if(!newAdapter){
            recyclerView?.setRecycledViewPool(viewPool)
        }

        // Each lambda reads the var onWorkoutSelected when it is invoked, so reassigning it
        // applies without resubmitting.
        adapter?.submitList(workouts.map { WorkoutLibraryItem(it, onWorkoutSelected = { workout -> onWorkoutSelected.invoke(workout)}, true, context = context) } + addWorkoutItems)
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem is LibraryWorkoutItem){
            // Sets ignore order and duplicates; for example, ids [a,b] and [b,a,a] count as the
            // same item.
            val currentWorkoutIds = this.workouts.map { it.collectionId }.toSet()
            val otherWorkoutIds = oldItem.workouts.map { it.collectionId }.toSet()
            return currentWorkoutIds == otherWorkoutIds
        }
        return false
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // List equality is order-sensitive and relies on Workout's equals.
        return oldItem is LibraryWorkoutItem && oldItem.workouts == this.workouts
    }

}
