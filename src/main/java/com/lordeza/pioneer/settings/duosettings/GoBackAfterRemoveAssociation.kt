/*
 * Hides loading, then goes back if an activity is attached.
 */
package com.lordeza.pioneer.settings.duosettings

internal fun goBackAfterRemoveAssociation(fragment: DuoPodSettingsFragment) {
    fragment.hideLoading()
    fragment.activity?.onBackPressed()
}
