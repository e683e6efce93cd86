/*
 * Loads all run summaries, events and user workouts from the Room-backed repository and groups
 * each list by the calendar day of its item timestamp, so a calendar screen can look up a day's
 * items by LocalDate. The three maps stay unset until fetchCalendarItems returns, and reading one
 * earlier throws.
 */
package com.lordeza.pioneer.calendar

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.DateUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

import org.threeten.bp.LocalDate

class ChooseDayFragmentViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: LordezaRepository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())
    lateinit var datesAndEvents: Map<LocalDate, List<UserEventDetail>>
    lateinit var datesAndWorkouts: Map<LocalDate, List<UserWorkoutInfoWithWorkout>>
    lateinit var datesAndRunSummaries: Map<LocalDate, List<RunSummary>>

    suspend fun fetchCalendarItems() {
        // The three queries run concurrently on the IO dispatcher, and awaitAll suspends until all
        // of them have assigned their maps.
        withContext(Dispatchers.IO){
            listOf(
                async {
                    // groupBy creates keys only for days that have items, so looking up an empty
                    // day returns null.
                    datesAndRunSummaries = repository.getAllSummaries().groupBy { DateUtil.timestampToLocalDate(it.itemTimestamp) }
                },
                async{
                    datesAndEvents = repository.getAllEvents().groupBy { DateUtil.timestampToLocalDate(it.itemTimestamp) }
                },
                async{
                    this@ChooseDayFragmentViewModel.datesAndWorkouts = repository.getAllUserWorkoutsWithWorkouts().groupBy { DateUtil.timestampToLocalDate(it.itemTimestamp) }
                }
            ).awaitAll()
        }
    }
}
