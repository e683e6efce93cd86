/*
 * Shows an editor with two lists of filter types: a draggable list of active types and a list of
 * the types that can still be added. The view model's LiveData map from filter type to sort order
 * drives both lists, and each emission rebuilds them both. Adding, moving or deleting an item
 * reads the current map from the view model, edits it, passes it to
 * FilterItemType.setEnabledFilterTypes and posts it back, which starts the next rebuild.
 * Subclasses supply the view model.
 */
package com.lordeza.pioneer.filter.editfilters

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.databinding.FragmentEditableRecyclersBinding
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.enableDragNDrop
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.filter.FilterItemType
import com.lordeza.pioneer.filter.create.BaseCreateFilterViewModel
import com.lordeza.pioneer.post_run.metric_average.EditableAdapter
import com.lordeza.pioneer.post_run.metric_average.InactiveMetricAdapter
import com.lordeza.pioneer.post_run.metric_average.ItemInactiveIconTitle
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.ItemActiveMetricSortable
import java.util.EnumMap
import kotlin.comparisons.compareBy

abstract class EditFilterOptionsDialogFragment : LordezaDialogFragment() {

    private lateinit var fragmentEditableRecyclersBinding: FragmentEditableRecyclersBinding
    lateinit var viewModel: BaseCreateFilterViewModel

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentEditableRecyclersBinding = FragmentEditableRecyclersBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lateinit view model is only set here, so the add, move and delete callbacks must not
        // run before onViewCreated.
        viewModel = provideFilterViewModel()

        setTitle(getStringWithEmbeddedRes(R.string.title_add_item, R.string.calendar_filter_title_filters))
        fragmentWithToolbarBinding.appBarLayout.visible()

        // Both adapters are created before the observer is registered, because the observer's
        // callback writes to both of them.
        setupInactiveMetricRecycler()
        setupActiveMetricRecycler()

        // The map is non-null asserted, so a null emission would throw.
        viewModel.filterItemTypesWithSortOrder.observe(viewLifecycleOwner, { map ->
            updateAdapter(map!!)
            updateNotAddedAdapter(map)
        })

