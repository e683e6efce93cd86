/*
 * Holds the fields for editing a profile; email is optional and defaults to null.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

data class EditProfileInputData(
    val username: String,
    val firstName: String,
    val lastName: String,
    val email: String? = null
) : ProfileInputData()
