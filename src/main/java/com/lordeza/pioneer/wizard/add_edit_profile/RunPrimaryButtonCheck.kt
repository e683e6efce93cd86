/*
 * Shorthand that only calls enablePrimaryButtonIfChecksAreValid.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

private fun CreateOrEditProfileFragment.runPrimaryButtonCheck() = enablePrimaryButtonIfChecksAreValid()
