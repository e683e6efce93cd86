@file:JvmName("WeeklyStructureFragmentKt")

package com.lordeza.pioneer.training_plans.createflow.steps

import android.content.Context

import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.replaceOrAdd
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.trainingplan.DayStructure
import com.lordeza.pioneer.model.trainingplan.WorkoutOnlyType

import java.util.Locale

import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle

fun List<DayStructure>.generateCircleWorkoutDayItems(
    nonNullContext: Context,
    onItemClicked: ((Int) -> Unit)? = null
): List<CircleWorkoutDayItem> {
    val locale = Locale.getDefault()
    return mapIndexed { index, it ->
        val orderedList = it.workouts.orEmpty().sortedBy { it.order }
        val list = orderedList.map { it.type }
        CircleWorkoutDayItem(
            title = DayOfWeek.values()[index].getDisplayName(TextStyle.SHORT, locale),
            letters = list.map { it.getDisplayText(nonNullContext).first().toString() },
            backgroundColors = list.map { it.colorInt },
            onItemClicked = { onItemClicked?.invoke(index) },
        )
    }
}

fun MutableList<DayStructure>?.updateDayStructure(
    index: Int,
    itemTapped: TrainingPlanWorkoutType
) {
    if (this == null) return

    getSafe(index)?.apply {

        // A day that already holds more than one workout is cleared
        if (workouts.orEmpty().size > 1) {
            workouts = mutableListOf()
            return@apply
        }

        // Shallow copy: this list is still shared with the day's workouts
        val currentWorkouts = copy().workouts
        var addingValue = true

        // Only one long workout per week: tapping it removes it from every day,
        // and it is added back here unless this day already had it
        if (itemTapped == TrainingPlanWorkoutType.LONG) {
            addingValue = currentWorkouts?.firstOrNull {
                it.type == TrainingPlanWorkoutType.LONG
            } == null

            this@updateDayStructure.forEach {
                it.workouts = it.workouts?.filterNot { it.type == TrainingPlanWorkoutType.LONG }
            }
        }

        val list = workouts.orEmpty()
        workouts = (if (addingValue) {
            list.plus(
                WorkoutOnlyType(
                    itemTapped,
                    currentWorkouts.orEmpty().size
                )
            )
        } else {
            list
        }).toMutableList()
    }?.let {
        replaceOrAdd(index, it)
    }
}
