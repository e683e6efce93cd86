/*
 * Hosts the single easy-run estimation error fragment in an activity without a toolbar.
 */
package com.lordeza.pioneer.getstarted.singlerunestimation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment

class SingleEasyRunErrorActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = SingleEasyRunEstimationErrorFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
        // Puts the flag on the activity's own intent, so fragments that read
        // HIDE_CANCEL_END_BUTTON from it hide their end button.
        intent.putExtra(GetStartedBaseFragment.HIDE_CANCEL_END_BUTTON, true)
    }
}
