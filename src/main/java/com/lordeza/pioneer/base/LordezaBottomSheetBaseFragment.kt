/*
 * Provides an abstract bottom sheet dialog that shows the default bottom sheet layout and gives
 * subclasses a coroutine scope tied to the fragment's lifetime. onCreateView inflates the binding.
 * onViewCreated shows the sheet title only when titleString is not blank. onDestroy cancels the
 * job so any work launched on the scope stops.
 */
package com.lordeza.pioneer.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordeza.pioneer.databinding.BottomSheetDefaultBinding
import com.lordeza.pioneer.extensions.visibleIf

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class LordezaBottomSheetBaseFragment :
        BottomSheetDialogFragment(), CoroutineScope {

    private val job = Job()
    override val coroutineContext: CoroutineContext get() = job + Dispatchers.IO
    lateinit var bottomSheetDefaultBinding: BottomSheetDefaultBinding
    var titleString: String = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        bottomSheetDefaultBinding = BottomSheetDefaultBinding.inflate(inflater, container, false)
        return bottomSheetDefaultBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the title's visibility is set here, not its text, so titleString must be assigned
        // before the view is created.
        bottomSheetDefaultBinding.sheetTitle.visibleIf(titleString.isNotBlank())
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
