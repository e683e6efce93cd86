package com.lordeza.pioneer.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.lordeza.pioneer.databinding.FragmentSpinnerDialogBinding
import com.lordeza.pioneer.extensions.visibleIf

/**
 * The loading spinner shown over a screen while it waits; the text comes from the LOADING_TEXT
 * argument and can change while the spinner shows.
 */
class SpinnerDialogFragment : DialogFragment() {

    private var fragmentSpinnerDialogBinding: FragmentSpinnerDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return FragmentSpinnerDialogBinding.inflate(inflater, container, false).also {
            fragmentSpinnerDialogBinding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner covers the screen, its progress bar and text in the middle
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        setLoadingText(arguments?.getString(LOADING_TEXT))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fragmentSpinnerDialogBinding = null
    }

    fun setLoadingText(loadingText: String?) {
        fragmentSpinnerDialogBinding?.loadingTextView?.apply {
            text = loadingText
            visibleIf(loadingText != null)
        }
    }

    companion object {
        const val LOADING_TEXT = "LOADING_TEXT"
    }
}
