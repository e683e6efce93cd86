/*
 * Builds a live stream of run summaries between two timestamps. Each list is filtered by the
 * user's selected calendar filter and paired with whether the user may use the paid analysis tab.
 * observeRuns keeps the latest runs, filter and access flag as local variables captured by three
 * mediator sources. Each source updates its own piece and calls update, which refilters and emits.
 * Every call gets a fresh mediator with its own state.
 */
package com.lordeza.pioneer.analysis

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.lordeza.pioneer.App
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.MembershipUtil

class AnalysisViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: LordezaRepository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())



    fun observeRuns(lowerBoundTimeStamp: Long,
                    upperBoundTimeStamp: Long,
                    context: Context
    ): MediatorLiveData<Pair<List<RunSummary>,Boolean>>{

        val runObserver = MediatorLiveData<Pair<List<RunSummary>, Boolean>>()

        // Read once at call time so the access source below can tell whether access really
        // changed.
        var userAnalysisPaidFeatureAccess = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.ANALYSIS_TAB)
        var last90DayRuns: List<RunSummary>? = null
        var selectedFilter: CalendarFilter? = null

        // Runs are kept when no filter is selected or when they pass the selected one
        fun update() {
            // While no run list has arrived yet, this is null and nothing is emitted, even if the
            // filter or access changes first.
            last90DayRuns?.filter {
                selectedFilter?.doesItemPassFilter(it) ?: true==true
            }?.also {filteredRuns ->
                runObserver.value = filteredRuns to userAnalysisPaidFeatureAccess
            }
        }

        runObserver.addSource(repository.observeSummariesBetween(lowerBoundTimeStamp,
                upperBoundTimeStamp)) {
            // An equal run list is ignored, so a repeat emission from the repository does not
            // trigger refiltering.
            if (it != last90DayRuns) {
                last90DayRuns = it
                update()
            }
        }

        runObserver.addSource(repository.observeSelectedFilter(context)) {
            // Always refilters; a null filter lets every run through.
            selectedFilter = it
            update()
        }

        runObserver.addSource(App.userFeatureAccess) {
            // The source's own value is ignored; access is re-read, and only a change in it
            // re-emits.
            val newPaidFeatureAccess = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.ANALYSIS_TAB)
            if(newPaidFeatureAccess != userAnalysisPaidFeatureAccess) {
                userAnalysisPaidFeatureAccess = newPaidFeatureAccess
                update()
            }
        }

        return runObserver

    }

}
