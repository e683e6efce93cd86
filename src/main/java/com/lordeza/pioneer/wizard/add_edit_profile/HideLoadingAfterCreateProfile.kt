/*
 * Only calls the fragment's hideLoading, with no other cleanup.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

internal fun CreateOrEditProfileFragment.hideLoadingAfterCreateProfile() {
    hideLoading()
}
