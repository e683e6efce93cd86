/*
 * Holds the values of a run entered by hand (duration, average power, distance, date) and turns
 * them into a RunSummary that is sent to the server and then stored locally. Callers set the vars
 * first, then call the suspending save. The repository is built once in init from the app database
 * and is used only to insert what the server returns.
 */
package com.lordeza.pioneer.run.manualrun

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

class ManualRunViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: LordezaRepository
    var runDuration: Duration = Duration.ofMinutes(30)
    var avgPower = 0f
    var distance = 0f
    var date: LocalDate = LocalDate.now()

    init {
        repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())
    }

    /** Saves the @param runSummary to the server and then into our db */
    suspend fun saveRunWithRunReport(runSummary: RunSummary): FuelError? {
        // Every manual run is stamped at 12:00 on the chosen day, since only a date is collected.
        val dateTime = date.atTime(12, 0, 0)
        val timeStamp = DateUtil.localDateTimeToTimestamp(dateTime)
        // The id is set to -1 and the map is left empty. Duration becomes seconds, so the
        // 30-minute default gives movingTime 1800.0, and distance is converted from the user's
        // unit to meters.
        val copyWithDate = runSummary.copy(
            id = -1L,
            timestamp = timeStamp,
            name = runSummary.name,
            map = RunSummary.Map("", "", ""),
            movingTime = runDuration.seconds.toDouble(),
            distance = MeasurementUnit.fromUserBigUnitToMeters(distance.toDouble()),
            avgPower = avgPower.toDouble(),
            painInfos = runSummary.painInfos
        )
        val result = FuelUtil.saveManualRun(copyWithDate)
        // The second element, the saved summary, is written to the local db only when it is
        // non-null; the first element goes back to the caller as the error, or null.
        result.second?.let { repository.insert(it) }
        return result.first
    }
}
