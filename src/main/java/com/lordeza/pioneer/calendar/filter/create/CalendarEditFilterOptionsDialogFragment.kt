/*
 * Supplies the shared filter-options dialog with the calendar filter view model, fetched at
 * activity scope so it shares state with the create-filter screen.
 */
package com.lordeza.pioneer.calendar.filter.create

import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.filter.create.BaseCreateFilterViewModel
import com.lordeza.pioneer.filter.editfilters.EditFilterOptionsDialogFragment

class CalendarEditFilterOptionsDialogFragment : EditFilterOptionsDialogFragment() {

    override fun provideFilterViewModel(): BaseCreateFilterViewModel {
        // requireActivity throws if the dialog is not attached to an activity.
        return ViewModelProvider(requireActivity()).get(CreateCalendarFilterViewModel::class.java)
    }
}
