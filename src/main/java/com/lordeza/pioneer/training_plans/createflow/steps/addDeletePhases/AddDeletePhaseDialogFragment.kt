/*
 * Lets the user reorder, delete and add the phases of a training plan being created, then writes
 * the result back into the activity-scoped create view model on save. The working copy lives in a
 * fragment-scoped view model as a map from each phase to its sort order. Every change to that map
 * is posted to the map's LiveData, whose observer rebuilds the adapter list and reattaches the
 * move and delete handlers. The add button opens the phase type selector, and the activity result
 * appends a phase with the next sort order. Save copies the shared response, sets its breakdown
 * and week total from the map, and dismisses.
 */
package com.lordeza.pioneer.training_plans.createflow.steps.addDeletePhases

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.databinding.FragmentEditableRecyclersBinding
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.enableDragNDrop
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.network.model.PhaseStructure
import com.lordeza.pioneer.post_run.metric_average.EditableAdapter
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.ItemActiveMetricSortable
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateFragmentViewModel
import com.lordeza.pioneer.training_plans.createflow.steps.phasetype.PhaseTypeSelectorActivity
import com.lordeza.pioneer.util.DrawUtil

class AddDeletePhaseDialogFragment : LordezaDialogFragment() {

    private lateinit var fragmentEditableRecyclerBinding: FragmentEditableRecyclersBinding

    lateinit var viewModel: TrainingPlanCreateFragmentViewModel
    /**
     * Scoped to this fragment, so the edited map is kept across view re-creation. Its phases field
     * stays null until the seeding step at the end of onViewCreated.
     */
    lateinit var addDeleteViewModel: AddDeletePhaseViewModel
    private lateinit var activeMetricAdapter: EditableAdapter

    lateinit var onSelectedPhaseTypeCallback: ActivityResultLauncher<Intent>

