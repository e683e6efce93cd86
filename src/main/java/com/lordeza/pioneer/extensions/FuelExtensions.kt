/*
 * Adds a bearer token header to Fuel requests and turns a possibly null FuelError into user-facing
 * text chosen by HTTP status code.
 */
package com.lordeza.pioneer.extensions

import android.text.TextUtils
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.SupportUtil

/**
 * The header is added only when GlobalVar.userToken is non-blank; otherwise the same request is
 * returned.
 */
fun Request.addAuthHeader(): Request = if (!GlobalVar.userToken.isNullOrBlank()) {
    this.header("Authorization" to "Bearer: ${GlobalVar.userToken}")
} else this

fun FuelError?.getErrorMessage(): CharSequence {
    // A null error or missing response gives a null status, which falls to the else branch.
    return when (this?.response?.statusCode) {
        500 -> {
            SupportUtil.serverErrorLinkedText // Server error
        }
        -1 -> {
            App.instance.getString(R.string.error_network_not_available) // Network not available error
        }
        else -> {
            val error = this?.message ?: SupportUtil.contactUsUnknownErrorLinkedText
            // TextUtils.concat keeps spans of linked text, so a CharSequence error keeps its
            // formatting after the title prefix.
            TextUtils.concat( App.instance.getString(R.string.title_error) +": ",error)
        }
    }
}
