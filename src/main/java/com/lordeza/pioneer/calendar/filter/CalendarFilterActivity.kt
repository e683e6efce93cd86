package com.lordeza.pioneer.calendar.filter

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

/**
 * The calendar's filter list; MainActivity opens it from the filter menu.
 */
class CalendarFilterActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = CalendarFilterFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
