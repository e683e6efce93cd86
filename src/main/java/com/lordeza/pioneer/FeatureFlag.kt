/*
 * Maps each named feature flag to its remote config key and reads that key's value in several
 * forms. isEnabled asks App.instance.isFeatureFlagEnabled for the answer, while valueAsString and
 * valueAsDate read the raw remote config string for the key themselves. valueAsDate pulls the
 * first dd-MM-yyyy substring out of the value and parses it, returning null when the value is
 * blank, has no such substring or fails to parse. The companion checks whether the current
 * GlobalVar.userId appears in the allowed_users array of the PLAYGROUND_USERS_ENABLED JSON value.
 */
package com.lordeza.pioneer

import com.google.firebase.remoteconfig.get
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.util.GlobalVar
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

enum class FeatureFlag(val key: String) {

    PDC_CORRECTOR_ENABLED("is_android_pdc_corrector_enabled"),

    IS_SUPPLEMENT_AS_COMPLETED_ENABLED("is_android_mark_supplements_as_completed_enabled"),

    TESTING_WROKOUT_LIBRARY_ID("cp_calibration_workouts_library_id"),

    DO_NOT_SHOW_FIRMWARE_UPDATE_DATA_ERASURE_WARNING_VERSIONS("android_do_not_show_firmware_update_data_erasure_warning_versions"),

    /**
     * JSON object whose "allowed_users" array lists the user ids allowed into the playground
     */
    PLAYGROUND_USERS_ENABLED("playground_users_enabled"),
    BETA_USERS("workout_recommendation_beta_users"),
    FREE_MONTH_MEMBERSHIP_TRIAL("android_free_month_membership_trial"),
    SUMMARY_TAB_TRAINING_STATUS("android_summary_tab_training_status"),
    EMAIL_VERIFICATION("android_verify_email"),
    ;

    val isEnabled: Boolean
        /**
         * The getter is renamed for the JVM because the property getter and the isEnabled()
         * function below would otherwise have the same JVM signature and clash.
         */
        @JvmName("isEnabledValue") get() = App.instance.isFeatureFlagEnabled(this)

    /**
     * Function form of the property; it returns exactly the property's value.
     */
    fun isEnabled(): Boolean = isEnabled

    val valueAsString: String
        get() = App.instance.remoteConfig[this.key].asString()

    val valueAsDate: LocalDate?
        get() {
            val rawDate = App.instance.remoteConfig[this.key].asString()
            var parsedDate: LocalDate? = null

            // Check if it is a date string, looks something like "13-10-2026"
            if (rawDate.isNotNullOrBlank()) {
                // find takes the first match anywhere in the value, so surrounding text such as a
                // label before the date is dropped and only the date part is parsed.
                val dateString = DATE_PATTERN_REGEX.find(rawDate)?.value
                if (dateString != null) {
                    try {
                        val formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy")
                        // The regex checks only the digit layout, so a month or day out of range
                        // passes it but throws here; the catch logs it and the result stays null.
                        parsedDate = LocalDate.parse(dateString, formatter)
                    } catch (e: Exception) {
                        logd(this, e.message ?: "Error parsing date")
                    }
                }
            }
            return parsedDate
        }

    companion object {
        /**
         * The word boundaries stop a match inside a longer run of digits or letters, so five
         * digits before the first dash give no match.
         */
        val DATE_PATTERN_REGEX = Regex("""\b\d{2}-\d{2}-\d{4}\b""")
        fun isUserAllowedForPlayground(): Boolean {
            // A null userId never matches an element below, so the result is false when no user id
            // is set.
            val userId = GlobalVar.userId

            val allowedUsersJson =
                App.instance.remoteConfig[PLAYGROUND_USERS_ENABLED.key].asString()

            // Malformed config (not an object / not an array) means no access
            val allowedUser: JsonElement? = try {
                val allowedUsers = JsonParser.parseString(allowedUsersJson)

                // A non-object root throws IllegalStateException, which is caught below; a missing
                // "allowed_users" key gives null through the safe calls, which also means no
                // access.
                allowedUsers
                    .asJsonObject
                    .get("allowed_users")
                    ?.asJsonArray
                    ?.find { jsonElement ->
                        userId != null && userId == jsonElement.asString
                    }
            } catch (e: IllegalStateException) {
                null
            } catch (e: JsonParseException) {
                null
            }

            // True only when some array element's string equals the user id.
            return allowedUser != null
        }
    }
}
