/*
 * Hides the post-run fragment's loading indicator by delegating to the fragment.
 */
package com.lordeza.pioneer.post_run

internal fun hideDownloadLoading(fragment: PostRunFragment) {
    fragment.hideLoading()
}
