package com.lordeza.pioneer.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.github.kittinunf.fuel.core.FuelError
import com.google.android.material.snackbar.Snackbar
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.SnackbarUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

/**
 * This will return the context from [Fragment]. The context resolve order will be as follows.
 * The context object from [Fragment.getContext]
 * The  activity context object from [Fragment.getActivity]
 * [App] context.
 */
fun Fragment.getNonNullContext(): Context =
    context ?: activity ?: App.instance

val Fragment.nonNullContext: Context
    @JvmName("nonNullContextOf") get() = getNonNullContext()

/**
 * Hides the keyboard through the activity first, then through this fragment's own window token;
 * the second step is skipped before the view exists.
 */
fun Fragment.dismissKeyboard() {
    activity?.dismissKeyboard()
    this.view?.windowToken?.let { windowToken ->
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
            hideSoftInputFromWindow(windowToken, 0)
        }
    }
}

fun Fragment.getColor(@ColorRes colorRes: Int) = ColorUtil.getColor(colorRes)

/**
 * Resolves against the application context, not this fragment's, so the activity theme is not
 * applied.
 */
fun Fragment.getDrawable(@DrawableRes drawableRes: Int): Drawable? =
    ContextCompat.getDrawable(App.instance, drawableRes)

fun Fragment.getStringFromRes(@StringRes stringRes: Int): String {
    return getNonNullContext().getString(stringRes)
}

fun Fragment.getStringFromRes(@StringRes resId: Int, vararg formatArgs: Any): String {
    return getNonNullContext().getString(resId, *formatArgs)
}

fun Fragment.getStringWithEmbeddedRes(@StringRes resId: Int, vararg formatArgs: Int): String {
    return getNonNullContext().getStringWithEmbeddedRes(resId, *formatArgs)
}

/**
 * Each vararg is a string resource id that is resolved to text before formatting, so a "%1$s"
 * placeholder gets that string.
 */
fun Context.getStringWithEmbeddedRes(@StringRes resId: Int, vararg formatArgs: Int): String {
    return getString(resId, *formatArgs.map { getString(it) }.toTypedArray())
}

/**
 * With addAfter the count follows the text, as "items 3"; otherwise it leads, as "3 items".
 */
fun Context.getPluralsWithAddedText(@PluralsRes resId: Int, numberToAdd: Int, addAfter: Boolean = true): String {
    return if (addAfter)
        resources.getQuantityText(resId, numberToAdd).toString() + " $numberToAdd"
    else
        "$numberToAdd " + resources.getQuantityText(resId, numberToAdd).toString()
}

/**
 * Reads application resources; getDimensionPixelSize rounds, and a nonzero dimension gives at
 * least one pixel.
 */
fun Fragment.getDimen(@DimenRes dimenRes: Int) =
    App.instance.resources.getDimensionPixelSize(dimenRes)

fun Fragment.showToast(message: String) = Toast.makeText(getNonNullContext(), message, Toast.LENGTH_LONG).show()
fun Fragment.showToast(@StringRes message: Int) =
    Toast.makeText(getNonNullContext(), message, Toast.LENGTH_LONG).show()


/**
 * Show a snack bar with the provided [errorString]. If no string is provided then the default
 * [R.string.title_error] string will be used.
 * @param errorString The string to show if any
 */
fun Fragment.showSnackBarError(errorString: CharSequence? = null) {
    // Does nothing when the fragment has no view.
    view?.let { view ->
        SnackbarUtil
            .makeError(
                view,
                errorString ?: getNonNullContext().getString(R.string.title_error),
                Snackbar.LENGTH_LONG
            ).show()
    }
}

/**
 * Show a snack bar with the provided [errorStringRes] string resource id. If no resource id is
 * provided then the default [R.string.title_error] resource id will be used.
 * @param errorStringRes The string resource to display if any
 */
fun Fragment.showSnackBarError(@StringRes errorStringRes: Int? = null) {
    view?.let { view ->
        val errorStringFromRes =
            getNonNullContext().getString(errorStringRes ?: R.string.title_error)

        SnackbarUtil
            .makeError(
                view,
                errorStringFromRes,
                Snackbar.LENGTH_LONG
            ).show()
    }
}

/**
 * Show a snack bar with the error message derived from this fuel error.
 * @param errorString The [FuelError] to get the error message from
 */
fun Fragment.showSnackBarDefaultError(errorString: FuelError? = null) {
    showSnackBarError(errorString?.getErrorMessage())
}

/**
 * Show a snackbar for a given error string.
 * Attempt to resolve a visible [Fragment] via [FragmentActivity.getSupportFragmentManager]
 * to show the snackbar on.
 * @param errorString The string for the error message to show if any
 */
fun FragmentActivity.showSnackBarError(errorString: CharSequence? = null) {
    // Uses the first added and visible fragment; nothing is shown when there is none or it has no
    // view.
    val fragment = this.supportFragmentManager.fragments.firstOrNull {
        it != null && it.isAdded && it.isVisible
    }
    if (fragment != null && fragment.isAdded) {
        fragment.view?.let { view ->
            SnackbarUtil
                .makeError(
                    view,
                    errorString ?: getString(R.string.title_error),
                    Snackbar.LENGTH_LONG
                ).show()
        }
    }
}

/**
 * Show a snack bar for the error message derived from this fuel error on a visible [Fragment]
 * of this activity.
 * @param errorString The [FuelError] to get the error message from if any
 */
fun FragmentActivity.showSnackBarDefaultError(errorString: FuelError? = null) {
    showSnackBarError(errorString?.getErrorMessage())
}


/**
 * Replaces any existing arguments rather than merging, and returns the fragment for chaining.
 */
inline fun <T:Fragment> T.addArguments(args: Bundle.()->Unit) : T{
    val bundle = Bundle()
    bundle.args()
    this.arguments = bundle
    return this
}


/**
 * Any failure is only logged, so analytics never breaks the screen; the screen name is the class
 * simple name.
 */
inline fun Fragment.addLogToAnalyticsWhenResumed() {
    try {
        val simpleName = this::class.java.simpleName

        logd( "screen_view_$simpleName")
        App.instance.lastScreenViewed = simpleName
        App.analytics.logEvent(
            AnalyticsUtil.Event.ScreenView,
            listOf(AnalyticsUtil.EventProperty.ViewName.id to simpleName)
        )
    } catch (e: Exception) {
        logd("Could not log analytics")
    }
}
