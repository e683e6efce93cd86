package com.lordeza.pioneer.base

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.base.adapter.LordezaBottomSheetAdapter
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.logger.logd

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Base class for bottom sheet fragments. Uses LordezaBottomSheetAdapter
 */
abstract class LordezaBottomSheetFragment :
    LordezaBottomSheetBaseFragment(),
    CoroutineScope {

    /**
     * Assigned only in onViewCreated; setOnOptionClickListener checks isInitialized before using
     * it.
     */
    private lateinit var bottomSheetViewModel: LordezaBottomSheetFragmentViewModel
    var onClickListener: ((LordezaBottomSheetOptionsAdapterItem) -> Unit)? = null
    var adapter: LordezaBottomSheetAdapter = LordezaBottomSheetAdapter {
        dismiss()
        onClickListener?.invoke(it)
    }

    /**
     * Separate from the base class job; both are cancelled in onDestroy.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext get() = job + Dispatchers.IO

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the listener and title survive a configuration change.
        this@LordezaBottomSheetFragment.bottomSheetViewModel =
            ViewModelProvider(this@LordezaBottomSheetFragment)
                .get(LordezaBottomSheetFragmentViewModel::class.java)

        bottomSheetDefaultBinding.bottomSheetRecyclerView.adapter = adapter

        // On first creation the listener field is stored; after recreation the stored one is
        // reinstalled.
        if (bottomSheetViewModel.onClickListener == null) {
            bottomSheetViewModel.onClickListener = onClickListener
        } else setOnOptionClickListener(bottomSheetViewModel.onClickListener)

        // A non-blank stored title wins over the field; otherwise the field is saved.
        if (bottomSheetViewModel.titleString.isNotBlank()) {
            titleString = bottomSheetViewModel.titleString
        } else bottomSheetViewModel.titleString = titleString

        bottomSheetDefaultBinding.sheetTitle.text = bottomSheetViewModel.titleString
    }

    /**
     * Stores the listener in the view model, if it exists, and lets the adapter
     * call it and then dismiss the sheet.
     */
    open fun setOnOptionClickListener(onClickListener: ((LordezaBottomSheetOptionsAdapterItem) -> Unit)? = null) {
        // Before onViewCreated the listener is kept in the field; onViewCreated then copies it
        // into the view model.
        this.onClickListener = onClickListener
        if (::bottomSheetViewModel.isInitialized) {
            bottomSheetViewModel.onClickListener = onClickListener
        }
        adapter.onClickListener = {
            onClickListener?.invoke(it)
            try {
                // dismiss can throw IllegalStateException; it is logged so the click does not
                // crash.
                dismiss()
            } catch (e: java.lang.IllegalStateException) {
                logd(this, e.message ?: "")
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
