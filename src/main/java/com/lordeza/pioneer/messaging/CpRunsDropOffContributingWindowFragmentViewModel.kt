/*
 * Loads run summaries for the given activity IDs through the repository and caches them for later
 * getRunSummary lookups, and reads the user's current CP from the training baseline.
 */
package com.lordeza.pioneer.messaging

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil

class CpRunsDropOffContributingWindowFragmentViewModel(application: Application) : AndroidViewModel(application) {
  private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())
  private var runSummariesFromDb: List<RunSummary>? = null

  /**
   * Returns null until getRunSummaries has filled the cache, or when no cached run has this id.
   */
  fun getRunSummary(id: Long): RunSummary? {
    return runSummariesFromDb?.firstOrNull { it.id == id }
  }

  suspend fun getRunSummaries(outdatedActIds: LongArray): List<RunSummary>? {
    runSummariesFromDb = repository.getRunSummaries(outdatedActIds.toList())

    return runSummariesFromDb
  }

  suspend fun fetchCp(): Float? {
    val userInfo = FuelUtil.getUserInfo().first
    return userInfo?.trainingBaseline?.getCp()
  }
}
