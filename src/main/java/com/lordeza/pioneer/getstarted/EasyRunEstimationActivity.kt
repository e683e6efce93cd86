/*
 * Hosts the single easy-run estimation screen as its first fragment and hides the toolbar only
 * after the base activity's onCreate has run.
 */
package com.lordeza.pioneer.getstarted

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.getstarted.singlerunestimation.SingleEasyRunEstimationFragment

class EasyRunEstimationActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return SingleEasyRunEstimationFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
