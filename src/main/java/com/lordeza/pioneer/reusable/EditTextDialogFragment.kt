/*
 * Dialog fragment that shows one editable text box, prefilled from its arguments. The base class
 * calls inflateLayoutTo to put the layout in its container. onViewCreated then fills the box and
 * focuses it, and the host reads the result through getEditTextText while the view exists.
 */
package com.lordeza.pioneer.reusable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment

class EditTextDialogFragment : LordezaDialogFragment() {
    private val fragmentLayoutRes = R.layout.fragment_edit_text

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        layoutInflater.inflate(fragmentLayoutRes, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val editTextEditText = requireView().findViewById<AppCompatEditText>(R.id.editTextBox)
        // If there are no arguments or no such key, the box is left empty.
        val text = arguments?.getString(TEXT_DIALOG_TEXT)
        editTextEditText.setText(text ?: "")

        // A tap anywhere on the surrounding frame moves focus back into the box.
        requireView().findViewById<FrameLayout>(R.id.editTextFrame).setOnClickListener {
            requireView().findViewById<AppCompatEditText>(R.id.editTextBox).requestFocus()
        }

        requireView().findViewById<AppCompatEditText>(R.id.editTextBox).requestFocus()
    }

    /**
     * requireView throws when the fragment has no view, so call this only between view creation
     * and destruction.
     */
    fun getEditTextText(): String {
        val editTextEditText = requireView().findViewById<AppCompatEditText>(R.id.editTextBox)
        return editTextEditText.text?.toString() ?: ""
    }

    companion object {
        /**
         * Key under which callers put the initial text in the fragment's arguments.
         */
        const val TEXT_DIALOG_TEXT = "TEXT_DIALOG_TEXT"
    }
}
