/*
 * Lets the user choose which activity metrics are active and in what order, keeping that state in
 * the view model's map from metric to sort order. Setup fills the map once, then builds a
 * draggable active list and an inactive list from it. Dragging swaps two sort orders. Deleting
 * marks a metric NOT_INCLUDED and adding puts it after the highest order; both then rebuild the
 * two lists from the map.
 */
package com.lordeza.pioneer.post_run.metric_average

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentEditableRecyclersBinding
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.enableDragNDrop
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.ItemActiveMetricSortable

class EditMetricAverageFragment: LordezaFragment() {

    private lateinit var fragmentEditableRecyclersBinding: FragmentEditableRecyclersBinding
    private lateinit var activeMetricAdapter: EditableAdapter
    private lateinit var inactiveMetricAdapter: InactiveMetricAdapter
    private lateinit var viewModel: EditMetricAverageViewModel

    companion object {
        // Sort order of a metric that is not in the active list
        const val NOT_INCLUDED = -1
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentEditableRecyclersBinding = FragmentEditableRecyclersBinding.inflate(layoutInflater, viewContainer, true)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // The view model is scoped to the host activity, so the map outlives this fragment's view
        // rather than being rebuilt each time it is created.
        viewModel = ViewModelProvider(activity).get(EditMetricAverageViewModel::class.java)
        // This must run before the recyclers are set up, because both adapters read their contents
        // from the map.
        initializeValuesIfNeeded()
        fragmentEditableRecyclersBinding.subTitle.titleString = (getString(R.string.title_more_item, getString(R.string.title_metrics)))
        setupActiveMetricRecycler()
        setupInactiveMetricRecycler()
        fragmentEditableRecyclersBinding.bottomButton.root.gone()
    }

    fun setupActiveMetricRecycler() {
        activeMetricAdapter = EditableAdapter(context = getNonNullContext())
        fragmentEditableRecyclersBinding.recyclerView.adapter = activeMetricAdapter
        fragmentEditableRecyclersBinding.recyclerView.enableDragNDrop(true, true)
        fragmentEditableRecyclersBinding.recyclerView.addDividerItemDecorator(R.dimen.margin_normal)
        // The adapter has to be assigned before this call, since updateAdapter submits its list
        // straight to activeMetricAdapter.
        updateAdapter()
        // Swap the sort orders of the two metrics at the moved positions
        activeMetricAdapter.onItemMoved = { fromPosition, toPosition ->
            val fromMetric = viewModel.metricWithSortOrder.entries.firstOrNull { it.value == fromPosition }?.key
            val toMetric = viewModel.metricWithSortOrder.entries.firstOrNull { it.value == toPosition }?.key

            viewModel.metricWithSortOrder[fromMetric] = toPosition
            viewModel.metricWithSortOrder[toMetric] = fromPosition
        }

        // The deleted position is matched against sort-order values, which relies on the active
        // metrics holding orders 0 to n-1 in list order. The metric is found at once, but its
        // removal and the list refresh wait 300 ms.
        activeMetricAdapter.onItemDeleted = {
            val metricToMove = viewModel.metricWithSortOrder.entries.firstOrNull { entry -> entry.value == it }?.key
            Handler(Looper.getMainLooper()).postDelayed({
                metricToMove?.let {
                    // NOT_INCLUDED keeps the metric in the map while hiding it from the active
                    // list and showing it in the inactive one.
                    viewModel.metricWithSortOrder[it] = NOT_INCLUDED
                    updateMetricAdapters()
                }
            }, 300)
        }
    }

    fun setupInactiveMetricRecycler() {
        inactiveMetricAdapter = InactiveMetricAdapter()
        fragmentEditableRecyclersBinding.bottomRecyclerView.adapter = inactiveMetricAdapter
        fragmentEditableRecyclersBinding.bottomRecyclerView.addDividerItemDecorator(R.dimen.margin_triple_and_half)
        // The new metric's order is one past the current maximum. For example, orders {0, 1, -1}
        // give 2; an empty map gives 0; a map holding only -1 values also gives 0.
        inactiveMetricAdapter.onAddClicked = {
            val clickedMetricItem = it as ActivityMetric
            val positionToAdd = viewModel.metricWithSortOrder.values.maxOrNull()?.plus(1) ?: 0
            viewModel.metricWithSortOrder[clickedMetricItem] = positionToAdd
            updateMetricAdapters()
        }
        updateNotAddedAdapter()
    }

    fun updateMetricAdapters() {
        updateAdapter()
        updateNotAddedAdapter()
    }

    private fun updateNotAddedAdapter() {
        // The inactive list holds every display metric that is either missing from the map or
        // marked NOT_INCLUDED.
        inactiveMetricAdapter.submitList(
            ActivityMetric.displayMetrics(getDuoMetricsToShow())
                .filter { viewModel.metricWithSortOrder[it] == null || viewModel.metricWithSortOrder[it] == NOT_INCLUDED }
                .sortedWith{
                        // Ties in the metric's own sortOrder are broken by display name, with a
                        // null name compared as an empty string.
                        o1, o2 -> o1.sortOrder.compareTo(o2.sortOrder).let { if (it == 0) (o1.getDisplayName(getNonNullContext()) ?: "").compareTo(o2.getDisplayName(getNonNullContext()) ?: "") else it }
                }
                .map {
                    ItemInactiveIconTitle(
                        it?.getDisplayName(getNonNullContext()) ?: "",
                        it.iconRes,
                        it.colorRes,
                        it
                    )
                }
        )
    }

    private fun updateAdapter() {
        viewModel.updatedActiveMetrics()
        // Excluded metrics are dropped here. The remaining entries are then ordered by sort order,
        // with display name breaking ties.
        val metrics = viewModel.metricWithSortOrder.filter { it.value != NOT_INCLUDED }
        activeMetricAdapter.submitList(
            metrics.entries.map {
                ItemActiveMetricSortable(
                    item = it.key,
                    displayString = it.key?.getDisplayName(getNonNullContext()) ?: "",
                    startIconRes = it.key!!.iconRes,
                    startIconColorInt = it.key!!.color,
                    sortOrder = it.value
                )
            }.sortedWith(compareBy(
                {it.sortOrder},
                {it.displayString}
            ))
        )
    }

    private fun initializeValuesIfNeeded() {
        // Returning early when the map already has entries keeps the user's unsaved edits when the
        // view is recreated.
        if (viewModel.metricWithSortOrder.isNotEmpty()) {
            return
        }

        // Each selected metric's index becomes its sort order, starting at 0. The same value is
        // saved in initialSortingOrder as the starting arrangement.
        ActivityMetric.getSelectedDisplayMetricsSortedBySortOrder(getDuoMetricsToShow())
            .forEachIndexed { index, activityMetric ->
                viewModel.metricWithSortOrder[activityMetric] = index
                viewModel.initialSortingOrder[activityMetric] = index
            }
    }
    private fun getDuoMetricsToShow(): Set<ActivityMetric> {
        // The "SHOW_DUO_METRIC" intent extra is parsed as a JSON set with Gson. A missing extra or
        // activity yields an empty set.
        return activity?.intent?.getStringExtra("SHOW_DUO_METRIC")?.let {
            App.getInstance().gson.fromJson<Set<ActivityMetric>>(
                it,
                object : TypeToken<Set<ActivityMetric>>() {}.type
            )
        } ?: emptySet()
    }
}
