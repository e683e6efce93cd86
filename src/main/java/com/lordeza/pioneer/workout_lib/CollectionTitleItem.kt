/*
 * Shows the header row of a workout collection: its title, its description and a show-all action
 * that passes the collection back through the given callback. It also provides the checks the
 * adapters use when diffing lists. Two items are the same item when their collection ids match.
 * They have the same contents when title and source match. Collections whose source is SYSTEM get
 * a brand icon to the left of the title.
 */
package com.lordeza.pioneer.workout_lib

import android.content.Context
import android.util.TypedValue
import android.view.View
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.DefaultAdapterItem
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import kotlinx.android.synthetic.main.view_horizontal_title_description.view.*

/**
 * Item that displays the title of a collection.
 */
data class CollectionTitleItem(
        val workoutCollection: WorkoutCollection,
        val onShowAllClicked: (WorkoutCollection) -> Unit,
        val context: Context,
        override val layoutRes: Int = R.layout.view_horizontal_title_description
): DefaultAdapterItem(layoutRes) {

    override fun setupWith(itemView: View) {
        itemView.horizontalViewTitle.text = workoutCollection.title
        itemView.horizontalViewDescription.text = workoutCollection.description

        itemView.endIconView.text = context.getString(R.string.action_show_all)
        // The listener is set again on every bind. This replaces any listener left by an item that
        // was bound to this recycled view earlier.
        itemView.endIconView.setOnClickListener { onShowAllClicked(workoutCollection) }

        itemView.horizontalViewTitle.setCompoundDrawablesWithIntrinsicBounds(
                when (workoutCollection.source == Source.SYSTEM) {
                    true -> R.drawable.ic_brand_lordeza
                    // Resource id 0 means no drawable, which clears an icon left on a recycled
                    // view by a system collection.
                    false -> 0
                }, 0, 0, 0
        )

        // selectableItemBackground is looked up in the app theme, and its resource id is used as
        // the action's background so it shows the theme's standard touch feedback.
        val outValue = TypedValue()
        App.instance.theme.resolveAttribute(
                android.R.attr.selectableItemBackground, outValue, true
        )

        itemView.endIconView.setBackgroundResource(outValue.resourceId)
    }

    override fun areItemsTheSame(otherItem: DefaultAdapterItem): Boolean {
        return otherItem is CollectionTitleItem &&
                otherItem.workoutCollection.id == this.workoutCollection.id
    }

    override fun areContentsTheSame(otherItem: DefaultAdapterItem): Boolean {
        if (otherItem is CollectionTitleItem) {
            // Only title and source are compared here, and any other item type counts as different
            // content.
            return otherItem.workoutCollection.title == this.workoutCollection.title &&
                    otherItem.workoutCollection.source == this.workoutCollection.source
        }
        return false
    }
}
