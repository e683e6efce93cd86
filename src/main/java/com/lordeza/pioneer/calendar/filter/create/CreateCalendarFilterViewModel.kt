/*
 * Loads every calendar entry for filtering: summaries, events and the workouts that should appear
 * in the calendar are merged into allItems. Tags are gathered only from summaries and ranked by
 * how often they occur.
 */
package com.lordeza.pioneer.calendar.filter.create

import android.app.Application
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.calendar.filter.CalendarFilterHelper
import com.lordeza.pioneer.extensions.addOrCreate
import com.lordeza.pioneer.filter.BaseFilterHelper
import com.lordeza.pioneer.filter.create.BaseCreateFilterViewModel
import com.lordeza.pioneer.model.workout.filterWorkoutsToDisplayInCalendar

class CreateCalendarFilterViewModel(application: Application) : BaseCreateFilterViewModel(application) {

    override val filterHelper: BaseFilterHelper = CalendarFilterHelper

    /**
     * Repository calls run one after another; if any throws, neither tags nor allItems is updated.
     */
    override suspend fun fillItemsAndTags() {
        val processedWorkouts = mutableListOf<CalendarItem>()
        val summaries = repository.getAllSummaries()
        val events = repository.getAllEvents()

        val trainingPlans = repository.getAllUserTrainingPlans()

        val workout = repository.getAllUserWorkoutsWithWorkouts()

        // Workouts are narrowed against the user's training plans before merging; summaries and
        // events are added unfiltered.
        val filteredWorkouts = workout
            .filterWorkoutsToDisplayInCalendar(trainingPlans)

        processedWorkouts.addAll(summaries)
        processedWorkouts.addAll(events)
        processedWorkouts.addAll(filteredWorkouts)

        // Only summary tags are collected; a summary whose tags are null contributes nothing.
        val tagToTagsMutable = HashMap<String, MutableList<String>>()
        summaries.forEach { summary ->
            summary.tags?.forEach {
                tagToTagsMutable.addOrCreate(it, it)
            }
        }

        // Keys whose lists are largest come first; sortedByDescending is stable, but ties follow
        // HashMap iteration order, which is not defined.
        this.tags = tagToTagsMutable.toList()
            .sortedByDescending { (_, value) -> value.size }
            .map { (key, _) -> key }

        // Set after tags.
        allItems = processedWorkouts
    }
}
