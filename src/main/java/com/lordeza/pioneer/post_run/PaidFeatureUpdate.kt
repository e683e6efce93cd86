/*
 * Returns the fragment's paid-feature UI updater as a bound callback.
 */
package com.lordeza.pioneer.post_run

internal fun paidFeatureUpdate(fragment: PostRunFragment): (Boolean) -> Unit =
    fragment::updatePaidFeatureUI
