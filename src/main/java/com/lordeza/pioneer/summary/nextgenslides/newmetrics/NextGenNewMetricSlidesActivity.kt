/*
 * Hosts NextGenNewMetricsSlideFragment as the screen's first fragment and hides the toolbar once
 * the base onCreate has run.
 */
package com.lordeza.pioneer.summary.nextgenslides.newmetrics

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class NextGenNewMetricSlidesActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return NextGenNewMetricsSlideFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
