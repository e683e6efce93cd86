/*
 * Keeps the option click listener and the sheet title in a view model so they outlive a recreation
 * of the bottom sheet fragment.
 */
package com.lordeza.pioneer.base

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem

class LordezaBottomSheetFragmentViewModel constructor(
    application: Application
) : AndroidViewModel(application) {

    var onClickListener: ((LordezaBottomSheetOptionsAdapterItem) -> Unit)? = null
    var titleString: String = ""
}
