package com.lordeza.pioneer.analysis.filter.create

import android.content.DialogInterface

/**
 * Custom [DialogInterface.OnClickListener] for an Alert that returns no changes.
 * Useful for a dialog that uses the same button as dismiss and other button in fact performs a posting
 * action such as calling save on a View Model
 */
object NoOpDialogClickListener: DialogInterface.OnClickListener {
    /**
     * The dialog dismisses itself when a button is pressed, so nothing more is needed here.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        //no op
    }
}
