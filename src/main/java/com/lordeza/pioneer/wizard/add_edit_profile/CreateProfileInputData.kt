/*
 * Holds the fields for creating a profile; the provider fields default to empty strings and both
 * profile URLs to null.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

data class CreateProfileInputData(
    val username: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val password: String,
    val provider: String = "",
    val providerId: String = "",
    val profileUrl: String? = null,
    val profileUrlMedium: String? = null
) : ProfileInputData()
