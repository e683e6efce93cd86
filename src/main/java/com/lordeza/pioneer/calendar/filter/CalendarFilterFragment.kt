package com.lordeza.pioneer.calendar.filter

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.calendar.filter.create.CreateCalendarFilterActivity
import com.lordeza.pioneer.filter.BaseFilterFragment
import com.lordeza.pioneer.filter.BaseFilterViewModel

class CalendarFilterFragment : BaseFilterFragment() {

    override fun provideFilterViewModel(): BaseFilterViewModel =
        ViewModelProvider(requireActivity()).get(CalendarFilterViewModel::class.java)

    override fun goToCreateNewFilter() {
        registerForCreatedFilter.launch(Intent(activity, CreateCalendarFilterActivity::class.java))
    }

    override fun getSelectedFilterId() = CalendarFilterHelper.initialSelectedFilterUuid
}
