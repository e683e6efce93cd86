package com.lordeza.pioneer.calendar.filter

import android.app.Application
import com.lordeza.pioneer.filter.BaseFilterHelper
import com.lordeza.pioneer.filter.BaseFilterViewModel

class CalendarFilterViewModel(application: Application) : BaseFilterViewModel(application) {
    override val filterTypeHelper: BaseFilterHelper = CalendarFilterHelper
}
