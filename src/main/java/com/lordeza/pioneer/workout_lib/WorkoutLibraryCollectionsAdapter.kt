/*
 * Shows a vertical list of collection information, handing layout choice, binding and diff checks
 * to each DefaultAdapterItem, in the same way as WorkoutLibraryAdapter.
 */
package com.lordeza.pioneer.workout_lib

import android.view.View
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.LordezaListAdapter

/**
 * Adapter for a vertical list of collections information.
 */
class WorkoutLibraryCollectionsAdapter : LordezaListAdapter<DefaultAdapterItem>(
        areItemsTheSame = { old, new -> old.areItemsTheSame(new) },
        areContentsTheSame = { old, new -> old.areContentsTheSame(new) },
        getChangePayload = { _, new -> new }
) {

    override fun getItemViewForItem(item: DefaultAdapterItem) = item.layoutRes

    override fun onBindViewHolder(itemView: View, item: DefaultAdapterItem) = item.setupWith(itemView)

}

/**
 * getDimensionPixelSize turns margin_quarter into a whole number of pixels. Because it reads
 * through App.instance, that instance must exist before this file's top-level properties are first
 * initialised.
 */
private val quarterPadding = App.instance.resources.getDimensionPixelSize(R.dimen.margin_quarter)
