/*
 * Hosts an EditTextFragment that edits text passed in under EDIT_TEXT_TEXT. When the save button
 * is pressed, it returns the edited text under the same key with RESULT_OK.
 */
package com.lordeza.pioneer.reusable

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.dismissKeyboard

open class EditTextActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return EditTextFragment()
    }

    /**
     * Reuses the launching intent as the result, so the caller also gets back any other extras it
     * sent.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        intent.putExtra(
            EDIT_TEXT_TEXT,
            (initialFragment as EditTextFragment).getEditTextText()
        )
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun getEndTextButtonString(): String {
        return getString(R.string.action_save)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (initialFragment).apply {
            // Replaces any existing arguments and passes the incoming text under
            // EditTextFragment.TEXT_DIALOG_TEXT.
            arguments = Bundle()
            arguments?.putString(
                EditTextFragment.TEXT_DIALOG_TEXT,
                intent.getStringExtra(EDIT_TEXT_TEXT)
            )
        }
        // Shows a close icon in place of the default navigation icon.
        lordezaActivityBinding.toolbar.setNavigationIcon(R.drawable.ic_close)
    }

    /**
     * Dismisses the keyboard before finishing, both after a save and on any other exit.
     */
    override fun finish() {
        this.dismissKeyboard()
        super.finish()
    }

    companion object {
        const val EDIT_TEXT_TEXT = "EDIT_TEXT_TEXT"
    }
}
