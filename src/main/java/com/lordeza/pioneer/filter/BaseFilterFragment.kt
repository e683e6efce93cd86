/*
 * Shows a filter picker as a recycler list that is rebuilt from each FilterData emission of a
 * LiveData obtained from the subclass-supplied view model. Saved and default filters share one
 * section sorted by title, recent filters get their own section when present, and a create-filter
 * action ends the list. Tapping a checkbox posts the new selection id to the view model's
 * selectedFilterLiveData, and swiping deletes the filter. Apply, or an OK result from the
 * launcher, closes the host activity with RESULT_OK.
 */
package com.lordeza.pioneer.filter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getPaddingForDivider
import com.lordeza.pioneer.extensions.enableDragNDrop
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.items.CheckboxType
import com.lordeza.pioneer.items.SectionItem
import com.lordeza.pioneer.model.filter.CalendarFilter
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The suppression covers the full-list refresh done after a swipe-delete in onFilterSlided.
 */
@SuppressLint("NotifyDataSetChanged")
abstract class BaseFilterFragment : LordezaRecyclerFragment() {

    override val staticTitleRes: Int? = R.string.calendar_filter_title_filters
    override fun getEndTextButtonString(): String? = getStringFromRes(R.string.action_apply)
    /**
     * The observer is removed first so no list rebuild runs while finishing. The current
     * selection, which may be null, is then passed to selectFilter before the activity returns
     * RESULT_OK.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        observeFilters?.removeObservers(viewLifecycleOwner)
        viewModel.selectFilter(viewModel.selectedFilterLiveData.value)
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Assigned in onViewCreated, so the apply action or a swipe before then would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: BaseFilterViewModel

    /**
     * Items placed above the saved section; the default adds none.
     */
    protected open fun getExtraFilters(): List<DefaultAdapterItem> = emptyList()

    abstract fun getSelectedFilterId(): UUID?

    var observeFilters: MutableLiveData<FilterData>? = null

    abstract fun provideFilterViewModel(): BaseFilterViewModel

    /**
     * Registered in onViewCreated; when the launched activity reports RESULT_OK, this activity
     * also closes with RESULT_OK.
     */
    lateinit var registerForCreatedFilter: ActivityResultLauncher<Intent>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = provideFilterViewModel()

        registerForCreatedFilter =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }

        with(recyclerBinding.recyclerView) {
            enableDragNDrop(false, true)
        }

        // Detaches any observer left on a previous LiveData, so a recreated view does not end up
        // with two observers rebuilding the list.
        observeFilters?.removeObservers(viewLifecycleOwner)

        // postValue applies the seed asynchronously on the main thread, not immediately.
        viewModel.selectedFilterLiveData.postValue(getSelectedFilterId())

        observeFilters = viewModel.observeFilters(nonNullContext, coroutineContext)

        observeFilters?.observe(viewLifecycleOwner) { filters ->
            val savedFilters = filters.savedFilters
            val defaultFilters = filters.defaultFilters
            val recentFilters = filters.recentFilters

            val list = (savedFilters + defaultFilters).sortedBy { it.title }

            // extra filters, then the saved section, then the recent section if any
            val adapterList = getExtraFilters().toMutableList()

            adapterList += SectionItem(getStringFromRes(R.string.title_saved_filters))

            // Each row is checked only if its id equals filters.selectedFilter, so at most one row
            // per section is checked.
            adapterList += list.mapIndexed { index, filter ->
                val isSelected = filters.selectedFilter == filter.id
                CheckboxItem(
                    isChecked = isSelected,
                    text = filter.title,
                    type = CheckboxType.SINGLE_CHECKBOX,
                    id = filter.id.toString(),
                    bottomDividerPaddingStart = list.getPaddingForDivider(index = index)
                ) {
                    // Tapping a checked row posts null and clears the selection; tapping an
                    // unchecked row selects that filter.
                    selectFilter(if (isSelected) null else filter)
                }.apply {
                    isSlideable = true
                    // A swipe deletes the filter through onFilterSlided.
                    onSlided = { onFilterSlided(filter) }
                }
            }

            // The recent header is added only when there are recent filters, so no empty section
            // appears.
            if (recentFilters.isNotEmpty()) {
                adapterList += SectionItem(getStringFromRes(R.string.title_recent_filters))
                adapterList += recentFilters.mapIndexed { index, filter ->
                    val isSelected = filters.selectedFilter == filter.id
                    CheckboxItem(
                        isChecked = isSelected,
                        text = filter.title,
                        type = CheckboxType.SINGLE_CHECKBOX,
                        id = filter.id.toString(),
                        bottomDividerPaddingStart = recentFilters.getPaddingForDivider(index = index)
                    ) {
                        selectFilter(if (isSelected) null else filter)
                    }.apply {
                        isSlideable = true
                        onSlided = { onFilterSlided(filter) }
                    }
                }
            }

            // An untitled section separates the filters from the create action. The action's id is
            // the string resource number rendered as text.
            adapter.submitList(
                adapterList + SectionItem("") + ActionItem(
                    getStringFromRes(FilterExtraOption.CREATE_NEW_FILTER.titleStringRes),
                    FilterExtraOption.CREATE_NEW_FILTER.titleStringRes.toString()
                ) {
                    goToCreateNewFilter()
                }
            )
        }
    }

    abstract fun goToCreateNewFilter()

    private fun onFilterSlided(filter: CalendarFilter) {
        launch {
            // Evaluated before deleteFilter runs, so the answer reflects the list while the filter
            // still exists.
            val willSaveDefault =
                viewModel.filterTypeHelper.isLastDefaultFilterEnabledRemaining(filter.id)

            viewModel.deleteFilter(filter)

            if (willSaveDefault) {
                // Only when that check was true, it waits 300 ms and then forces a full redraw on
                // the main thread.
                delay(300)
                withContext(Dispatchers.Main) { adapter.notifyDataSetChanged() }
            }
        }
    }

    private fun selectFilter(filter: CalendarFilter?) {
        // Posts the filter's id, or null to clear the selection. The list redraws only if the view
        // model turns this into a new FilterData emission.
        viewModel.selectedFilterLiveData.postValue(filter?.id)
    }
}
