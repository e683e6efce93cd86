/*
 * Hosts SelectTrendMetricFragment as its first fragment and calls hideToolbar once the base
 * onCreate has run.
 */
package com.lordeza.pioneer.insights.trends

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class SelectTrendMetricActivity : LordezaActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }

    override fun createInitialFragment(): Fragment = SelectTrendMetricFragment()
}
