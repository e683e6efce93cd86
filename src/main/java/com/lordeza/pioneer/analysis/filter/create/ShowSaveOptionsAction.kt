/*
 * Shows a bottom sheet listing every save option and routes the picked one to the fragment: apply
 * only, or apply and save through a dialog.
 */
package com.lordeza.pioneer.analysis.filter.create

import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment

class ShowSaveOptionsAction(private val createFilterFragment: CreateFilterFragment) : () -> Unit{
    override fun invoke() {
        with(DefaultBottomSheetFragment()) {
            // One row per enum value, labelled from its string resource and carrying the enum
            // itself.
            items = CreateFilterSaveOption.values().map { LordezaBottomSheetOptionsAdapterItem(itemName = createFilterFragment.getStringFromRes(it.displayNameStringRes), itemObject = it) }
            // The safe cast gives null for any item object that is not a save option; that case is
            // ignored.
            onOptionClickListener = {
                when (it.itemObject as? CreateFilterSaveOption) {
                    CreateFilterSaveOption.APPLY -> createFilterFragment.onlyApplyChanges()
                    CreateFilterSaveOption.APPLY_AND_SAVE -> createFilterFragment.showApplyAndSaveDialog()
                    null -> doNothing()
                }.exhaustive()
            }
            show(createFilterFragment.parentFragmentManager, tag)
        }
    }
}
