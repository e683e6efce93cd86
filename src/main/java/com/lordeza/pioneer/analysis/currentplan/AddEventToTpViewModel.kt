/*
 * Holds the state for the add-event screen: the training plan id, a concurrent cache of power
 * calculations keyed by their parameters, and a live list of events mapped from the repository's
 * event stream.
 */
package com.lordeza.pioneer.analysis.currentplan

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.map

import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.FuelUtil

import java.util.concurrent.ConcurrentHashMap

import org.threeten.bp.LocalDate

class AddEventToTpViewModel(application: Application) :
    AndroidViewModel(application) {
    var trainingPlanId : Long? = null

    private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    val powerCalculations = ConcurrentHashMap<FuelUtil.PowerCalculationParameters, PowerCalculation>()

    // Events from today onward, ordered by timestamp
    val eventsLiveData = repository.observeAllEvents().map { items: List<UserEventDetail> ->
        val now = LocalDate.now().atStartOfDay()
        // The cutoff is recomputed on every emission. Since it is midnight of the current day, an
        // event from earlier today is still kept.
        items.filter { item ->
            !item.filterableDate().isBefore(now)
        }.sortedBy { item -> item.itemTimestamp }
    }
}
