/*
 * Extension helpers for the model types: sorting workout and training-plan lists by a SortBy
 * choice, distance totals and a warning colour for apparel, a display name for apparel models, and
 * colour lookup for segment intensity classes. Both sort functions handle descending order by
 * swapping the two compared items instead of reversing the result, then choose the comparison from
 * sortByOption. The helpers keep no state and can be called in any order, and every colour is
 * resolved from a resource id through ColorUtil.
 */
package com.lordeza.pioneer.model

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.TrainingPlanWorkoutInfo
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.workout_lib.SortBy
import com.lordeza.pioneer.workout_lib.SortByOption
import com.lordeza.pioneer.workout_lib.SortingOrder

/**
 * Returns a new sorted list. Titles compare ignoring case, and a missing stress, duration or
 * distance estimate counts as 0.0, so it sorts together with genuine zeros.
 */
fun List<Workout>.sortWorkoutsBy(sortBy: SortBy): List<Workout> =
    sortedWith { w1, w2 ->
        val workout = when (sortBy.order) { SortingOrder.ASCENDING -> w1; SortingOrder.DESCENDING -> w2 }
        val otherWorkout = when (sortBy.order) { SortingOrder.ASCENDING -> w2;SortingOrder.DESCENDING -> w1 }
        when (sortBy.sortByOption) {
            SortByOption.TITLE -> workout.title.compareTo(otherWorkout.title, true)
            SortByOption.STRESS -> (workout.estimateStress ?: 0.0).compareTo(otherWorkout.estimateStress ?: 0.0)
            SortByOption.DURATION -> (workout.estimateDuration ?: 0.0).compareTo(otherWorkout.estimateDuration ?: 0.0)
            SortByOption.DISTANCE -> (workout.estimateDistance ?: 0.0).compareTo(otherWorkout.estimateDistance ?: 0.0)
        }
    }

fun List<TrainingPlan>.sortTrainingPlansBy(sortBy: SortBy): List<TrainingPlan> =
    sortedWith { tp1, tp2 ->
        val trainingPlan = when (sortBy.order) { SortingOrder.ASCENDING -> tp1; SortingOrder.DESCENDING -> tp2 }
        val otherTrainingPlan = when (sortBy.order) { SortingOrder.ASCENDING -> tp2;SortingOrder.DESCENDING -> tp1 }
        when (sortBy.sortByOption) {
            // Unlike the workout sort, plan names compare case-sensitively, so uppercase letters
            // sort before lowercase ones.
            SortByOption.TITLE -> trainingPlan.name.compareTo(otherTrainingPlan.name)
            // Stress and distance are totals over workoutInfos, recomputed on each comparison; a
            // null list or a null entry adds 0.0.
            SortByOption.STRESS -> (trainingPlan.workoutInfos?.map { it.stress ?: 0.0 }?.sum() ?: 0.0).compareTo(otherTrainingPlan.workoutInfos?.map { it.stress ?: 0.0 }?.sum() ?: 0.0)
            // Duration ranks plans by what lastDayOfPlan returns, not by summed workout time.
            SortByOption.DURATION -> (trainingPlan.lastDayOfPlan()).compareTo(otherTrainingPlan.lastDayOfPlan())
            SortByOption.DISTANCE -> (trainingPlan.workoutInfos?.map { it.distance ?: 0.0 }?.sum() ?: 0.0).compareTo(otherTrainingPlan.workoutInfos?.map { it.distance ?: 0.0 }?.sum() ?: 0.0)
        }
    }

fun Apparel.getTotalDistance(): Double {
    return distanceRan + distanceAdded
}

fun Apparel.getRunReportItemColor(): Int {
    // Red once the total passes the limit, yellow within 80000 below it, and blue otherwise. For
    // example, a limit of 800000 and a total of 750000 gives 750000 > 720000, so the result is
    // yellow.
    if (getTotalDistance() > distanceLimit) {
        return ColorUtil.getColor(R.color.colorRed)
    }
    if (getTotalDistance() > distanceLimit - 80000) {
        return ColorUtil.getColor(R.color.colorYellow)
    }
    return ColorUtil.getColor(R.color.colorBlue)
}

/**
 * The brand leads, and name and revision follow with single spaces only when non-empty, so brand
 * "X", name "" and revision "2" give "X 2". Without a brand the localized no-brand string is
 * returned and name and revision are dropped.
 */
fun ApparelModel.getFullName(): String {
    var fullName = ""
    if (brand.isNotEmpty()) {
        fullName += brand

        if (name.isNotEmpty()) {
            fullName += " $name"
        }
        if (revision.isNotEmpty()) {
            fullName += " $revision"
        }
    } else {
        fullName = App.getInstance().getString(R.string.shoes_no_brand)
    }

    return fullName
}

fun ShoeRegion.displayText(): String = this.value.toUppercaseLocale()
fun ActivityType?.toTrainingPlanWorkoutType(): TrainingPlanWorkoutType = TrainingPlanWorkoutType.getTrainingPlanWorkoutTypeFrom(this)
/**
 * A null intensity class falls back to the colour of the work class.
 */
val Workout.Segment.IntensityClass?.colorInt get() = ColorUtil.getColor((this ?: Workout.Segment.IntensityClass.work).color)

/**
 * The JVM name stops this function from clashing with the property getter above, which also
 * compiles to getColorInt.
 */
@JvmName("colorIntOf")
fun Workout.Segment.IntensityClass?.getColorInt(): Int = colorInt
