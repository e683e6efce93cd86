/*
 * Fills the inherited options adapter of a bottom sheet with LordezaBottomSheetOptionsAdapterItem
 * entries and keeps them in a ViewModel across recreation.
 */
package com.lordeza.pioneer.reusable

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.base.LordezaBottomSheetFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem

class DefaultBottomSheetFragment : LordezaBottomSheetFragment() {

    private lateinit var viewModel : DefaultBottomSheetViewModel

    var items : List<LordezaBottomSheetOptionsAdapterItem> = listOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(DefaultBottomSheetViewModel::class.java)

        // An empty ViewModel takes the caller's items. A filled one replaces the field, which
        // recreation has reset to an empty list.
        if(viewModel.items.isNullOrEmpty()){
            viewModel.items = items
        } else {
            items = viewModel.items ?: listOf()
        }

        adapter.submitList(viewModel.items ?: listOf())
    }
}
