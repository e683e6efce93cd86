/*
 * Shows a list of DefaultAdapterItem rows in a bottom sheet and keeps the list in a ViewModel so
 * it survives recreation.
 */
package com.lordeza.pioneer.reusable

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.base.LordezaBottomSheetBaseFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

class DefaultAdapterItemBottomSheetFragment : LordezaBottomSheetBaseFragment() {

    private lateinit var viewModel : DefaultAdapterItemBottomSheetViewModel

    /**
     * The caller sets this before the sheet is shown. After recreation it starts empty again and
     * is refilled from the ViewModel.
     */
    var items : List<DefaultAdapterItem> = listOf()

    val adapter = DefaultAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(DefaultAdapterItemBottomSheetViewModel::class.java)

        // An empty ViewModel means a first creation, so it adopts the caller's items. Otherwise
        // the restored list replaces the field.
        if(viewModel.items.isNullOrEmpty()){
            viewModel.items = items
        } else {
            items = viewModel.items ?: listOf()
        }

        bottomSheetDefaultBinding.bottomSheetRecyclerView.adapter = adapter
        bottomSheetDefaultBinding.sheetTitle.text = titleString

        adapter.submitList(viewModel.items ?: listOf())
    }

    fun updateItems(){
        adapter.submitList(viewModel.items ?: listOf())
    }

    /**
     * This needs onViewCreated to have run first, because viewModel is lateinit.
     */
    fun updateRefreshItemsFromViewModel(items : List<DefaultAdapterItem>){
        viewModel.items = items
        updateItems()
    }
}
