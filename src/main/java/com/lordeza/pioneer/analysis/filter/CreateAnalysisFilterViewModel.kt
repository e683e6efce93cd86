package com.lordeza.pioneer.analysis.filter

import android.app.Application
import com.lordeza.pioneer.filter.BaseFilterHelper
import com.lordeza.pioneer.filter.create.BaseCreateFilterViewModel
import com.lordeza.pioneer.util.DateUtil
import org.threeten.bp.LocalDate

class CreateAnalysisFilterViewModel(application: Application) : BaseCreateFilterViewModel(application) {

    override val filterHelper: BaseFilterHelper = AnalysisFilterHelper

    /**
     * The runs of the last 90 days (today included) and their tags, each tag once in order of first
     * appearance.
     */
    override suspend fun fillItemsAndTags() {
        val latestDate = LocalDate.now()
        val runs = repository.getSummariesBetween(
            DateUtil.localDateToTimestamp(latestDate.minusDays(89)),
            DateUtil.localDateToTimestamp(latestDate, true)
        )
        tags = runs.flatMap { it.tags.orEmpty() }.distinct()
        allItems = runs
    }
}
