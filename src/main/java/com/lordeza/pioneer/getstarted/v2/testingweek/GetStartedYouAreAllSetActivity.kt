/*
 * Hosts GetStartedYouAreAllSetFragment as its first fragment and hides the toolbar once the base
 * setup has run.
 */
package com.lordeza.pioneer.getstarted.v2.testingweek

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class GetStartedYouAreAllSetActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment = GetStartedYouAreAllSetFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This screen is shown without a toolbar
        hideToolbar()
    }
}
