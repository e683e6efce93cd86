/*
 * Shows an editable text box inside the base fragment's container, fills it from the
 * TEXT_DIALOG_TEXT argument, and lets the host read the edited text back through getEditTextText.
 * The binding is only assigned in inflateLayoutTo, so onViewCreated and getEditTextText throw if
 * that has not run first.
 */
package com.lordeza.pioneer.reusable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentEditTextBinding

class EditTextFragment : LordezaFragment() {

    companion object {
        const val TEXT_DIALOG_TEXT = "TEXT_DIALOG_TEXT"
    }

    private lateinit var fragmentEditTextBinding: FragmentEditTextBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentEditTextBinding =
            FragmentEditTextBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle or key gives an empty box instead of null.
        fragmentEditTextBinding.editTextBox.setText(arguments?.getString(TEXT_DIALOG_TEXT) ?: "")
        fragmentEditTextBinding.editTextFrame.setOnClickListener {
            fragmentEditTextBinding.editTextBox.requestFocus()
        }

        fragmentEditTextBinding.editTextBox.requestFocus()
    }

    fun getEditTextText(): String {
        // Null editable content is returned as an empty string.
        return fragmentEditTextBinding.editTextBox.text?.toString().orEmpty()
    }
}
