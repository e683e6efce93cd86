/*
 * Bottom sheet that lists the download formats in sortOrder rather than declaration order,
 * labelling each row through DownloadOption.getString.
 */
package com.lordeza.pioneer.post_run.moreoptions

import android.os.Bundle
import android.view.View
import com.lordeza.pioneer.base.LordezaBottomSheetFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.extensions.nonNullContext

class DownloadRunBottomSheet : LordezaBottomSheetFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // itemObject keeps the enum itself on each row, so a tapped row can be mapped straight
        // back to the chosen format and its extension.
        adapter.submitList(DownloadOption.values().sortedBy { it.sortOrder }.map {
            LordezaBottomSheetOptionsAdapterItem(it.getString(nonNullContext), itemObject = it)
        })
    }
}
