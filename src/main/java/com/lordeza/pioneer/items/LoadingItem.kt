/*
 * A placeholder row with no data: any two LoadingItems match both as items and as contents, and
 * binding sets nothing.
 */
package com.lordeza.pioneer.items

import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

class LoadingItem : DefaultAdapterItem(R.layout.item_loading) {

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is LoadingItem

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is LoadingItem

    override fun setupWith(itemView: View) {}
}
