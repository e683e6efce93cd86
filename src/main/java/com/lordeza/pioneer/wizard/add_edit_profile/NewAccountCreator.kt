/*
 * Creates a user account on the server and reports the outcome as a FAILURE or SUCCESS event to
 * the optional event handler. start first saves the user's body measurements and unit choices to
 * app preferences, then sends the create request through FuelUtil. On failure it maps the HTTP
 * status to an ErrorType; on success it stores the returned tokens, the client id and the user id
 * read from the token, then triggers an entity download before reporting success.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import androidx.core.content.edit
import com.auth0.jwt.JWTVerifier
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.wizard.EventGenerator
import com.lordeza.pioneer.wizard.EventHandler

class NewAccountCreator(
    private val newUser: NewUser,
    override val eventHandler: EventHandler? = null
) : EventGenerator {
    enum class Event {
        FAILURE,
        SUCCESS
    }
    /**
     * Assigned only on the failure path; generateEvent refuses to report FAILURE while it is still
     * uninitialized, so it must be set before that call.
     */
    lateinit var error: ErrorType

    override fun generateEvent(
        event: Enum<*>
    ) {
        // Throws here rather than report FAILURE without an error, so anything reading error after
        // a FAILURE never meets an uninitialized lateinit.
        if (event == Event.FAILURE && !::error.isInitialized) {
            throw Exception("${this::class.simpleName} must have error set before failing")
        }
        super.generateEvent(event)
    }

    fun start() {
        // These values are written before the request, so they stay saved even when account
        // creation fails.
        App.prefs.edit {
            putInt("user_weight", newUser.weight)
            putInt("user_height", newUser.height)
            putString("user_unit", newUser.distanceUnits)
            putString("user_unit_temperature", newUser.temperatureUnits)
        }

        FuelUtil.createNewUser(newUser) { _, response, result ->
            when (result) {
                is Result.Failure -> {
                    DebugLogger.LOGD("Create user FAILURE: ${result.error}")

                    // 409 becomes EMAIL_OR_USERNAME_IN_USE, 500 becomes SERVER_FAILURE, and every
                    // other status becomes UNKNOWN.
                    error = when (response.statusCode) {
                        409 -> ErrorType.EMAIL_OR_USERNAME_IN_USE
                        500 -> ErrorType.SERVER_FAILURE
                        else -> ErrorType.UNKNOWN // TODO more error cases to handle
                    }
                    generateEvent(Event.FAILURE)
                }
                is Result.Success -> {
                    val jsonObject = result.value.obj()
                    val token = jsonObject.getString("token")
                    val refreshToken = jsonObject.getString("refresh_token")
                    val clientId = jsonObject.getString("client_id")

                    // The payload supplies the ID claim saved as user_id; if verify throws, the
                    // preference edit and the SUCCESS event below are skipped.
                    val payload = JWTVerifier("JWT_SECRET_PLACEHOLDER", "audience").verify(token)

                    App.prefs.edit {
                        putString("user_token", token)
                        putString("user_refresh_token", refreshToken)
                        putString("PREF_CLIENT_ID", clientId)
                        putString("user_id", payload["ID"].toString())
                    }
                    // Runs only after the new token and ids are written, so they are already
                    // stored when the download is triggered.
                    App.getInstance().downloadOrUpdateEntities()
                    generateEvent(Event.SUCCESS)
                }
            }
        }
    }
}
