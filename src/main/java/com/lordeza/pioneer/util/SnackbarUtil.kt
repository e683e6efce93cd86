/*
 * Builds Material Snackbars in four styles. Each string-resource overload loads its text from the
 * view's resources and hands it to the CharSequence overload, which creates the Snackbar and,
 * except for the normal style, tints its background. The Snackbar comes back unshown, so callers
 * must call show() themselves and may add actions before that.
 */
package com.lordeza.pioneer.util

import android.graphics.Color
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.linkifySnackBar

object SnackbarUtil {
    //
    // Normal
    //

    fun makeNormal(view: View, @StringRes textRes: Int, duration: Int): Snackbar {
        // getText keeps any styling in the resource string, unlike getString.
        return makeNormal(view, view.resources.getText(textRes), duration)
    }

    fun makeNormal(view: View, text: CharSequence, duration: Int): Snackbar {
        return Snackbar.make(view, text, duration)
    }

    //
    // Warning
    //

    fun makeWarning(view: View, @StringRes textRes: Int, duration: Int): Snackbar {
        return makeWarning(view, view.resources.getText(textRes), duration)
    }

    fun makeWarning(view: View, text: CharSequence, duration: Int): Snackbar {
        // Inside apply, this is the Snackbar, so this.view is the Snackbar's own layout, not the
        // view parameter.
        return Snackbar.make(view, text, duration).apply {
            // Style
            this.view.setBackgroundColor(Color.parseColor("#F5A000"))
        }
    }

    //
    // Error
    //

    fun makeError(view: View, @StringRes textRes: Int, duration: Int): Snackbar {
        return makeError(view, view.resources.getText(textRes), duration)
    }

    fun makeError(view: View, text: CharSequence, duration: Int): Snackbar {
        return Snackbar.make(view, text, duration).apply {
            // Style
            linkifySnackBar()
            this.view.setBackgroundColor(Color.RED)
        }
    }

    //
    // Success
    //

    fun makeSuccess(view: View, @StringRes textRes: Int, duration: Int): Snackbar {
        return makeSuccess(view, view.resources.getText(textRes), duration)
    }

    fun makeSuccess(view: View, text: CharSequence, duration: Int): Snackbar {
        // The green comes from a color resource, while the warning and error styles use hardcoded
        // colors.
        return Snackbar.make(view, text, duration).apply {
            // Style
            this.view.setBackgroundColor(ColorUtil.getColor(R.color.colorGreen))
        }
    }
}
