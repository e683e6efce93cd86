/*
 * Backs the critical-power settings screen by pairing a repository check on the current training
 * plan with state flows for tooltip dismissals, history range and history points.
 * fetchCriticalPowerHistory fills the points flow and records the latest reset. dataView merges
 * the three local flows with two shared GlobalVar flows into one DataForCpView stream for the UI.
 * Tooltip dismissals are saved to preferences and to the tooltip flow together.
 */
package com.lordeza.pioneer.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint
import com.lordeza.pioneer.model.CriticalPowerHistoricalPointCPType
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.summary.CpModeSummaryFragmentTooltip
import com.lordeza.pioneer.summary.SummaryRecyclerItem
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import org.threeten.bp.LocalDate

class CriticalPowerConfigViewModel(application: Application) :
    AndroidViewModel(application) {

    private val repository = LordezaRepository(
        LordezaDatabase.getDatabase(application).lordezaDAO()
    )

    var setUpManuallyBlink = false

    fun isLordezaPlanOngoing(): Boolean {
        // With no current or last plan stored, the method answers false at once and touches no
        // dates.
        val latestPlan: UserTrainingPlanInfoWithTrainingPlan = repository.getCurrentOrLastTrainingPlanIfPresent() ?: return false
        val today = LocalDate.now()
        val info = latestPlan.userTrainingPlanInfo
        val plan = latestPlan.trainingPlan

        // Both date ends are inclusive, and a null plan, info or date gives false: with a start of
        // 1 March and an end of 31 March, today 31 March gives true and 1 April gives false.
        return plan?.adjustmentType == "marlowe"
                && info != null
                && info.startDate?.toLocalDate()?.let { !today.isBefore(it) } == true
                && info.endDate?.toLocalDate()?.let { !today.isAfter(it) } == true
    }

    /**
     * Starts from the saved baseline's mode, or AUTO when no baseline has been saved yet.
     */
    var cpModeChange: MutableLiveData<CPMode> = MutableLiveData(
        GlobalVar.savedTrainingBaseline?.cpMode ?: CPMode.AUTO
    )

    val closedTooltipsFlow =
            MutableStateFlow(CpModeSummaryFragmentTooltip.tooltipClosedMap)

    fun updateTooltipClosed(
            item: SummaryRecyclerItem,
            cpModeTooltip: CpModeSummaryFragmentTooltip
    ) {
        // The preference key joins the item and tooltip names, so the flag persists under
        // "TOOLTIP_" plus both names.
        val key = item.name + cpModeTooltip.name
        App.prefs.edit().putBoolean("TOOLTIP_" + key, true).apply()

        // A fresh map is assigned so the StateFlow sees a changed value; if this pair was already
        // true the maps are equal and no new value is emitted.
        val newMap = CpModeSummaryFragmentTooltip.tooltipClosedMap.toMutableMap()
        newMap[item to cpModeTooltip] = true
        closedTooltipsFlow.value = newMap
    }

    val cpHistoryMonthsFlow = MutableStateFlow(GlobalVar.cpHistoryDefault)
    val cpHistoryPointsFlow = MutableStateFlow<List<CriticalPowerHistoricalPoint>>(mutableListOf())

    // Saves the timestamp of the latest CP reset and publishes the history on the main thread.
    suspend fun fetchCriticalPowerHistory() {
        val cpHistory = FuelUtil.getCriticalPowerHistory()
        // When the fetched pair has no first list, nothing is published and the saved last reset
        // is left untouched.
        cpHistory.first?.let {
            val lastReset = it
                .filter { item ->
                    CriticalPowerHistoricalPointCPType.getCpType(item.sources) == CriticalPowerHistoricalPointCPType.RESET
                }
                .maxByOrNull { item -> item.timestamp }

            // Passes null when no point is classed as a reset.
            GlobalVar.saveLastReset(lastReset?.timestamp)

            withContext(Dispatchers.Main) {
                cpHistoryPointsFlow.value = it
            }
        }
    }

    /**
     * Nothing is emitted until all five sources hold a value; each later stage writes its field
     * into the object built by the first stage before passing it on.
     */
    val dataView: Flow<DataForCpView> =
        closedTooltipsFlow
            .combine(cpHistoryMonthsFlow) { closedTooltips, cpHistoryMonths ->
                return@combine DataForCpView(closedTooltips, cpHistoryMonths)
            }
            .combine(cpHistoryPointsFlow) { baseView, cpHistoryPoints ->
                baseView.cpHistoryDataPoints = cpHistoryPoints
                return@combine baseView
            }
            .combine(GlobalVar.cpWithWeightState) { dataView, cpWithWeight ->
                dataView.cpWeight = cpWithWeight
                return@combine dataView
            }
            .combine(GlobalVar.trainingBaseline) { dataView, trainingBaseline ->
                dataView.trainingBaseline = trainingBaseline
                return@combine dataView
            }
}
