/*
 * Builds alert dialogs from error and warning content. showError shows its dialog at once, while
 * makeWarning returns an unshown builder that the caller completes with buttons and shows.
 */
package com.lordeza.pioneer.util

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.extensions.linkifyDialogMessage

object AlertDialogUtil {

    /**
     * Resolves the title resource with the given context, then delegates to the String overload.
     */
    fun showError(error: ErrorType, context: Context, @StringRes title: Int) {
        showError(error, context, context.getString(title))
    }

    /**
     * A null title falls back to the generic error title. UNKNOWN gets the shared linked contact
     * text, and other errors use their own message resource, resolved through the application
     * instance. The null listener means the button only closes the dialog.
     */
    fun showError(error: ErrorType, context: Context, title: String? = null) {
        val dialog = AlertDialog.Builder(context)
            .setTitle(title ?: context.getString(R.string.title_error))
            .setMessage(
                if (error == ErrorType.UNKNOWN) SupportUtil.contactUsUnknownErrorLinkedText else App.instance.getString(
                    error.errorStrResId
                )
            )
            .setPositiveButton(error.buttonStrResId, null)
            .show()
        // Runs after show(), since an AlertDialog creates its content views only when shown.
        dialog.linkifyDialogMessage()
    }

    fun makeWarning(@StringRes warningMsgResId: Int, context: Context): AlertDialog.Builder {
        return makeWarning(context.getString(warningMsgResId), context)
    }

    /**
     * The title is always the firmware update warning, whatever the message.
     */
    fun makeWarning(warningMsg: String, context: Context): AlertDialog.Builder {
        return AlertDialog.Builder(context)
            .setTitle(R.string.title_firmware_update_warning)
            .setMessage(warningMsg)
    }
}
