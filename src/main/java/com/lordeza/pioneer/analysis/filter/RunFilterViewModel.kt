/*
 * Holds the run filter's date choices: the selected range option plus custom from and to dates.
 * These are seeded from the custom range stored in GlobalVar or, when none is stored, from the 90
 * days ending today.
 */
package com.lordeza.pioneer.analysis.filter

import android.app.Application
import com.lordeza.pioneer.filter.BaseFilterHelper
import com.lordeza.pioneer.filter.BaseFilterViewModel
import com.lordeza.pioneer.filter.DateRangeSelector
import com.lordeza.pioneer.util.GlobalVar
import org.threeten.bp.LocalDate

class RunFilterViewModel (application: Application) : BaseFilterViewModel(application) {
    override val filterTypeHelper: BaseFilterHelper = AnalysisFilterHelper

    var selectedDateRange = DateRangeSelector.selectedDateRangeSelector
    var fromDateRange = (GlobalVar.getAnalysisTabAllDataCustomRange()?.first ?: LocalDate.now().minusDays(90))
    var toDateRange = (GlobalVar.getAnalysisTabAllDataCustomRange()?.second ?: LocalDate.now())
}
