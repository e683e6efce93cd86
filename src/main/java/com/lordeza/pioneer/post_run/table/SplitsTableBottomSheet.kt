/*
 * Bottom sheet offering a single option: export as the CSV file type. The option list is filled
 * once the view exists. The dialog opens fully expanded instead of at its default peek height.
 */
package com.lordeza.pioneer.post_run.table

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaBottomSheetFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.extensions.nonNullContext

class SplitsTableBottomSheet : LordezaBottomSheetFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fileType = nonNullContext.getString(R.string.file_type_csv)
        // The label is built by formatting the export action string with the file type name.
        adapter.submitList(arrayListOf(
            LordezaBottomSheetOptionsAdapterItem(
                nonNullContext.getString(R.string.action_export_as, fileType))
        ))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The Material bottom sheet container only exists once the dialog is shown, so the
        // expanded state is applied in the show listener.
        bottomSheetDialog.setOnShowListener {
            // The fragment's dialog is the one returned below, looked up when the show listener
            // runs.
            val sheet = dialog
                ?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (sheet != null) {
                val behavior = BottomSheetBehavior.from(sheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return bottomSheetDialog
    }
}
