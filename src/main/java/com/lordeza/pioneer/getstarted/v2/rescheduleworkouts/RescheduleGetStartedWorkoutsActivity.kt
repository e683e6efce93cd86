/*
 * Hosts RescheduleGetStartedWorkoutsFragment as its initial fragment with the toolbar hidden. It
 * forwards ChooseDayFragment's calendar callbacks to that fragment.
 */
package com.lordeza.pioneer.getstarted.v2.rescheduleworkouts

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.model.DayCellDisplayMode
import org.threeten.bp.LocalDate

class RescheduleGetStartedWorkoutsActivity : LordezaActivity(), ChooseDayFragment.OnFragmentInteractionListener {

    override fun createInitialFragment(): Fragment = RescheduleGetStartedWorkoutsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }

    // Calendar Fragment callbacks.
    override fun newDayChosen(date: LocalDate, mode: Int) {
        // Only mode 1 reschedules a workout to the chosen date, and every other mode is ignored.
        when (mode) {
            1 -> {
                // The as? cast yields null if the initial fragment is another type, so the call is
                // then skipped.
                val fragment = initialFragment as? RescheduleGetStartedWorkoutsFragment
                fragment?.workoutRescheduledTo(date)
            }
        }
    }

    override fun newDisplayModeChosen(displayMode: DayCellDisplayMode) {
        val fragment = initialFragment as? RescheduleGetStartedWorkoutsFragment
        // The display mode is forwarded the same way, with nothing set if the cast fails.
        fragment?.cellDisplayMode = displayMode
    }
}
