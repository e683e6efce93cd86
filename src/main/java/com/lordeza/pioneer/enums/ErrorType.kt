/*
 * Lists the error cases the app shows, and each one pairs a message string resource with a button
 * label resource. Every button label is either action_ok or action_dismiss.
 */
package com.lordeza.pioneer.enums

import androidx.annotation.StringRes
import com.lordeza.pioneer.R

/**
 * errorStrResId is the message text and buttonStrResId labels the action button.
 */
enum class ErrorType(@StringRes val errorStrResId: Int, @StringRes val buttonStrResId: Int) {
    SERVER_FAILURE(R.string.error_server_failure, R.string.action_ok),
    UNKNOWN(R.string.error_unknown, R.string.action_ok),
    /**
     * The two LOG_IN entries differ only in the social provider their message names; both, like
     * the password reset entry, use action_dismiss.
     */
    LOG_IN_USER_HAS_SOCIAL_GOOGLE(R.string.error_log_in_user_has_social_google, R.string.action_dismiss),
    LOG_IN_USER_HAS_SOCIAL_FACEBOOK(R.string.error_log_in_user_has_social_facebook, R.string.action_dismiss),
    PASSWORD_RESET_USER_HAS_SOCIAL(R.string.error_password_reset_user_has_social, R.string.action_dismiss),
    DEVICE_NOT_PAIRED(R.string.error_device_not_paired, R.string.action_dismiss),
    HARDWARE_MODEL_UNKNOWN(R.string.error_hardware_model_unknown, R.string.action_dismiss),
    USER_NOT_AUTHORIZED(R.string.error_user_not_authorized, R.string.action_ok),
    USER_NOT_FOUND(R.string.error_user_not_found, R.string.action_ok),
    BLE_NOT_ENABLED(R.string.error_ble_not_enabled, R.string.action_dismiss),
    EMAIL_NOT_FOUND(R.string.onboard_error_incorrect_email_msg, R.string.action_ok),
    RESET_PASSWORD_UNKNOWN(R.string.alert_reset_password_unknown_error_msg, R.string.action_ok),
    PASSWORD_INVALID(R.string.onboard_error_incorrect_password_msg, R.string.action_ok),
    EMAIL_OR_USERNAME_IN_USE(R.string.error_sign_up_email_or_username_in_use, R.string.action_dismiss),
    /**
     * ALL_RUNS_DOWNLOADED and NO_NETWORK_CONNECTION use action_dismiss, while the request errors
     * below use action_ok.
     */
    ALL_RUNS_DOWNLOADED(R.string.error_no_run, R.string.action_dismiss),
    NO_NETWORK_CONNECTION(R.string.no_network_connection, R.string.action_dismiss),
    BAD_REQUEST(R.string.request_error, R.string.action_ok),
    NOT_FOUND(R.string.resource_not_found, R.string.action_ok),
    TIME_OUT(R.string.request_time_out_reached, R.string.action_ok),
    TIME_OUT_GENERIC(R.string.error_time_out_please_retry, R.string.action_ok),
    LORDEZA_POD_NOT_FOUND(R.string.lordeza_pod_not_found, R.string.action_ok)
}
