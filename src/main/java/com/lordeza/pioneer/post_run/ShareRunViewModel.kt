/*
 * Loads a run summary for sharing, through a repository built on the app database's DAO.
 */
package com.lordeza.pioneer.post_run

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository

class ShareRunViewModel(application: Application) : AndroidViewModel(application) {

    private val lordezaRepository: LordezaRepository = LordezaRepository(
        LordezaDatabase
            .getDatabase(application)
            .lordezaDAO()
    )

    var runSummary: RunSummary? = null

    /**
     * Queries on every call and replaces any earlier runSummary; it must be called from a
     * coroutine.
     */
    suspend fun fillRunSummaryIfNeeded(summaryId: Long) {
        runSummary = lordezaRepository.getSummary(summaryId)
    }
}
