package com.lordeza.pioneer.summary

import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.messaging.enableFCM
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.RaceEnvironment
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.ProfileImageDownloader
import com.lordeza.pioneer.util.Util
import java.util.EnumMap
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SummaryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {
    private var mIsNewUser = false

    lateinit var summaryFragmentViewModel : SummaryFragmentViewModel

    private fun updatePredictions() {
        launch {
            val predictions = RaceDistance.entries.map { raceDistance ->
                Pair(raceDistance, FuelUtil.getPowerCalculation(FuelUtil.PowerCalculationParameters(
                    raceDistance = raceDistance.metersDistance,
                    target = PowerCalculationTarget(type = PowerCalculationTarget.Type.SuggestedPower),
                    raceEnvironment = RaceEnvironment(),
                )))
            }.mapNotNull { (raceDistance, futurePowerCalculation) ->
                val powerCalculation = futurePowerCalculation.first
                // Distances whose calculation yields no result are dropped, so the map can hold
                // fewer entries than RaceDistance has.
                powerCalculation?.let { Pair(raceDistance, it) }
            }.associateTo(EnumMap(RaceDistance::class.java)) { it.first to it.second }

            // The UI is updated only when at least one prediction exists; otherwise the previous
            // values stay on screen.
            if (predictions.isNotEmpty())
                withContext(Dispatchers.Main) { updatePredictionsOnMain(predictions) }
        }
    }

    override fun onStart() {
        super.onStart()
        if(mIsNewUser) enableFCM()
    }

    override fun onRefresh() {
        recyclerBinding.swipeView?.isRefreshing = true
        fetchData(fetchWorkoutRecommendationQualification = true)
        launch {
            CalendarDownloader().downloadOrUpdateRuns()?.let { (errorType, runsCount) ->
                withContext(Dispatchers.Main) {
                    showRunsDownloadResult(errorType, runsCount)
                }
            }
            // Runs whether the download returned a result or null, so the refresh indicator is
            // always cleared.
            withContext(Dispatchers.Main) {
                finishRefresh()
            }
        }
    }

    private fun fetchUserInfo() {
        // Captured before the fetch so the callback can compare against it; an empty stored link
        // never triggers a download.
        val originalProfileImageURLStr = App.prefs.getString("user_profile_link","") ?: ""
        val originalTimezone = GlobalVar.usersTimeZone

        Util.fetchUserInfoAndSetPrefs { user ->
            // Download the profile image again only when the profile URL has changed
            if (originalProfileImageURLStr.isNotEmpty() && originalProfileImageURLStr != user.profileURL)
                ProfileImageDownloader(context, user.profileURL)
            // TimeZone.setDefault changes the process-wide default, so it runs only when the
            // reported zone id differs from the one captured before the fetch.
            if (user.timeZone != originalTimezone?.id) TimeZone.setDefault(GlobalVar.usersTimeZone)
            launch(Dispatchers.Main) { applyUserInfo(user) }
        }

        Util.fetchUserFeatureAccessAndSetPrefs()
    }

    private fun fetchRunningStressHistory() {
        FuelUtil.getFatigueFitnessHistory { _, _, result ->
            when (result) {
                is Result.Success -> launch { applyStressHistory(result.value, this) }
                is Result.Failure -> updateRsbChartWithCachedData()
            }
        }
    }

    // If the network is not available, the rsb chart will show the cached data
    fun updateRsbChartWithCachedData() {
        // Missing prefs default to 0; the cached path has no hill fitness or history, so both
        // lists are empty.
        val form = App.prefs.getInt("user_form", 0)
        val fatigue = App.prefs.getInt("user_fatigue_yesterday", 0)
        val fitness = App.prefs.getInt("user_fitness_yesterday", 0)
        val hillFitness: List<Int> = listOf()
        val stressHistory = listOf<RunningStressBalance.HistoryItem>()
        summaryFragmentViewModel.runningStressBalanceLiveData.value = RunningStressBalance(form, fatigue, fitness,hillFitness, stressHistory)
    }

    fun fetchData(fetchWorkoutRecommendationQualification: Boolean = false) {
        // Skips every fetch while the fragment is detached.
        if (!isAdded) return
        summaryFragmentViewModel.fetchGetStartedState()
        fetchRunningStressHistory()
        fetchUserInfo()
        summaryFragmentViewModel.fetchPowerDurationCurve()

        updatePredictions()
        launch(Dispatchers.IO) { summaryFragmentViewModel.updateShoeInfo() }

        if (fetchWorkoutRecommendationQualification)
            launch { summaryFragmentViewModel.fetchUserQualificationForRecommendation() }

        // Recommendations are generated here only when the generate prompt is not shown.
        if (!GlobalVar.showGenerateRecommendation())
            launch { summaryFragmentViewModel.generateWorkoutRecommendations() }
    }
}
