/*
 * Holds the profile fields from a social sign-in and writes them into the app's shared preferences
 * in one batched edit.
 */
package com.lordeza.pioneer.wizard.onboarding

import com.lordeza.pioneer.App

data class SocialLoginData(
    var firstName: String = "",
    var lastName: String = "",
    var email: String? = null,
    var userImageLink: String? = null,
    var userMediumImageLink: String? = null,
    val provider: String,
    val providerId: String
) {
    fun saveToSocialPrefs() {
        val prefsEditor = App.prefs.edit()
        prefsEditor.putString("user_first_name", firstName)
        prefsEditor.putString("user_last_name", lastName)
        // A null or blank email removes any stored user_email rather than saving an empty value.
        // Null image links are stored as empty strings.
        if (email.isNullOrBlank()) prefsEditor.remove("user_email")
        else prefsEditor.putString("user_email", email)
        prefsEditor.putString("PREF_USER_IMAGE_LINK", userImageLink ?: "")
        prefsEditor.putString("PREF_USER_MEDIUM_LINK", userMediumImageLink ?: "")
        prefsEditor.putString("SOCIAL_PROVIDER", provider)
        prefsEditor.putString("PROVIDER_ID", providerId)
        // apply commits asynchronously. The values are visible in memory at once but may not be on
        // disk yet.
        prefsEditor.apply()
    }
}
