/*
 * Shows a generic error snack bar on the fragment, using the plain error title string as its
 * message.
 */
package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarError

internal fun showSaveShareError(fragment: PostRunFragment) {
    fragment.showSnackBarError(fragment.getStringFromRes(R.string.title_error))
}
