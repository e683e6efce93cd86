/*
 * A list cell that shows an add icon and passes its collectionId to onAddWorkoutSelected when the
 * icon is tapped. In half-width mode, setupWith sizes the container to a third of the screen width
 * minus a double margin. It also sets a minimum height and moves the icon down. For diffing, items
 * with equal collectionId count as the same, and their contents always count as unchanged.
 */
package com.lordeza.pioneer.workout_lib

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.util.Util

data class AddWorkoutItem(
    var onAddWorkoutSelected: (collectionId: String) -> Unit,
    var collectionId: String,
    var isHalfWidth: Boolean = true
) : DefaultAdapterItem(R.layout.item_add) {

    override fun setupWith(itemView: View) {
        val addButtonSport = itemView.findViewById<AppCompatImageView>(R.id.addIcon)
        addButtonSport?.setOnClickListener {
            onAddWorkoutSelected.invoke(collectionId)
        }
        if (isHalfWidth) {
            val addIconContainer = itemView.findViewById<View>(R.id.addIconContainer)
            val containerlayoutParams = addIconContainer?.layoutParams
            // Integer division; for example, a 1080 px screen with margin_double at 48 px gives
            // (1080 - 48) / 3 = 344 px.
            containerlayoutParams?.width = (App.instance.resources.displayMetrics.widthPixels - App.instance.resources.getDimensionPixelOffset(R.dimen.margin_double)) / 3
            addIconContainer?.minimumHeight = Util.dpToPixel(126)

            // The safe cast yields null if the icon's params carry no margins, and the top margin
            // is then skipped.
            val layoutParams = addButtonSport?.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.topMargin = Util.dpToPixel(30)
            addButtonSport?.setLayoutParams(layoutParams)
            addIconContainer?.setLayoutParams(containerlayoutParams)
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is AddWorkoutItem && collectionId == oldItem.collectionId
    }

    /**
     * Always true, so once collectionId matches, a new callback or a new isHalfWidth value does
     * not trigger a rebind.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return true
    }

}
