/*
 * Shows LibraryCollectionItem cards in a list. Two rows count as the same when their collection
 * ids match. A row is unchanged when its title, image URL and beat flag all match. Each item
 * chooses its own layout and binds itself.
 */
package com.lordeza.pioneer.workout_lib

import android.view.View
import com.lordeza.pioneer.base.adapter.LordezaListAdapter

class LibraryCollectionsAdapter : LordezaListAdapter<LibraryCollectionItem>(
    { oldItem, newItem -> oldItem.collection.id == newItem.collection.id },
    { oldItem, newItem -> oldItem.collection.title == newItem.collection.title &&
            oldItem.collection.imageUrl == newItem.collection.imageUrl &&
            oldItem.doBeatAnimation == newItem.doBeatAnimation
    },
    { _, newItem -> newItem }
) {
    override fun getItemViewForItem(item: LibraryCollectionItem): Int {
        return item.layoutRes
    }

    override fun onBindViewHolder(itemView: View, item: LibraryCollectionItem) {
        item.setupWith(itemView)
    }
}
