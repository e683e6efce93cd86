/*
 * Gives the past-events screen its data: a live stream of all user events and a suspend lookup of
 * the run summaries linked to a set of event ids, both forwarded to the repository.
 */
package com.lordeza.pioneer.event.past

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.room.UserEventDetail

class PastEventsFragmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each view model instance builds its own repository over the database's DAO.
     */
    private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    fun observeAllEvents(): LiveData<List<UserEventDetail>> {
        return repository.observeAllEvents()
    }

    suspend fun getRunSummariesAssociatedWithUserEventDetails(eventIds: List<Long>): List<RunSummary> {
        return repository.getAssociatedRunsToEventIds(eventIds)
    }

}
