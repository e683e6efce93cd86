/*
 * Lets the user reorder, remove and add summary sections and choose the weekly summary start day,
 * keeping every edit in a view model scoped to the activity. onViewCreated seeds that view model
 * once and then builds three lists: active sections (drag and swipe), inactive sections (add
 * button) and a helper list holding the week-day picker. Each edit first changes the view model's
 * newSortOrder map, inactivesSortOrder collection or week-day field, then rebuilds the affected
 * lists from that state. Active order is kept as section-to-index values, which the move and
 * delete handlers match against adapter positions.
 */
package com.lordeza.pioneer.summary.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.databinding.FragmentEditableRecyclersBinding
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.enableDragNDrop
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.items.EmptySpace
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.post_run.metric_average.EditableAdapter
import com.lordeza.pioneer.post_run.metric_average.InactiveMetricAdapter
import com.lordeza.pioneer.post_run.metric_average.ItemInactiveIconTitle
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.ItemActiveMetricSortable
import com.lordeza.pioneer.summary.SummaryRecyclerItem
import com.lordeza.pioneer.summary.WeekSummaryStartDate
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.TextSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditSummaryItemsFragment : LordezaFragment() {
    private lateinit var fragmentEditableRecyclersBinding: FragmentEditableRecyclersBinding
    private lateinit var activeAdapter : EditableAdapter
    private lateinit var inactiveAdapter : InactiveMetricAdapter
    /**
     * Obtained from the activity's ViewModelProvider, so edits are shared with the hosting
     * activity and survive this fragment's view being re-created.
     */
    lateinit var viewModel: EditSummaryItemsViewModel
    private val editSummaryWeekStartEndDayAdapter = DefaultAdapter()

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Attaches straight to the container; every other method reads this binding, so it has to
        // be inflated before they run.
        fragmentEditableRecyclersBinding = FragmentEditableRecyclersBinding.inflate(
            layoutInflater,
            viewContainer,
            true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(EditSummaryItemsViewModel::class.java)

        // Seeding must come first, because each recycler setup below builds its list from the view
        // model's orders.
        initializeValuesIfNeeded()
        fragmentEditableRecyclersBinding.subTitle.titleString = ""
        setupActiveRecycler()
        setupInactiveRecycler()
        updateSummaryWeekDayRecycler()
        fragmentEditableRecyclersBinding.bottomButton.root.gone()

        fragmentEditableRecyclersBinding.helperRecyclerView.adapter = editSummaryWeekStartEndDayAdapter
        fragmentEditableRecyclersBinding.helperRecyclerView.visible()
    }

    /**
     * Rebuilds the whole helper list from the view model's current week-day choice; the picker's
     * click handler calls this again so the shown choice refreshes.
     */
    private fun updateSummaryWeekDayRecycler() {
        editSummaryWeekStartEndDayAdapter.submitList(
            arrayListOf<DefaultAdapterItem>(
                SimpleTextItem(text = getStringFromRes(R.string.change_weekly_summary_start_end_day).uppercase().toSpannableAttributed(TextSize.text, colorInt = ColorUtil.getColor(
                    R.color.colorTextSecondary))),
                SimpleTextItem(
                    text = viewModel.newSelectedSummaryWeekStartEndDay.getDisplayName(getNonNullContext()),
                    backgroundColor = ColorUtil.getColor(R.color.colorBackgroundSecondary),
                    paddingTop = DrawUtil.getMarginNormal(),
                    paddingBottom = DrawUtil.getMarginNormal(),
                    onItemClicked = {
                        DefaultBottomSheetFragment().apply {
                            // "today is last day of week" is listed first, the rest by declaration order
                            val list = WeekSummaryStartDate.entries.sortedWith { date1, date2 ->
                                when {
                                    date1 == WeekSummaryStartDate.TODAY_IS_LAST_DAY_OF_WEEK -> -1
                                    date2 == WeekSummaryStartDate.TODAY_IS_LAST_DAY_OF_WEEK -> 1
                                    else -> date1.ordinal.compareTo(date2.ordinal)
                                }
                            }
                            // Every option except today-is-last-day gets the start_on string plus
                            // a space before the day's display name; the chosen enum is carried in
                            // itemObject for the click handler.
                            items = list.map { date ->
                                LordezaBottomSheetOptionsAdapterItem(
                                    text = "${if (date == WeekSummaryStartDate.TODAY_IS_LAST_DAY_OF_WEEK) "" else "${this@EditSummaryItemsFragment.getStringFromRes(R.string.start_on)} "}${
                                        date.getDisplayName(this@EditSummaryItemsFragment.getNonNullContext())
                                    }",
                                    itemObject = date
                                )
                            }

                            // Only the new selection changes here; the initial selection seeded
                            // from GlobalVar is left untouched.
                            onClickListener = {
                                viewModel.newSelectedSummaryWeekStartEndDay =
                                    it.itemObject as WeekSummaryStartDate
                                updateSummaryWeekDayRecycler()
                            }

                            show(this@EditSummaryItemsFragment.requireActivity().supportFragmentManager, tag)
                        }
                    }),
                EmptySpace(DrawUtil.getMarginNormal() * 2),
                SimpleTextItem(
                    text = getStringFromRes(R.string.sortable_sections).uppercase().toSpannableAttributed(TextSize.text, colorInt = ColorUtil.getColor(
                        R.color.colorTextSecondary))))
            )
    }

    private fun setupActiveRecycler() {
        activeAdapter = EditableAdapter(
            context = getNonNullContext()
        )

        fragmentEditableRecyclersBinding.recyclerView.adapter = activeAdapter
        // Both dragging and swiping are enabled on the active list.
        fragmentEditableRecyclersBinding.recyclerView.enableDragNDrop(
            isDragAndDropEnabled = true,
            isSwipeEnabled = true
        )
        fragmentEditableRecyclersBinding.recyclerView.addDividerItemDecorator(
            paddingStart = R.dimen.margin_normal
        )
        updateAdapter()

        // Swaps the index values of the two sections whose values equal the from and to positions.
        // With A=0, B=1, C=2, moving 0 to 1 leaves A=1, B=0, C=2. The list is not resubmitted
        // here, so the map must follow the adapter's own reordering.
        activeAdapter.onItemMoved = { fromPos, toPos ->
            val firstData = viewModel.newSortOrder.entries.firstOrNull {
                it.value != null && it.value == fromPos
            }?.key
            val secondData = viewModel.newSortOrder.entries.firstOrNull {
                it.value != null && it.value == toPos
            }?.key
            viewModel.newSortOrder[firstData] = toPos
            viewModel.newSortOrder[secondData] = fromPos
        }
        // Looks up the section whose index value equals the deleted position before waiting, so
        // the key is captured while values still match positions.
        activeAdapter.onItemDeleted = { position ->
            val data = viewModel.newSortOrder.entries.firstOrNull {
                it.value != null && it.value == position
            }?.key

            launch {
                // Waits 300 ms, then changes view model state and resubmits both lists on the main
                // thread; if no section matched the position, nothing is removed.
                delay(300)

                withContext(Dispatchers.Main) {
                    data?.let {
                        viewModel.removeFromActive(it)
                        updateAdapter()
                        updateNotAddedAdapter()
                    }
                }
            }

        }
    }

    private fun setupInactiveRecycler() {
        inactiveAdapter = InactiveMetricAdapter()
        fragmentEditableRecyclersBinding.bottomRecyclerView.adapter = inactiveAdapter
        fragmentEditableRecyclersBinding.bottomRecyclerView.addDividerItemDecorator(paddingStart = R.dimen.margin_triple_and_half)
        // Moves the tapped section from the inactive set to the end of the active order: with
        // active values 0 to 3 it gets 4, and with no active values it gets 0.
        inactiveAdapter.onAddClicked = {
            val data = it as SummaryRecyclerItem

            viewModel.inactivesSortOrder.remove(data)

            val max = viewModel.newSortOrder.values.maxOrNull()
            viewModel.newSortOrder[data] = if (max != null) max + 1 else 0
            updateAdapter()
            updateNotAddedAdapter()
        }

        updateNotAddedAdapter()
    }

    //region Update adapter
    fun updateNotAddedAdapter() {
        // Lists only sections in the inactive set, ordered by each entry's own sortOrder and, on
        // ties, by display name, so the order is set by the enum entries, not by the set.
        inactiveAdapter.submitList(SummaryRecyclerItem.entries.filter { viewModel.inactivesSortOrder.contains(it)
                                }.sortedWith { t1, t2 ->
            var result = t1.sortOrder.compareTo(t2.sortOrder)
            if (result == 0) result = t1.getDisplayName(getNonNullContext()).compareTo(t2.getDisplayName(getNonNullContext()))
            result
        }.map { ItemInactiveIconTitle(identifier = it,
            title = it.getDisplayName(getNonNullContext())
        ) })
    }

    fun updateAdapter() {
        // Shows every mapped section whose value is not NOT_INCLUDED, sorted by index then display
        // name. The move and delete handlers find entries by value equals adapter position, so
        // they hit the right section only while the shown values run 0, 1, 2 in list order.
        activeAdapter.submitList(viewModel.newSortOrder.filter { it.value != SummaryRecyclerItem.NOT_INCLUDED }.map {
            ItemActiveMetricSortable(item = it.key, sortOrder = it.value, displayString = it.key.getDisplayName(getNonNullContext()))
        }.sortedWith(compareBy({it.sortOrder}, {it.displayString})))
    }

    private fun initializeValuesIfNeeded() {
        // Seeds the orders and the week-day choice only once per view model, so edits survive the
        // view being re-created. Initial and new values start out identical.
        if (viewModel.initialSortOrder.isEmpty()) {
            // Indexes follow itemsSortedBySortOrder, so three sections get 0, 1 and 2, matching
            // their adapter positions.
            SummaryRecyclerItem.itemsSortedBySortOrder.forEachIndexed { index, it ->
                viewModel.initialSortOrder[it] = index
                viewModel.newSortOrder[it] = index
            }
            // Sections left out of the sorted list start in the inactive set, which feeds the
            // bottom list.
            SummaryRecyclerItem.notSelectedItemsSortedBySortOrder.forEach {
                viewModel.inactivesSortOrder.add(it)
            }

            viewModel.initialSelectedSummaryWeekStartEndDay =
                GlobalVar.summaryTabSummaryWeekStartDay
            viewModel.newSelectedSummaryWeekStartEndDay = GlobalVar.summaryTabSummaryWeekStartDay
        }
    }
}
