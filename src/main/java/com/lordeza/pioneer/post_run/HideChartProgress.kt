/*
 * Hides the chart progress bar only while the fragment is added.
 */
package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.extensions.gone

fun PostRunBaseFragment.hideChartProgressIfAdded() {
    if (this.isAdded) {
        fragmentPostRunBinding.chartProgressBar.gone()
    }
}
