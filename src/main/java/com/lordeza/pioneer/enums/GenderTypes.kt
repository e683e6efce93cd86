/*
 * Maps the three gender choices to a display string resource and to the value stored in
 * preferences, and picks gender-specific drawables. Lookups by stored value or localized name fall
 * back to MALE, except getGenderTypeByBackendNameOrNull, which returns null. Each drawable helper
 * reads the "user_gender" preference again through getUserPreferredGenderType, so its result
 * follows the value most recently saved there.
 */
package com.lordeza.pioneer.enums

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R

enum class GenderTypes (@StringRes val stringRes: Int, val backend: String) {

    MALE(R.string.gender_male, "male"),
    FEMALE(R.string.gender_female, "female"),
    OTHER(R.string.title_other_gender, "other");

    companion object {

        fun getDisplayNameValues(c: Context): MutableList<String> {
            return GenderTypes.values().map { it.getDisplayName(c) }.toMutableList()
        }

        fun getUserPreferredGenderType(): GenderTypes {
            // A missing "user_gender" entry defaults to "male", and any unknown stored value also
            // resolves to MALE.
            val backend = App.prefs.getString("user_gender", "male")
            val genderType = GenderTypes.values().find { it.backend == backend }
            genderType?.let {
                return it
            } ?: return MALE
        }

        fun getGenderTypeByDisplayName(displayName: String, c: Context): GenderTypes {
            val genderType = GenderTypes.values().find { it.getDisplayName(c) == displayName }
            genderType?.let {
                return it
            } ?: return MALE
        }

        /**
         * Returns null for a null or unmatched name instead of falling back.
         */
        fun getGenderTypeByBackendNameOrNull(backendName: String?) =
            GenderTypes.values().find { it.backend == backendName }

        fun getGenderTreadmillIconRes(): Int {
            // The when covers every constant with no else branch, so adding a constant means
            // adding a branch here and in the two helpers below.
            return when (getUserPreferredGenderType()) {
                MALE -> R.drawable.ic_treadmill_male
                FEMALE -> R.drawable.ic_treadmill_run_card
                OTHER -> R.drawable.ic_treadmill_other_gender
            }
        }

        fun getNoGpsImageRes(): Int {
            return when (getUserPreferredGenderType()) {
                MALE -> R.drawable.ic_run_no_gps_male
                FEMALE -> R.drawable.ic_no_gps_run
                OTHER -> R.drawable.ic_run_other_gender
            }
        }

        fun getShareNoGpsImageRes(): Int {
            return when (getUserPreferredGenderType()) {
                MALE -> R.drawable.ic_share_run_no_gps_male
                FEMALE -> R.drawable.ic_share_no_gps_run
                OTHER -> R.drawable.ic_share_run_other_gender
            }
        }
    }

    /**
     * The name is resolved with the given Context, so it follows that Context's locale.
     */
    fun getDisplayName(c: Context): String { return c.getString(stringRes) }
}
