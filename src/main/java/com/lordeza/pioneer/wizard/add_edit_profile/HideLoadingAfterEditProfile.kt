/*
 * Just calls hideLoading; nothing else happens here.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

internal fun CreateOrEditProfileFragment.hideLoadingAfterEditProfile() {
    hideLoading()
}
