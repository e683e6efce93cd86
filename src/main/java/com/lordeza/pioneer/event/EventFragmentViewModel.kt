/*
 * Backs the event screen. It builds a repository over the app database, loads or observes a user
 * event by id, and sends the cached userEventDetail to FuelUtil for the power and course
 * calculations. Callers must set userEventDetail before calling either calculation, because both
 * dereference it with !!. Each calculation returns its result and its FuelError together as a
 * Pair.
 */
package com.lordeza.pioneer.event

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.PowerCourseCalculation
import com.lordeza.pioneer.model.RaceEnvironment
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.FuelUtil

class EventFragmentViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: LordezaRepository

    /**
     * Stays null until the caller assigns it, and getPowerCalculation or getCourseInfo throw if it
     * is still null.
     */
    var userEventDetail: UserEventDetail? = null

    init {
        val lordezaDAO = LordezaDatabase.getDatabase(application).lordezaDAO()
        repository = LordezaRepository(lordezaDAO)

    }

    /**
     * A null id is replaced with 0 before it reaches the repository, and getUserEvent does the
     * same.
     */
    fun observeUserEvent(eventId: Long?) = repository.observeEvent(eventId ?: 0)

    suspend fun getUserEvent(eventId: Long?) = repository.getEvent(eventId ?: 0)


    suspend fun getPowerCalculation(): Pair<PowerCalculation?, FuelError?> =
        userEventDetail!!.let {
            // Distance comes from filterableDistance converted to Double, and the environment is
            // built from both the event and its course.
            val (result, error) = FuelUtil.PowerCalculationParameters(
                distance = it.filterableDistance().toDouble(),
                courseID = it.eventAndCourse.course.id,
                target = it.userEvent.target,
                environment = RaceEnvironment(it.eventAndCourse.event, it.eventAndCourse.course)
            ).let {
                FuelUtil.getPowerCalculation(it)
            }

            Pair(result, error)
        }

    suspend fun getCourseInfo(): Pair<PowerCourseCalculation?, FuelError?> =
        userEventDetail!!.let {
            // Positional arguments follow the named order above: distance, courseID, target,
            // environment.
            val (result, error) = FuelUtil.PowerCalculationParameters(
                it.filterableDistance().toDouble(),
                it.eventAndCourse.course.id,
                it.userEvent.target,
                RaceEnvironment(it.eventAndCourse.event, it.eventAndCourse.course)
            ).let {
                // Uses the same inputs as getPowerCalculation but asks for the course calculation
                // instead.
                FuelUtil.getPowerCourseCalculation(it)
            }

            Pair(result, error)
        }

    suspend fun deleteEvent(userEventDetail: UserEventDetail) {
        return repository.delete(userEventDetail)
    }
}
