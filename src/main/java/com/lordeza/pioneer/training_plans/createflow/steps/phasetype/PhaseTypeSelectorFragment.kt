/*
 * Shows a picker of supported phase types and returns the chosen type's id to the hosting
 * activity. When the view is created, it loads the types through the activity-scoped view model.
 * It then takes the initial selection from the intent's "PHASE_TYPE_SELECTED" extra, or uses index
 * 0, and builds the list. Each picker change stores the new index and rebuilds the whole list, so
 * the description below the picker follows the selection. Save writes the chosen id into the
 * activity intent with RESULT_OK and finishes the activity.
 */
package com.lordeza.pioneer.training_plans.createflow.steps.phasetype

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.MinMaxValFormatter
import com.lordeza.pioneer.items.CarrouselSelectorItem
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhaseTypeSelectorFragment : LordezaRecyclerFragment() {

    lateinit var viewModel: PhaseTypeSelectorViewModel

    override val staticTitleRes: Int? = R.string.phase_type
    override fun getEndTextButtonString(): String? =
        getStringFromRes(R.string.action_save)
    /**
     * With no selection or an out-of-range index, no result is set here, but the activity still
     * finishes.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        viewModel.selectedIndex?.let { selectedIndex ->
            viewModel.supportedPhaseTypes.getSafe(selectedIndex)?.let { phaseType ->
                activity?.intent?.putExtra("PHASE_TYPE_SELECTED", phaseType.id)
                activity?.setResult(Activity.RESULT_OK, activity?.intent)
            }
        }
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the activity, so a selectedIndex kept from an earlier view
        // stays non-null and is not replaced by the intent extra below.
        viewModel = ViewModelProvider(requireActivity()).get(PhaseTypeSelectorViewModel::class.java)
        showLoading()
        launch {
            val result = viewModel.getSupportedPhaseTypes()

            // Pick the initial selection from the intent, falling back to the first item.
            if (viewModel.selectedIndex == null) {
                val defaultSelectedId = activity?.intent?.getStringExtra("PHASE_TYPE_SELECTED")
                // For example, with the extra "b" and ids [a, b, c], the index is 1. An unknown id
                // gives -1, which takeIf drops, and a missing extra or list also falls back to 0.
                viewModel.selectedIndex = defaultSelectedId?.let { selectedId ->
                    result.first?.indexOfFirst { it.id == selectedId }?.takeIf { it >= 0 }
                } ?: 0
            }
            withContext(Dispatchers.Main) {
                hideLoading()
                val phaseTypes = result.first
                if (result.second == null && phaseTypes != null && phaseTypes.isNotEmpty()) {
                    viewModel.supportedPhaseTypes = phaseTypes
                    updateAdapter()
                } else {
                    // Clearing the index on an error or an empty list keeps the save action from
                    // reading supportedPhaseTypes, which may never have been assigned.
                    viewModel.selectedIndex = null
                    showSnackBarDefaultError(result.second)
                }
            }
        }
    }

    /**
     * Runs after loading and after every picker change, and each time it submits a fresh list of
     * three items.
     */
    fun updateAdapter() {
        val items = ArrayList<DefaultAdapterItem>()

        // The range runs from 0 to lastIndex, so three types give 0..2. Each label is the type's
        // name, or blank if the index is out of range.
        val minMaxValFormatter = MinMaxValFormatter(
            0,
            viewModel.supportedPhaseTypes.lastIndex,
            viewModel.selectedIndex,
            "PhaseType"
        ) { index ->
            viewModel.supportedPhaseTypes.getSafe(index)?.name ?: ""
        }

        items.add(
            SimpleTextItem(
                getStringFromRes(R.string.what_type_of_phase_do_you_want),
                DrawUtil.marginNormal,
                DrawUtil.marginNormal * 2
            )
        )
        items.add(
            CarrouselSelectorItem(
                arrayListOf(minMaxValFormatter),
                identifier = "PhaseTypeSelector",
                onPickerItemSelected = { selectorType, newValue ->
                    viewModel.selectedIndex = newValue
                    updateAdapter()
                }
            )
        )
        // This is null only when nothing is selected, and it is blank when the index has no
        // matching type.
        val descText = viewModel.selectedIndex?.let { viewModel.supportedPhaseTypes.getSafe(it)?.description ?: "" }
        items.add(
            SimpleTextItem(
                descText,
                paddingBottom = DrawUtil.marginNormal,
                paddingTop = DrawUtil.marginNormal,
                textColorRes = R.color.colorTextSecondary,
                textSizeRes = R.dimen.text_subhead
            )
        )
        adapter.submitList(items)
    }
}
