/*
 * Shows the workout collections in a drag-and-drop list and saves their new order. onViewCreated
 * gets the view model scoped to the hosting activity, loads the collections off the main thread,
 * and then builds the adapter on the main thread from the loaded list. Each drag move is passed to
 * the view model. The save button asks the view model to send the updates, then closes the
 * activity on success or shows a snackbar on failure.
 */
package com.lordeza.pioneer.workout_lib.reorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentRecyclerBinding
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.enableDragNDrop
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReorderCollectionsFragment : LordezaFragment() {

    private lateinit var recyclerBinding: FragmentRecyclerBinding
    private lateinit var sortableCollectionAdapter: SortableCollectionAdapter
    lateinit var viewModel: ReorderCollectionsViewModel

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        recyclerBinding = FragmentRecyclerBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun getEndTextButtonString(): String = getStringFromRes(R.string.action_save)

    /**
     * The update runs in a coroutine, and the loading state is cleared back on the main thread
     * because that touches views.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        showLoading()
        launch {
            // A null error means the updates succeeded, so the screen closes; any error keeps the
            // user here with a snackbar.
            var error: FuelError? = viewModel.executeCustomCollectionUpdates()
            withContext(Dispatchers.Main) {
                hideLoading()
                if (error == null) {
                    activity?.finish()
                } else {
                    showSnackBarDefaultError(error)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to the activity means every fragment of that activity gets this same instance.
        viewModel = ViewModelProvider(this.requireActivity())[ReorderCollectionsViewModel::class.java]
        setTitle(getStringWithEmbeddedRes(R.string.title_reorder_item, R.string.title_collections))
        // Setup waits for the load to finish, so the adapter is filled from the loaded collections
        // rather than an empty list.
        launch {
            viewModel.initializeCustomWorkoutCollections()
            withContext(Dispatchers.Main) {
                setupActiveMetricRecycler()
            }
        }
    }

    fun setupActiveMetricRecycler() {
        sortableCollectionAdapter = SortableCollectionAdapter(context = getNonNullContext())
        with(recyclerBinding.recyclerView) {
            adapter = sortableCollectionAdapter
            enableDragNDrop(true)
            addDividerItemDecorator()
        }
        updateAdapter()
        // Each drag move passes its from and to list indices to the view model.
        sortableCollectionAdapter.onItemMoved = { fromPosition, toPosition ->
            viewModel.reorderFromToPosition(fromPosition, toPosition)
        }
    }

    /**
     * For example, orders 2, 1, 1 with titles B, C, A are submitted as A(1), C(1), B(2).
     */
    private fun updateAdapter() {
        // Ordered by sort position, ties broken by display name
        val sortedNetworkItem: List<SortableItem> = viewModel.workoutCollections.sortedBy { workoutCollection ->
            workoutCollection.order
        }.map { workoutCollection ->
            SortableItem(workoutCollection.title, workoutCollection.order, workoutCollection)
        }.sortedWith(compareBy({ it.sortOrder }, { it.displayName.toString() }))

        sortableCollectionAdapter.submitList(sortedNetworkItem)
    }
}
