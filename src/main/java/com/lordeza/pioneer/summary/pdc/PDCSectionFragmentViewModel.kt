/*
 * Holds the PDC section screen's state: the selected section, which starts at S_0, and a
 * power-duration curve. Run summaries are read through a repository built on the app database.
 */
package com.lordeza.pioneer.summary.pdc

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.lordeza.pioneer.insights.power.PDCSection
import com.lordeza.pioneer.model.PowerDurationCurve
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.GlobalVar

class PDCSectionFragmentViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: LordezaRepository = LordezaRepository(
        LordezaDatabase.getDatabase(application).lordezaDAO()
    )

    var pdcSection: PDCSection = PDCSection.S_0
    /**
     * Read once when the view model is built, with an empty curve if GlobalVar has none stored;
     * later changes in GlobalVar are not picked up.
     */
    var powerDurationCurve: PowerDurationCurve =
        GlobalVar.getPowerDurationCurve() ?: PowerDurationCurve()
    suspend fun getRunSummary(runId: Long) = repository.getSummary(runId)

    suspend fun getRunSummaries(toList: List<Long>) = repository.getRunSummaries(toList)

}