        fragmentEditableRecyclersBinding.bottomButton.itemRoundButtonContaier.gone()
    }

    abstract fun provideFilterViewModel(): BaseCreateFilterViewModel

    private lateinit var inactiveMetricAdapter: InactiveMetricAdapter

    fun setupInactiveMetricRecycler() {
        inactiveMetricAdapter = InactiveMetricAdapter()
        fragmentEditableRecyclersBinding.bottomRecyclerView.adapter = inactiveMetricAdapter
        fragmentEditableRecyclersBinding.bottomRecyclerView.addDividerItemDecorator(R.dimen.margin_normal)

        // The new type gets the highest sort order plus one, so it goes to the end of the active
        // list. For example, {A=0, B=2} gives the added type 3. An empty map gives 0, and a map
        // whose values are all -1 also gives 0.
        inactiveMetricAdapter.onAddClicked = {
            val selectedFilterItem = it as FilterItemType

            var filterItemTypesWithSortOrder = viewModel.getCurrentFiltersWithSortOrder()
            val maxOrderValue = filterItemTypesWithSortOrder.values.maxOrNull()
            filterItemTypesWithSortOrder[selectedFilterItem] = if (maxOrderValue != null) maxOrderValue + 1 else 0
            FilterItemType.setEnabledFilterTypes(filterItemTypesWithSortOrder)
            viewModel.filterItemTypesWithSortOrder.postValue(filterItemTypesWithSortOrder)
        }
    }

    private lateinit var activeMetricAdapter: EditableAdapter

    fun setupActiveMetricRecycler() {
        activeMetricAdapter = EditableAdapter(context = getNonNullContext())
        fragmentEditableRecyclersBinding.recyclerView.adapter = activeMetricAdapter
        // Drag and drop produces the moves that reach onItemMoved, which updateAdapter attaches.
        fragmentEditableRecyclersBinding.recyclerView.enableDragNDrop(true, true)
        fragmentEditableRecyclersBinding.recyclerView.addDividerItemDecorator(R.dimen.margin_normal)
    }

    private fun updateAdapter(filterItemTypesWithSortOrder: EnumMap<FilterItemType, Int>) {
        // The callbacks are cleared before the new list is submitted and reattached afterwards, so
        // the new lambdas capture the state of this update.
        activeMetricAdapter.onItemMoved = null
        activeMetricAdapter.onItemDeleted = null

        // Entries with the value -1 are left out of the active list. The rest are sorted by sort
        // order, and equal orders fall back to alphabetical order of their titles.
        val items = filterItemTypesWithSortOrder
                .filterValues { it != -1 }
                .map {
                    val key = it.key
                    val title = getStringFromRes(key.titleStringRes)
                    val sortOrder = it.value

                    ItemActiveMetricSortable(key, displayString = title, sortOrder = sortOrder)
                }
                .sortedWith(compareBy({ it.sortOrder }, { it.displayString }))

        activeMetricAdapter.submitList(items)

        // Adapter positions are used directly as sort-order values, which holds while the values
        // are contiguous from 0, as the renumbering on delete keeps them. For example, moving from
        // 1 to 2 gives the entry valued 1 the value 2 and the entry valued 2 the value 1.
        activeMetricAdapter.onItemMoved = { oldPosition, newPosition ->
            val updatedTitlesWithSortOrder = viewModel.getCurrentFiltersWithSortOrder()
            //Swap the sort order values of the two moved items

            val oldTitle = updatedTitlesWithSortOrder.entries.firstOrNull { entry -> entry.value == oldPosition }?.key
            val newTitle = updatedTitlesWithSortOrder.entries.firstOrNull { entry -> entry.value == newPosition }?.key
            updatedTitlesWithSortOrder.put(oldTitle, newPosition)
            updatedTitlesWithSortOrder.put(newTitle, oldPosition)

            FilterItemType.setEnabledFilterTypes(updatedTitlesWithSortOrder)
            viewModel.filterItemTypesWithSortOrder.postValue(updatedTitlesWithSortOrder)
        }

        //The list is updated after a short delay so the removal of the item can be shown first
        activeMetricAdapter.onItemDeleted = { oldPosition ->
            val updatedTitlesWithSortOrder = viewModel.getCurrentFiltersWithSortOrder()

            val filterItemType = updatedTitlesWithSortOrder.entries.firstOrNull { entry -> entry.value == oldPosition }?.key
            viewModel.deleteFilterFromFilterToCreateIfNeeded(filterItemType)

            Handler(Looper.getMainLooper()).postDelayed({
                // This runs 300 ms later on the main thread. If no entry had the deleted position
                // as its value, nothing is removed or posted, but the view model's delete call
                // above has already run.
                filterItemType?.let {
                    // For example, deleting B from {A=0, B=1, C=2} leaves {A=0, C=2}, which is
                    // then renumbered to {A=0, C=1}.
                    updatedTitlesWithSortOrder.remove(filterItemType)
                    //Disabled items (-1) are skipped and the remaining values are renumbered
                    //from 0 without gaps
                    updatedTitlesWithSortOrder.toList()
                            .filter { (_, second) -> second != -1 }
                            .sortedBy { (_, sortOrder) -> sortOrder }
                            .forEachIndexed { index, (first) ->
                                updatedTitlesWithSortOrder.put(first, index)
                            }
                    FilterItemType.setEnabledFilterTypes(updatedTitlesWithSortOrder)
                    // postValue delivers the map on the main thread, where the observer rebuilds
                    // both lists.
                    viewModel.filterItemTypesWithSortOrder.postValue(updatedTitlesWithSortOrder)
                }
            }, 300)
        }
    }

    /**
     * Every key in the map counts as already added, whatever its value, including -1.
     */
    private fun updateNotAddedAdapter(filterItemTypesWithSortOrder: EnumMap<FilterItemType, Int>) {
        val filterItemsAlreadyAdded = filterItemTypesWithSortOrder.keys.map { it }

        val allItems = FilterItemType.values()
        // The result is every FilterItemType constant not present in the map.
        val notAddedItems = allItems.filterNot { filterItemsAlreadyAdded.contains(it) }

        // The inactive list is sorted alphabetically by the resolved title of each type.
        val resultList = notAddedItems.sortedBy {
            getStringFromRes(it.titleStringRes)
        }.map {
            val title = getStringFromRes(it.titleStringRes)
            // The enum constant is stored as the identifier, which onAddClicked later casts back
            // to FilterItemType.
            ItemInactiveIconTitle(title = title, identifier = it)
        }

        inactiveMetricAdapter.submitList(resultList)
    }
}
