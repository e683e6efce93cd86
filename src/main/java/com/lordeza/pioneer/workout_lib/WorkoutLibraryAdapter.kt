/*
 * Shows a mixed list of DefaultAdapterItem rows. Each item supplies its own layout, binds its own
 * view and decides whether it matches another item during diffing.
 */
package com.lordeza.pioneer.workout_lib

import android.view.View
import com.lordeza.pioneer.analysis.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.LordezaListAdapter

/**
 * Adapter for a vertical list of horizontal lists (collections).
 */
class WorkoutLibraryAdapter : LordezaListAdapter<DefaultAdapterItem>(
        areItemsTheSame = { old, new -> old.areItemsTheSame(new) },
        areContentsTheSame = { old, new -> old.areContentsTheSame(new) },
        getChangePayload = { _, new -> new }
) {

    override fun getItemViewForItem(item: DefaultAdapterItem) = item.layoutRes

    override fun onBindViewHolder(itemView: View, item: DefaultAdapterItem) = item.setupWith(itemView)

}
