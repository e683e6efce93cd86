/*
 * Binds one day cell of a week strip: up to five text lines, an optional icon, optional vertical
 * bars, a fixed width and a circle whose fill and outline show priority and selection. setupWith
 * writes every value into the recycled view, and the two comparison methods let the list diff
 * decide whether to reuse or rebind the cell.
 */
package com.lordeza.pioneer.summary

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updateLayoutParams
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.VerticalBarsView
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.util.ColorUtil
import org.threeten.bp.LocalDate

class ItemWeekdaySummary(
    val date: LocalDate,
    val topUpperText: CharSequence? = null,
    val middleUpperText: CharSequence? = null,
    val bottomUpperText: CharSequence? = null,
    val bottomUpperIcon: Drawable? = null,
    val bottomTopText: CharSequence? = null,
    val bottomText: CharSequence? = null,
    val isSelected: Boolean = false,
    val isToday: Boolean = false,
    val eventPriority: EventPriority? = null,
    val showVerticalBarsView: Boolean = false,
    val verticalBarsColors: List<Int> = mutableListOf(),
    var verticalBarsPercentages: List<Float> = mutableListOf(),
    var width: Int? = null,
    var bottomUpperOptionalText: CharSequence? = null,
    val onItemClicked: (() -> Unit)? = null
) : DefaultAdapterItem(
    layoutRes = R.layout.item_week_day_summary
) {
    override fun setupWith(itemView: View) {
        itemView.apply {
            setLordezaOnClickListener(onItemClicked)
            // The cell is disabled when there is no click callback, so it follows the same
            // presence check as the listener.
            isEnabled = (onItemClicked != null)
            itemView.findViewById<AppCompatTextView>(R.id.topUpperText)?.text = topUpperText
            // Width is applied only when set; with null the container keeps whatever width its
            // layout params already have.
            this@ItemWeekdaySummary.width?.let {
                itemView.findViewById<View>(R.id.constraintLayoutWeekDayContainer)?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    width = it
                }
            }
            itemView.findViewById<VerticalBarsView>(R.id.verticalBarsView)?.run {
                // The lists are copied so the bars view never holds the item's own lists.
                fillColors = verticalBarsColors.toMutableList()
                fillValuePercentages = verticalBarsPercentages.toMutableList()
                visibleIf(showVerticalBarsView)
                // Posting defers the redraw until after this setup returns, so the bars view reads
                // colours, percentages and visibility that are already set.
                post {
                    notifyDataChanged()
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.middleUpperText)?.text = middleUpperText
            itemView.findViewById<AppCompatTextView>(R.id.bottomUpperOptionalText)?.run{
                text = bottomUpperOptionalText
                // This optional text shares the bars' visibility flag, so it only appears when the
                // bars do.
                visibleIf(showVerticalBarsView)
            }
            itemView.findViewById<AppCompatTextView>(R.id.bottomUpperText)?.run {
                // The icon takes precedence: with an icon the text is cleared, for example icon
                // plus text "3" shows only the icon.
                text = if (bottomUpperIcon != null) null else bottomUpperText
                setCompoundDrawablesWithIntrinsicBounds(bottomUpperIcon, null, null, null)
            }
            itemView.findViewById<AppCompatTextView>(R.id.bottomText)?.text = bottomText
            itemView.findViewById<AppCompatTextView>(R.id.bottomTopText)?.text = bottomTopText
            itemView.findViewById<View>(R.id.circleView)?.run {
                (background as? GradientDrawable)?.let {
                    // Fill comes from the event priority's colour resource when present; otherwise
                    // a selected day gets colorBackgroundSecondary and an unselected one is
                    // transparent. A selected day with a priority keeps the priority fill and adds
                    // the white outline.
                    val circleColor =
                        ColorStateList.valueOf(ColorUtil.getColor(eventPriority?.backgroundColor
                            ?: if (this@ItemWeekdaySummary.isSelected) R.color.colorBackgroundSecondary else R.color.colorTransparent))
                    if (this@ItemWeekdaySummary.isSelected) {
                        it.setStroke(getDpToPx(1), Color.WHITE)
                    } else {
                        // The zero-width stroke removes an outline left on a recycled view by a
                        // previously selected day.
                        it.setStroke(0, Color.TRANSPARENT)
                    }
                    it.color = circleColor
                }
            }
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Identity is the top text compared case-insensitively, so "MON" and "mon" match; a null
        // top text never matches, because the elvis turns the null result into false.
        return ((oldItem is ItemWeekdaySummary) && topUpperText?.toString()?.equalsIgnoreCase(oldItem.topUpperText?.toString()) ?: false)
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Each of the five texts must be non-null and equal ignoring case, so a cell with any of
        // them null is never judged unchanged and is rebound on every diff; the lists compare
        // element by element.
        return ((oldItem is ItemWeekdaySummary) && topUpperText?.toString()?.equalsIgnoreCase(oldItem.topUpperText?.toString()) ?: false
                && bottomUpperText?.toString()?.equalsIgnoreCase(oldItem.bottomUpperText?.toString()) ?: false
                && middleUpperText?.toString()?.equalsIgnoreCase(oldItem.middleUpperText?.toString()) ?: false
                && bottomUpperOptionalText?.toString()?.equalsIgnoreCase(oldItem.bottomUpperOptionalText?.toString()) ?: false
                && bottomText?.toString()?.equalsIgnoreCase(oldItem.bottomText?.toString()) ?: false
                && isSelected == oldItem.isSelected && isToday == oldItem.isToday && date == oldItem.date
                && eventPriority == oldItem.eventPriority
                && width == oldItem.width && showVerticalBarsView == oldItem.showVerticalBarsView
                && verticalBarsColors == oldItem.verticalBarsColors && verticalBarsPercentages == oldItem.verticalBarsPercentages
                )
    }
}
