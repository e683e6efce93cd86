/*
 * Binds one week of a training plan phase onto a recycled list row that can be collapsed or
 * expanded. setupWith resets the row's listeners and drag helper, then fills three lists: the day
 * list, a one-row metrics grid and a seven-column workout structure grid. It also sets the expand
 * label, the menu button and whether the expanded container is visible. areItemsTheSame and
 * areContentsTheSame let a diffing adapter match weeks by phase and week index and rebind only
 * when flags, chart data or child lists change. An expanded week also stores its title's screen
 * position in shared companion state after a delay.
 */
package com.lordeza.pioneer.training_plans.planbuilder.items

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.BarData
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.reusable.GridSpacingItemDecoration
import com.lordeza.pioneer.training_plans.createflow.steps.CircleWorkoutDayItem
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.DayEditableAdapter

class TrainingPlanExpandableWeekItem(
        val phaseIndex: Int,
        val weekIndex: Int,
        val trainingPlanWeeksBarData: BarData,
        val dayItems: List<DefaultAdapterItem>,
        val isExpanded: Boolean = false,
        val weekMetrics: List<DefaultAdapterItem>,
        val circleWorkoutDayItems: List<CircleWorkoutDayItem>,
        val isEditable: Boolean = false,
        val onWeekMenuItemTapped: (() -> Unit)? = null,
        val onExpandedClicked: (() -> Unit)? = null,
        val weekDaysAdapter: DayEditableAdapter? = null,
        val mItemTouchHelper: ItemTouchHelper? = null
) : DefaultAdapterItem(
        R.layout.item_training_plan_expandable_week) {

    companion object {
        /**
         * Shared by every instance, so whichever expanded week finishes its delayed measurement
         * last sets it; it stays null until one has been measured.
         */
        var expandedItemTopOnScreen: Int? = null
        const val DAYS_OF_WEEK = 7
    }

    /**
     * Reused buffer for getLocationOnScreen, where index 1 receives the y coordinate.
     */
    var weekTitlePositionArray = IntArray(2)

    /**
     * Each item instance owns its own adapters, so a new instance for the same week swaps fresh
     * adapters onto the recycled view.
     */
    private val weekMetricsAdapter = DefaultAdapter()
    private val weeklyStructure = DefaultAdapter()

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Identity needs both indexes, so week 3 of phase 0 and week 3 of phase 1 count as
        // different rows.
        return oldItem is TrainingPlanExpandableWeekItem && oldItem.weekIndex == weekIndex  && oldItem.phaseIndex == phaseIndex
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Sizes are checked before each zip because zip stops at the shorter list, so a list that
        // only gained entries would otherwise compare equal.
        return oldItem is TrainingPlanExpandableWeekItem && isExpanded == oldItem.isExpanded && isEditable == oldItem.isEditable && trainingPlanWeeksBarData == oldItem.trainingPlanWeeksBarData && dayItems == oldItem.dayItems && circleWorkoutDayItems.size == oldItem.circleWorkoutDayItems.size &&
                (circleWorkoutDayItems zip oldItem.circleWorkoutDayItems).all { (thisItem, otherItem) ->
                    thisItem.areContentsTheSame(otherItem)
                } && weekMetrics.size == oldItem.weekMetrics.size &&
                (weekMetrics zip oldItem.weekMetrics).all { (thisItem, otherItem) ->
                    thisItem.areContentsTheSame(otherItem)
        }
    }

    override fun setupWith(itemView: View) {
        val expandableTextView = itemView.findViewById<AppCompatTextView>(R.id.expandableTextView)
        // The row view may be recycled from another week, so the old click listener is cleared
        // before a new one is set.
        expandableTextView.setOnClickListener(null)

        // Detaching first means a collapsed or read-only week ends up with no drag support, and
        // the helper is never left on an earlier list.
        mItemTouchHelper?.attachToRecyclerView(null)
        val daysRecyclerView = itemView.findViewById<RecyclerView>(R.id.daysRecyclerView)
        // The adapter is assigned only when it differs, so rebinding the same item does not reset
        // the list.
        if (daysRecyclerView.adapter != weekDaysAdapter) daysRecyclerView.adapter = weekDaysAdapter
        if (isEditable && isExpanded) {
            daysRecyclerView?.let {
                itemView.logd("Attachinguito")
                mItemTouchHelper?.attachToRecyclerView(it)
                // Clipping is turned off on the list and its parent so dragged day rows can be
                // drawn beyond their bounds.
                it.clipToPadding = false
                (itemView.parent as? ViewGroup)?.clipChildren = false
            }
        }

        val weekMetricsRecyclerView = itemView.findViewById<RecyclerView>(R.id.weekMetricsRecycler)
        if (weekMetricsRecyclerView.adapter != weekMetricsAdapter) weekMetricsRecyclerView.adapter = weekMetricsAdapter
        // One column per metric keeps all metrics on one row, for example four metrics give four
        // columns.
        weekMetricsRecyclerView.layoutManager = GridLayoutManager(itemView.context, weekMetrics.size)
        // The spacing decoration is added only once, so repeated binds do not stack spacing.
        if (weekMetricsRecyclerView.itemDecorationCount == 0) weekMetricsRecyclerView.addItemDecoration(GridSpacingItemDecoration(weekMetrics.size, 0, false))

        weekMetricsAdapter.submitList(weekMetrics)

        val weekTitle = itemView.findViewById<AppCompatTextView>(R.id.weekTitle)
        // The title is the singular form of the weeks plural followed by weekIndex, for example
        // index 2 ends in " 2".
        weekTitle.text = "${App.instance.resources.getQuantityText(R.plurals.title_weeks_duration, 1)} $weekIndex"

        val weekWorkoutsRecycler = itemView.findViewById<RecyclerView>(R.id.weeklyWorkoutStructureRecycler)
        if (weekWorkoutsRecycler.adapter != weeklyStructure) weekWorkoutsRecycler.adapter = weeklyStructure
        // One column per day of the week.
        weekWorkoutsRecycler.layoutManager = GridLayoutManager(itemView.context, DAYS_OF_WEEK)


        weeklyStructure.submitList(circleWorkoutDayItems)

        expandableTextView.setLordezaOnClickListener(onExpandedClicked)


        expandableTextView?.text = App.instance.getText(if (isExpanded) R.string.action_collapse else R.string.action_expand)

        val expandedContainer = itemView.findViewById<View>(R.id.expandedContainer)
        expandedContainer.visibleIf(isExpanded)

        // A collapsed week submits an empty list, so the day adapter shows nothing.
        weekDaysAdapter?.submitList(if (isExpanded) dayItems else mutableListOf())

        val weekMenuItem = itemView.findViewById<View>(R.id.weekMenuItem)
        weekMenuItem?.visibleIf(onWeekMenuItemTapped != null)
        weekMenuItem.setLordezaOnClickListener(onWeekMenuItemTapped)

        if (isExpanded) {
            // Remember where the expanded week's title sits on screen once layout has settled
            itemView.postDelayed({
                weekTitle?.let {
                    weekTitle.getLocationOnScreen(weekTitlePositionArray)
                    val positionY = weekTitlePositionArray[1]
                    // Half the title height is taken from its screen y, for example y 500 and
                    // height 40 give 480.
                    val tilteTop = positionY - (weekTitle.height / 2)
                    expandedItemTopOnScreen = tilteTop
                }
            }, 1000L)
        }
    }
}
