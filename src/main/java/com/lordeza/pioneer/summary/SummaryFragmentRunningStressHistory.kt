/*
 * Handles a downloaded fatigue/fitness response. It parses per-day fatigue and fitness up to today
 * and records each day's values with the previous day's balance (fitness minus fatigue). The
 * records are saved through the shared view model. When today's balance and yesterday's figures
 * are known, they go to preferences and to the summary view model. Otherwise the fragment's cached
 * chart is kept.
 */
package com.lordeza.pioneer.summary

import com.github.kittinunf.fuel.json.FuelJson
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.safeSlice
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.StressBalance
import com.lordeza.pioneer.util.DateUtil
import kotlinx.coroutines.CoroutineScope
import org.json.JSONException
import org.threeten.bp.LocalDate
import kotlin.math.max
import kotlin.math.roundToInt

class SummaryFragmentRunningStressHistory(private val json: FuelJson, private val fragment:
SummaryFragment) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        logd(scope, Tag.DOWNLOAD, "fatiguefitness response is empty: " + (json.content.length == 0))
        if (json.content.length == 0) {
            // keep showing the cached ACR chart
            fragment.updateRsbChartWithCachedData()
            return
        }
        val stressBalanceJSON = json.obj()
        logd(scope, Tag.DOWNLOAD, "fatiguefitness response: $stressBalanceJSON")

        val acrArray = ArrayList<Int>()
        val stressBalanceList = ArrayList<StressBalance>()
        var fatigueYesterday: Int? = null
        var fitnessYesterday: Int? = null
        var acrToday: Int? = null
        var todayIndex = 0
        var exception : JSONException? = null
        try {
            todayIndex = stressBalanceJSON.getInt("today_index")
            val stressBalanceArray = stressBalanceJSON.getJSONArray("balance_list")
            // Entry i maps to today minus (todayIndex - i) days; with todayIndex 3, entry 0 is
            // three days ago and entry 3 is today.
            var firstDate = LocalDate.now().minusDays(todayIndex.toLong())
            // Later array entries are ignored. A shorter array makes getJSONObject throw
            // JSONException, which is caught below.
            val count = todayIndex + 1
            // the first day has no previous value, so it is not added
            var lastACR: Int? = null
            for (i in 0 until count) {
                val eachDay = stressBalanceArray.getJSONObject(i)
                val fatigueDouble = eachDay.getDouble("fatigue")
                val fitnessDouble = eachDay.getDouble("fitness")
                val fatigueInt = fatigueDouble.roundToInt()
                val fitnessInt = fitnessDouble.roundToInt()
                // With todayIndex 0 this never matches, so yesterday's values stay null and the
                // cached chart is shown.
                if (i == todayIndex - 1) {
                    fatigueYesterday = fatigueInt
                    fitnessYesterday = fitnessInt
                }
                // Example: fitness 50 and fatigue 40 on day 0 give lastACR 10. Day 1 records that
                // 10 with its own fitness and fatigue, and it becomes acrToday if day 1 is today.
                if (lastACR != null) {
                    acrArray.add(lastACR)
                    if (i == todayIndex) {
                        acrToday = lastACR
                    }
                    val date = DateUtil.localDateToTimestamp(firstDate!!, false, true)
                    val stressBalance = StressBalance(fitnessDouble, fatigueDouble, lastACR.toDouble(), date)
                    stressBalanceList.add(stressBalance)
                }
                lastACR = fitnessInt - fatigueInt
                firstDate = firstDate.plusDays(1)
            }
        } catch (e: JSONException) {
            // Records parsed before the failure are kept and still saved. acrToday stays null
            // unless today's entry was reached.
            exception = e
        }
        exception?.let {
            logd(scope, Tag.DOWNLOAD, it.toString())
        }
        val lordezaViewModel = fragment.lordezaViewModel
        // Saved even when parsing failed or produced an empty list.
        lordezaViewModel.saveStressBalance(stressBalanceList)
        if (acrToday != null && fatigueYesterday != null && fitnessYesterday != null) {
            var compactACR: List<Int> = listOf()
            // Stays empty below seven balances; otherwise it holds the latest seven.
            if (acrArray.size >= 7) {
                compactACR = acrArray.takeLast(7)
            }
            val editor = App.prefs.edit()
            editor.putInt("user_form", acrToday)
            editor.putInt("user_fitness_yesterday", fitnessYesterday)
            editor.putInt("user_fatigue_yesterday", fatigueYesterday)
            editor.apply()
            // Covers at most 100 positions, ending at todayIndex; with todayIndex 150 the range is
            // 51 until 151. The list holds only todayIndex records because day 0 adds none.
            val safeStartIndex = max(0, todayIndex - 99) // start index should not be negative
            val modelData = RunningStressBalance(acrToday, fatigueYesterday, fitnessYesterday,
                compactACR, stressBalanceList.safeSlice(safeStartIndex until todayIndex + 1))
            val summaryFragmentViewModel = fragment.summaryFragmentViewModel
            // Assigning value directly must happen on the main thread.
            summaryFragmentViewModel.runningStressBalanceLiveData.value = modelData
        } else {
            // keep showing the cached ACR chart
            fragment.updateRsbChartWithCachedData()
        }
    }
}
