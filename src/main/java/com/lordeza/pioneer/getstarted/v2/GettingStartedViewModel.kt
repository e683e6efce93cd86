/*
 * Holds the getting-started flow's shared state (the settings LiveData, flow history, start date
 * and flow starter) and turns it into backend calls through FuelUtil or local lookups through a
 * repository built in init from the Room DAO. Fragments write the settings and history first,
 * since several calls dereference them with !! and throw if they are unset. The scheduling calls
 * return a pair of result and error or message, with the result null on failure.
 */
package com.lordeza.pioneer.getstarted.v2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.extensions.atEndOfDay
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import org.json.JSONObject
import org.threeten.bp.LocalDate

class GettingStartedViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: LordezaRepository
    val dateToGetRemindedLiveData: MutableLiveData<LocalDate?> = MutableLiveData(null)
    var flowHistory = FlowHistory()
    val getStartedSettingsMutableLiveData = MutableLiveData(GetStartedData())
    var startDate: LocalDate? = LocalDate.now()
    var flowStarter = FlowStarter.GET_STARTED
    var comesFrom30DayInactivitiyType: GetStartedFlowDone? = null
    companion object{
        /**
         * Lowest days-per-week value sent when scheduling the testing week; the days-per-week
         * screen also uses it to choose the next step.
         */
        const val BACKEND_MIN_ALLOWED = 4
    }
    init {
        val getStartedDao = LordezaDatabase.getDatabase(application).lordezaDAO()
        repository = LordezaRepository(getStartedDao)
    }

    suspend fun scheduleTestingWeek() : Pair<UserTrainingPlanNetwork?, CharSequence?>{
        val data = getStartedSettingsMutableLiveData.value!!
        // Raises low answers to the minimum, e.g. 2 becomes 4 while 5 stays 5.
        val daysPerWeek = data.daysPerWeek.coerceAtLeast(BACKEND_MIN_ALLOWED)
        val templates = FuelUtil.getSuggestedLordezaPlanTemplates(RaceChoice.CP_ONE_WEEK, daysPerWeek)
        // Takes the first plan of the first suggested template list; when there is none, it
        // returns early with the second part of the template result as the message.
        val template = templates.first?.plans?.firstOrNull()?: return Pair(null, templates.second)
        val additionalProps = mutableMapOf(
            "long_run_day" to -1,
            "continuous" to false,
            "goal_type" to RaceChoice.CP_ONE_WEEK.serverValue,
            "days_per_week" to daysPerWeek,
            "tags" to arrayListOf<String>(RaceChoice.CP_ONE_WEEK.serverValue)
        )
        // The plan spans seven days: a start on day D ends on D plus 6. startDate must be non-null
        // here.
        val trainingPlan = FuelUtil.chooseTrainingPlan(
            template.id,
            DateUtil.localDateToTimestamp(startDate!!),
            DateUtil.localDateToTimestamp(startDate!!.plusWeeks(1).minusDays(1), true),
            RaceChoice.CP_ONE_WEEK.serverValue,
            JSONObject(additionalProps.toMap()), false, -1)
        return Pair(trainingPlan.first, trainingPlan.second?.message)
    }

    /**
     * Checks the stored plans for one overlapping the same seven-day window the testing week would
     * use; yields null when startDate is null.
     */
    suspend fun isAnotherPlanOverlapped(): UserTrainingPlanInfo? {
        return startDate?.let {
            repository.getTrainingPlanIfPresent(it.atStartOfDay(), it.plusWeeks(1).minusDays(1).atEndOfDay)
        }
    }

    suspend fun scheduleEasyRuns(): Pair<GetStartedState?, FuelError?> = FuelUtil.scheduleEasyRuns(getStartedSettingsMutableLiveData.value!!,flowHistory.getStartedCurrentStatus!!, flowStarter)

    /**
     * The training status falls back first to the global flow-done state and then to
     * NOT_FOLLOWING_A_TP, so unlike scheduleEasyRuns it never throws on a missing status.
     */
    suspend fun scheduleSingleEsyRunEstimation(): Pair<GetStartedState?, FuelError?> = FuelUtil.scheduleSingleEsyRunEstimation(getStartedSettingsMutableLiveData.value!!, flowHistory.getStartedCurrentStatus ?: GlobalVar.startedFlowDoneState?.currentTrainingStatus?: GetStartedCurrentStatus.NOT_FOLLOWING_A_TP, flowStarter)

    suspend fun optOutOfGetStartedFlow(): Pair<GetStartedState?, FuelError?> = FuelUtil.optOutOfGetStartedFlow()

    /**
     * Counts stored run summaries from weeksAmount weeks ago up to the start of tomorrow, so
     * today's runs count. The comparison is strict: with moreThanRuns 2, at least 3 runs are
     * needed.
     */
    suspend fun hasBeenActiveInLastWeeks(weeksAmount: Long, moreThanRuns: Int): Boolean {
        val today = LocalDate.now()
        return repository.getSummariesBetween(DateUtil.localDateToTimestamp(today.minusWeeks(weeksAmount)), DateUtil.localDateToTimestamp(today.plusDays(1))).size> moreThanRuns
    }

    /**
     * Only a flow-done state holding exactly one workout yields a summary; zero, several or a
     * missing list give null.
     */
    suspend fun fetchGetStartedFailedRunIfPossible() : RunSummary?{
        val getStartedFlowDoneState = GlobalVar.startedFlowDoneState
        if (getStartedFlowDoneState?.workouts==null || getStartedFlowDoneState.workouts.size!=1) return null
        return getStartedFlowDoneState.workouts.firstOrNull()?.let { repository.getSummary(it.workoutId)}
    }
}
