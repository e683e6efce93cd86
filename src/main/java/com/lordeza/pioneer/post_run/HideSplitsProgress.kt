/*
 * Hides the splits progress bar without an isAdded check, then calls showCorrectSplitAdapter.
 */
package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.extensions.gone

fun PostRunBaseFragment.prepareSplitsOnMain() {
    // generic hide
    fragmentPostRunBinding.splitsProgressBar.gone()
    showCorrectSplitAdapter()
}
