/*
 * Opens with the past events fragment and hides the toolbar once the base activity's onCreate has
 * run.
 */
package com.lordeza.pioneer.event.past

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class PastEventsActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment = PastEventsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideToolbar()
    }
}
