/*
 * Shows the text passed in the TEXT_DIALOG_TEXT argument inside the base dialog's container, and
 * puts a close icon on the toolbar.
 */
package com.lordeza.pioneer.reusable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.databinding.FragmentTextBinding

class TextDialogFragment : LordezaDialogFragment() {

    companion object {
        const val TEXT_DIALOG_TEXT = "TEXT_DIALOG_TEXT"
    }

    /**
     * This is public and lateinit, so reading it before inflateLayoutTo has run throws.
     */
    lateinit var fragmentTextBinding: FragmentTextBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentTextBinding =
            FragmentTextBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle or key shows an empty string.
        fragmentTextBinding.textContainer.text = arguments?.getString(TEXT_DIALOG_TEXT) ?: ""
        // This runs after super.onViewCreated, so the icon is set after the base class has set up
        // the view.
        fragmentWithToolbarBinding.toolbar.setNavigationIcon(R.drawable.ic_close)
    }
}
