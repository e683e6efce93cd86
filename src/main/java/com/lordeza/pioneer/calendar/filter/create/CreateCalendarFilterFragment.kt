/*
 * Plugs the calendar view model and calendar options dialog into the generic create-filter
 * fragment.
 */
package com.lordeza.pioneer.calendar.filter.create

import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.filter.create.BaseCreateFilterFragment
import com.lordeza.pioneer.filter.create.BaseCreateFilterViewModel
import com.lordeza.pioneer.filter.editfilters.EditFilterOptionsDialogFragment

class CreateCalendarFilterFragment : BaseCreateFilterFragment() {

    override fun provideViewModel(): BaseCreateFilterViewModel {
        // Uses the same activity-scoped key as CalendarEditFilterOptionsDialogFragment, so both
        // receive one view model instance and edits made in the dialog reach this screen.
        return ViewModelProvider(requireActivity()).get(CreateCalendarFilterViewModel::class.java)
    }

    override fun getEditFilterFragment(): EditFilterOptionsDialogFragment {
        return CalendarEditFilterOptionsDialogFragment()
    }
}
