/*
 * Adapter item that shows a titled circle of letters in an item_circle_day row. setupWith finds
 * the CircleDayWithTitle in the row, copies the title, letters and colors onto it, refreshes it
 * and attaches the click callback. The list diff treats items with the same title as the same row
 * and compares only letters and colors as content.
 */
package com.lordeza.pioneer.training_plans.createflow.steps

import android.view.View

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.CircleDayWithTitle
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.util.ColorUtil

class CircleWorkoutDayItem(
    val title: String = "",
    val letters: List<String> = mutableListOf(),
    val backgroundColors: List<Int> = mutableListOf(),
    val backgroundOutlineColor: Int = ColorUtil.getColor(R.color.colorWhite),
    val foregroundCircleColor: Int? = null,
    val onItemClicked: (() -> Unit)? = null
): DefaultAdapterItem(R.layout.item_circle_day) {

    override fun setupWith(itemView: View) {
        itemView.findViewById<CircleDayWithTitle>(R.id.circleDayWithTitle)?.apply {
            titleText = title
            circleLetters = letters
            circleColors = backgroundColors
            emptyOutlineCircleColor = backgroundOutlineColor
            foregroundCirclePaintColor = foregroundCircleColor
            // Called only after every property has been assigned, so the refresh sees the full new
            // state.
            notifyDataChanged()
            setLordezaOnClickListener(onItemClicked)
        }
    }

    /**
     * Identity rests on the title alone, so two items with the same title count as one row.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem) = oldItem is CircleWorkoutDayItem && oldItem.title == title

    /**
     * Only letters and backgroundColors are compared; a change to the outline color, the
     * foreground color or the click callback on its own does not mark the contents as changed.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is CircleWorkoutDayItem &&
                oldItem.letters == letters &&
                oldItem.backgroundColors == backgroundColors
    }
}
