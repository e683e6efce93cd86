/*
 * Handles the Fuel response to a critical power calculation request. It first dismisses the
 * progress spinner. On success it saves the returned JSON object in App.prefs, closes
 * listener.frag and calls its mListener.onCPCalculationDone. On failure it shows an error snackbar
 * whose text depends on the HTTP status code.
 */
package com.lordeza.pioneer.settings

import androidx.constraintlayout.widget.ConstraintLayout
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.google.android.material.snackbar.Snackbar
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.SnackbarUtil
import com.lordeza.pioneer.widget.dialog.SpinnerDialogFragment

internal class CalculateResponseHandler(private val listener: CalculateClickListener, private val spinner: SpinnerDialogFragment) : (Request, Response, Result<FuelJson, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<FuelJson, FuelError>) {
        // Dismissed before branching, so the spinner closes whether the request succeeds or fails.
        spinner.dismiss()

        when (result) {
            is Result.Success -> {
                val jsonObject = result.value.obj()

                val editor = App.prefs.edit()
                // The whole object is stored as one JSON string under "user_training_baseline";
                // apply() writes it in the background without blocking.
                editor.putString("user_training_baseline", jsonObject.toString())
                editor.apply()

                // The dialog is dismissed before the completion callback, so the callback runs
                // with the calculator already closing.
                listener.frag.dismiss()

                listener.frag.mListener.onCPCalculationDone()
            }
            is Result.Failure -> {
                val errorString = result.error.message.orEmpty()
                // Only a 400 shows the error's own message, which is an empty string when the
                // message is null. A 500 and every other code, including a failure with no usable
                // status, show fixed strings.
                when (response.statusCode) {
                    400 -> {
                        SnackbarUtil.makeError(listener.frag.requireView().findViewById<ConstraintLayout>(R.id.cpCalculationContainer), errorString, Snackbar.LENGTH_LONG).show()
                    }
                    500 -> {
                        SnackbarUtil.makeError(listener.frag.requireView().findViewById<ConstraintLayout>(R.id.cpCalculationContainer), listener.frag.getString(R.string.error_server_failure), Snackbar.LENGTH_LONG).show()
                    }
                    else -> {
                        SnackbarUtil.makeError(listener.frag.requireView().findViewById<ConstraintLayout>(R.id.cpCalculationContainer), listener.frag.getString(R.string.error_unknown), Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
