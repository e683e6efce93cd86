/*
 * Hosts one event's screen: it reads the event id from the launching intent, hands it to the event
 * fragment and hides the shared app bar.
 */
package com.lordeza.pioneer.event

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.gone

class EventActivity : LordezaActivity(){
    override fun createInitialFragment(): Fragment {
        // A missing EVENT_ID extra yields 0.
        val eventId = intent.getLongExtra("EVENT_ID", 0)
        return EventFragment.createFragment(eventId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lordezaActivityBinding.appBarLayout.gone()
    }
}
