/*
 * Sends an existing user's update through FuelUtil and reports the outcome to the optional event
 * handler as a SUCCESS or FAILURE event. The caller creates the updater and calls start. On
 * failure, error is set from the HTTP status before the event is raised, so a handler can read it.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.ExistingUser
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.wizard.EventGenerator
import com.lordeza.pioneer.wizard.EventHandler

class ExistingAccountUpdater(
    private val existingUser: ExistingUser,
    override val eventHandler: EventHandler? = null
) : EventGenerator {

    /**
     * Set only on failure; because it is lateinit, reading it before then throws.
     */
    lateinit var error: ErrorType

    enum class Event {
        FAILURE, SUCCESS
    }

    override fun generateEvent(event: Enum<*>) {
        if (event == ExistingAccountUpdater.Event.FAILURE) {
            // Enforces that a FAILURE event is never raised without an error set.
            if (!this::error.isInitialized) {
                throw Exception("${this::class.simpleName} must have error set before failing")
            }
        }
        super.generateEvent(event)
    }

    fun start() {
        FuelUtil.updateExistingUser(existingUser) { _, response, result ->
            when (result) {
                is Result.Success -> {
                    result.value as FuelJson
                    generateEvent(ExistingAccountUpdater.Event.SUCCESS)
                }
                is Result.Failure -> {
                    DebugLogger.LOGD("Update user FAILURE: ${result.error}")
                    when (response.statusCode) {
                        // For example, a 403 or 409 response maps to EMAIL_OR_USERNAME_IN_USE, and
                        // a 500 maps to UNKNOWN.
                        403,
                        409 -> {
                            error = ErrorType.EMAIL_OR_USERNAME_IN_USE
                        }
                        else -> {
                            error = ErrorType.UNKNOWN
                        }
                    }
                    generateEvent(ExistingAccountUpdater.Event.FAILURE)
                }
            }
        }
    }
}
