/*
 * Delegates straight to hideLoading and touches no other state.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

internal fun CreateOrEditProfileFragment.hideLoadingAfterCreateSocialProfile() {
    hideLoading()
}
