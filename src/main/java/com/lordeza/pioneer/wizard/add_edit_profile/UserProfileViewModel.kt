/*
 * Keeps the profile wizard's entered values in an AndroidViewModel so they outlive each screen.
 * Text details start as an en dash, and numeric height and weight start as -1 until set. The two
 * suspend checks skip validation when the username or email still equals its initial value, and
 * otherwise pass it to FuelUtil.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.ValidationErrorStringRes
import java.util.EnumMap
import java.util.TimeZone

class UserProfileViewModel(application: Application) : AndroidViewModel(application) {
    //Primary Details
    var firstName: String? = null
    var lastName: String? = null
    var username: String? = null
    /**
     * Baseline for username; when they are equal, checkUsernameAvailabilityError returns null
     * without calling FuelUtil.
     */
    var initialUserName: String? = null
    var email: String? = null
    /**
     * Baseline for email; an unchanged email reports no error.
     */
    var initialEmail: String? = null
    var password: String? = null
    var termsOfUseChecked: Boolean = false
    var privacyPolicyChecked: Boolean = false

    // Secondary Details
    var gender: String = "\u2013"
    var dob: String = "\u2013"
    var distanceUnit: String = "\u2013"
    var heightStr: String = "\u2013"
    /**
     * Starts at -1 alongside the dash in heightStr; weight below starts the same way.
     */
    var height: Int = -1
    var weightStr: String = "\u2013"
    var weight: Int = -1
    /**
     * Read from the device default time zone once, when the view model is created.
     */
    var timeZone: String = TimeZone.getDefault().id
    val selectedTimeZone: MutableLiveData<String> = MutableLiveData<String>()
    var temperatureUnit: String = TemperatureUnitType.userPreferredTemperatureUnit.unitText
    var language: String = "\u2013"
    var goalRace: String = "\u2013"

    //Edit data
    var editProfileInputData: EditProfileInputData? = null

    //Create data
    var createProfileInputData: CreateProfileInputData? = null

    //Social log in
    var provider: String? = null
    var providerId: String? = null
    var profileMediumUrl: String? = null
    var profileUrl: String? = null

    var profilePrimaryAccountDetailValidationMap: EnumMap<FieldsToValidate, Boolean> = EnumMap<FieldsToValidate, Boolean>(FieldsToValidate::class.java)
    var profileSecondaryDetailValidationMap: EnumMap<ProfileDetailFieldsToValidate, Boolean> = EnumMap<ProfileDetailFieldsToValidate, Boolean>(ProfileDetailFieldsToValidate::class.java)

    /**
     * Returns a [ValidationErrorStringRes] if there was an error validating or null if there was no error
     */
    suspend fun checkEmailAvailabilityError(): ValidationErrorStringRes? {
        // Both null counts as equal, so an unset email with no initial email is not checked.
        return if (email == initialEmail) {
            null
        } else {
            // A null email that differs from a non-null initial one skips the let and also returns
            // null.
            email?.let { FuelUtil.checkForEmailError(it) }
        }
    }

    /**
     * Returns a [ValidationErrorStringRes] if there was an error validating or null if there was no error
     */
    suspend fun checkUsernameAvailabilityError(): ValidationErrorStringRes? {
        return if(username == initialUserName) {
            null
        } else {
            username?.let { FuelUtil.checkForUsernameError(it) }
        }
    }
}