    // region LordezaDialogFragment overrides
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentEditableRecyclerBinding = FragmentEditableRecyclersBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(TrainingPlanCreateFragmentViewModel::class.java)
        addDeleteViewModel = ViewModelProvider(this).get(AddDeletePhaseViewModel::class.java)
        onSelectedPhaseTypeCallback = this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == Activity.RESULT_OK) {
                // The selected phase type arrives as a string extra. A cancelled result or a
                // missing extra adds nothing.
                it.data?.getStringExtra("PHASE_TYPE_SELECTED")?.also { phaseType ->
                    addDeleteViewModel.phases?.value?.let { currentPhases ->
                        // Sort orders start at 0, so an empty list gives the new phase order 0
                        val newPhaseWeight = (currentPhases.values.maxOrNull() ?: -1) + 1

                        val newPhases = currentPhases.toMutableMap().apply {
                            // The new phase is keyed by a fresh PhaseStructure. With orders 0, 1
                            // and 2 already present, both the constructor's first argument and the
                            // map value are 3.
                            this[PhaseStructure(newPhaseWeight, phaseType, 1)] = newPhaseWeight
                        }
                        // Posting the new map triggers the observer registered below, which
                        // rebuilds the list.
                        addDeleteViewModel.phases?.postValue(newPhases)
                    }
                }
            }
        }
        setTitle(getStringFromRes(R.string.add_delete_phases))
        fragmentWithToolbarBinding.appBarLayout.visible()
        setupActiveMetricRecycler()
        fragmentWithToolbarBinding.endTextView.setText(R.string.action_save)
        fragmentWithToolbarBinding.endTextView.visible()

        fragmentEditableRecyclerBinding.bottomButton.roundedButtonTextView.visible()
        fragmentEditableRecyclerBinding.bottomButton.roundedButtonTextView.setText(R.string.add_phase)
        fragmentEditableRecyclerBinding.bottomButton.roundedButtonTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add, 0)
        fragmentEditableRecyclerBinding.bottomButton.roundedButtonCard.setOnClickListener {
            addDeleteViewModel.phases?.value?.apply {
                // This sums the weeks of all current phases. For example, 10 + 14 = 24 reaches the
                // limit, so the selector is not opened. If the map has no value yet, the click
                // does nothing.
                if (map { it.key.numWeeks }.sum() >= MAX_NUMBER_OF_WEEKS)  {
                    showSnackBarError(R.string.title_max_amount_of_weeks_reached)
                    return@setOnClickListener
                }
                PhaseTypeSelectorActivity.goToSelectorActivity(null, requireActivity(), onSelectedPhaseTypeCallback)
            }
        }

        fragmentWithToolbarBinding.endTextView.setOnClickListener {
            var numWeeks = 0
            // The response is copied, but sortOrder is written onto the map's key objects
            // themselves. These are the same instances that were taken from the breakdown when the
            // map was seeded.
            val updatedResponse = viewModel.phaseStructureResponse.value?.copy()?.apply {
                val newBreakdownPhases = addDeleteViewModel.phases?.value?.map { numberedPhase ->
                    numberedPhase.key.apply {
                        this.sortOrder = numberedPhase.value
                        numWeeks += this.numWeeks
                    }
                }
                // Without a working map, the saved breakdown is empty.
                this.breakdown = newBreakdownPhases ?: emptyList()
            }
            // This is set after apply because numWeeks is only summed while the breakdown is
            // built. If the shared response has no value, null is posted.
            updatedResponse?.totalWeeks = numWeeks
            viewModel.phaseStructureResponse.postValue(updatedResponse)
            dismissAllowingStateLoss()
        }

        // The map is seeded only once, from each phase's existing sortOrder. A retained view model
        // therefore keeps its edits instead of being reset from the shared response.
        if (addDeleteViewModel.phases == null) {
            val currentPhases = viewModel.phaseStructureResponse.value?.breakdown ?: emptyList()
            addDeleteViewModel.phases = MutableLiveData(currentPhases.associateWith { it.sortOrder })
        }

        // This must run after setupActiveMetricRecycler, because updateAdapter uses the lateinit
        // adapter.
        addDeleteViewModel.phases?.observe(viewLifecycleOwner) { currentPhases ->
            updateAdapter(currentPhases)
        }

        // Hide unused views
        fragmentEditableRecyclerBinding.bottomRecyclerView.gone()
        fragmentEditableRecyclerBinding.subTitle.gone()

        // Adjust margin
        val layoutParams = fragmentEditableRecyclerBinding.bottomButton.roundedButtonCard.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = DrawUtil.marginNormal
        fragmentEditableRecyclerBinding.bottomButton.roundedButtonCard.layoutParams = layoutParams
    }
    // endregion LordezaDialogFragment overrides

    // region Setups
    fun setupActiveMetricRecycler() {
        // The adapter is created here and used by updateAdapter, so this must be called before the
        // phases observer is registered.
        activeMetricAdapter = EditableAdapter(context = getNonNullContext())
        fragmentEditableRecyclerBinding.recyclerView.adapter = activeMetricAdapter
        fragmentEditableRecyclerBinding.recyclerView.enableDragNDrop(
            isDragAndDropEnabled = true,
            isSwipeEnabled = true
        )
        fragmentEditableRecyclerBinding.recyclerView.addDividerItemDecorator(R.dimen.margin_normal)
    }

    private fun updateAdapter(items: Map<PhaseStructure, Int>) {
        // Both handlers are cleared before the new list is submitted and set again afterwards.
        // This means no handler is attached while the submission happens.
        activeMetricAdapter.onItemMoved = null
        activeMetricAdapter.onItemDeleted = null
        activeMetricAdapter.submitList(
            items.map {
                // Items are sorted by sort order, and ties are broken by their capitalized display
                // name.
                ItemActiveMetricSortable(
                    item = it.key,
                    displayString = it.key.phaseType.capitalizeWords(),
                    sortOrder = it.value,
                    descriptionText = getNonNullContext().getPluralsWithAddedText(R.plurals.title_weeks_duration, it.key.numWeeks, false)
                )
            }.sortedWith(compareBy({ it.sortOrder }, { it.displayString }))
        )
        // The move handler treats adapter indices as sort orders and swaps the two phases holding
        // them. For example, {A:0, B:1, C:2} with a move from 0 to 2 becomes {A:2, B:1, C:0}. If
        // no phase holds an index, only the other side is updated.
        activeMetricAdapter.onItemMoved = { fromIndex, toIndex ->
            val updatedMap = (addDeleteViewModel.phases?.value ?: emptyMap()).toMutableMap()
            val fromKey = updatedMap.entries.firstOrNull { it.value == fromIndex }?.key
            val toKey = updatedMap.entries.firstOrNull { it.value == toIndex }?.key
            fromKey?.let {
                updatedMap[it] = toIndex
            }
            toKey?.let {
                updatedMap[it] = fromIndex
            }
            addDeleteViewModel.phases?.postValue(updatedMap)
        }

        // The removed phase is looked up by index immediately, but the removal itself runs 300 ms
        // later on the main looper.
        activeMetricAdapter.onItemDeleted = { indexRemoved ->
            val currentMap = addDeleteViewModel.phases?.value ?: emptyMap()
            val removedKey = currentMap.entries.firstOrNull { it.value == indexRemoved }?.key
            Handler(Looper.getMainLooper()).postDelayed({
            removedKey?.let {
                // The current map is read again when the delayed block runs, rather than reusing
                // the map captured at swipe time.
                val updatedMap = (addDeleteViewModel.phases?.value ?: emptyMap()).toMutableMap()
                updatedMap.remove(it)
                // The remaining phases are renumbered 0..n-1 in their old order. For example,
                // {A:0, C:2} becomes {A:0, C:1}. This keeps orders contiguous, so the index-based
                // lookups in the move and delete handlers still match adapter positions.
                updatedMap.toList().sortedBy { it.second }.forEachIndexed { index, item ->
                    updatedMap[item.first] = index
                }
                addDeleteViewModel.phases?.postValue(updatedMap)
            }
            }, 300)
        }
    }
    // endregion Setups

    companion object {
        /**
         * This is the cap on the summed weeks of all phases, and it is checked before the selector
         * is opened.
         */
        private const val MAX_NUMBER_OF_WEEKS = 24
    }

}
