/*
 * Hosts calendar filter creation, using CreateCalendarFilterFragment as its initial content and
 * hiding the app bar.
 */
package com.lordeza.pioneer.calendar.filter.create

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.gone

class CreateCalendarFilterActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = CreateCalendarFilterFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs after super.onCreate, so the base activity's setup has completed before the app bar
        // is hidden.
        lordezaActivityBinding.appBarLayout.gone()
    }
}
