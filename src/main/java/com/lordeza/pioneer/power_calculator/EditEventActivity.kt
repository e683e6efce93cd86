package com.lordeza.pioneer.power_calculator

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.RaceEnvironment
import org.threeten.bp.LocalDate

/**
 * Hosts EditEventFragment and forwards calendar day and display-mode choices to it.
 */
class EditEventActivity : LordezaActivity(), ChooseDayFragment.OnFragmentInteractionListener {

    companion object {
        const val intentString = "PARAMS"
    }

    /**
     * The course chosen for the event
     */
    data class CourseInfo(
        /** The ID of the selected course */
        var courseID: Long,
        /** The name of the selected course */
        var courseName: String
    ) {
        companion object {
            /**
             * Returns null unless both values are present and the ID is positive, e.g. (0, "Loop")
             * or (7, null) give null while (7, "Loop") gives a CourseInfo.
             */
            operator fun invoke(id: Long?, name: String?): CourseInfo? {
                if (id == null || name == null || id <= 0) {
                    return null
                }
                return CourseInfo(id, name)
            }
        }
    }

    data class Parameters(
        /** The distance of the event */
        var distance: Double,
        /** The course details, if we have one set */
        var courseInfo: CourseInfo? = null,
        /** The name to give the event */
        var name: String? = null,
        /** The priority of the event */
        var priority: EventPriority? = EventPriority.a,
        /** The date of the event */
        var date: LocalDate? = null,
        /** The environment the event will occur in */
        var raceEnvironment: RaceEnvironment = RaceEnvironment.empty,
        /** The target for the power calculation */
        var target: PowerCalculationTarget = PowerCalculationTarget(type = PowerCalculationTarget.Type.SuggestedPower),
        /** Whether this is an official event */
        var official: Boolean = false,
    )

    override fun createInitialFragment(): Fragment {
        return EditEventFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
        // Exhaustive over both modes, so a new mode must add its title here.
        val title = when (EventCoordinator.eventMode) {
            EventCoordinator.EventMode.Create -> getString(R.string.title_create_event)
            EventCoordinator.EventMode.Edit -> getString(R.string.title_edit_event)
        }

        // The fragment receives its title under the "TITLE" key.
        val initialFragmentArgs = Bundle()
        initialFragmentArgs.putString("TITLE", title)
        initialFragment.arguments = initialFragmentArgs
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finish() also runs when super only popped a fragment, so one back press always closes
        // the activity.
        finish()
    }

    /**
     * Does nothing if the initial fragment is not an EditEventFragment.
     */
    override fun newDayChosen(date: LocalDate, mode: Int) {
        (initialFragment as? EditEventFragment)?.newDayChosen(date, mode)
    }

    override fun newDisplayModeChosen(displayMode: DayCellDisplayMode) {
        (initialFragment as? EditEventFragment)?.newDisplayModeChosen(displayMode)
    }
}
