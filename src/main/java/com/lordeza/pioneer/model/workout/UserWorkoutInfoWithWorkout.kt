/*
 * Pairs a workout entry row with its Workout through Room and presents the pair as a calendar
 * item. Room fills userWorkoutInfo from the embedded columns and workout from the related table.
 * The calendar id, timestamp, type and filter values are all read from those two. The network
 * conversions and the title lookup depend on workout being set; without it they return null or a
 * generic title. A list extension drops entries the calendar should not show, and a check against
 * global get-started state reports whether an entry belongs to the ongoing estimation.
 */
package com.lordeza.pioneer.model.workout

import android.content.Context

import androidx.room.Embedded
import androidx.room.Ignore
import androidx.room.Relation
import com.lordeza.pioneer.R
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.network.model.workout.NetworkUserWorkoutInfo
import com.lordeza.pioneer.network.model.workout.NetworkUserWorkoutOnlyWorkoutInfo
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan

class UserWorkoutInfoWithWorkout : CalendarItem() {

    /**
     * Matches the embedded "id" column against Workout's "userWorkoutInfoId" column. The result
     * stays null when no row matches.
     */
    @Relation(parentColumn = "id", entityColumn = "userWorkoutInfoId")
    @get:JvmName("workoutRef")
    @set:JvmName("workoutSet")
    var workout: Workout? = null

    /**
     * Embedding flattens UserWorkoutInfo's columns into this row, so its "id" column is the parent
     * key that the workout relation matches on.
     */
    @Embedded
    var userWorkoutInfo: UserWorkoutInfo = UserWorkoutInfo()

    // Room reads the property; these explicit forms are for Java-style callers only.
    @Ignore
    fun getWorkout(): Workout? {
        return workout
    }

    @Ignore
    fun setWorkout(workout: Workout?) {
        this.workout = workout
    }

    fun getWorkoutTitleTakingIntoAccountIfRecommended(nonNullContext: Context): String {
        // With no recommendation, the workout's own title is used. With a recommendationId, the
        // run type's display text is used even when the workout has its own title.
        val workoutInfoWorkoutTitle = if (userWorkoutInfo.recommendationId.isNullOrEmpty()) getWorkout()?.title else getWorkout()?.runType?.getDisplayText(
            nonNullContext
        )
        // A missing workout makes the branch above yield null, which reaches orIfNullOrEmpty along
        // with the generic title_workout string.
        return workoutInfoWorkoutTitle.orIfNullOrEmpty(nonNullContext.getString(R.string.title_workout))
    }

    override val itemId: Long get() {
        return userWorkoutInfo.id
    }

    override val itemTimestamp: Long get() {
        // An entry never given a date carries LocalDateTime.MIN, and that value goes through the
        // same conversion.
        return DateUtil.localDateTimeToTimestamp(userWorkoutInfo.date)
    }

    override val itemItemType: Type get() {
        return userWorkoutInfo.itemType
    }

    fun toNetworkUserWorkoutInfo(): NetworkUserWorkoutInfo? {
        // The null check comes first so that the !! below cannot throw; no workout gives null
        // rather than a partial object. usedForCpEstimation is not among the fields copied.
        return if (workout != null) NetworkUserWorkoutInfo(
            id = userWorkoutInfo.id,
            itemType = userWorkoutInfo.itemType,
            activityID = userWorkoutInfo.activityID,
            source = userWorkoutInfo.source,
            sourceID = userWorkoutInfo.sourceID,
            order = userWorkoutInfo.order,
            intensityZones = userWorkoutInfo.intensityZones,
            stress = userWorkoutInfo.stress,
            duration = userWorkoutInfo.duration,
            distance = userWorkoutInfo.distance,
            deleted = userWorkoutInfo.deleted,
            date = userWorkoutInfo.date,
            workout = this.workout!!,
            recommendationId = userWorkoutInfo.recommendationId,
            previousWorkoutId = userWorkoutInfo.previousWorkoutId,
        ) else null
    }

    fun toNetworkUserWorkoutOnlyInfo(): NetworkUserWorkoutOnlyWorkoutInfo? {
        // Only the identity, source, workout and link fields are carried; date, duration, stress
        // and distance are left out.
        return if (workout != null) NetworkUserWorkoutOnlyWorkoutInfo(
            id = userWorkoutInfo.id,
            source = userWorkoutInfo.source,
            sourceID = userWorkoutInfo.sourceID,
            workout = this.workout!!,
            recommendationId = userWorkoutInfo.recommendationId,
            previousWorkoutId = userWorkoutInfo.previousWorkoutId,
        ) else null
    }

    override fun filterableStress(): Double {
        return userWorkoutInfo.stress
    }

    override fun filterableDistance(): Double {
        return userWorkoutInfo.distance
    }

    override fun filterableDuration(): Double {
        // Duration is stored as an Int and widened here to meet the Double filter contract.
        return userWorkoutInfo.duration.toDouble()
    }

    override fun filterableRunType(): ActivityType? {
        return getWorkout()?.runType
    }

    override fun filterableIsWorkout(): Boolean {
        // Every instance of this class reports as a workout, whether or not workout is set.
        return true
    }

    override fun filterableSurfaceType(): SurfaceType? {
        // Plain .let rather than ?.let, so a null surface or a null workout is still handed to
        // getSurfaceTypeByValue.
        return getWorkout()?.surface.let { SurfaceType.getSurfaceTypeByValue(it) }
    }

    /**
     * This checks if the workout is part of the current estimation method that is on going and if so, returns true;
     * Otherwise, it returns false.
     * */
    fun workoutIsFromCurrentEstimationMethod(estimationMethod: GetStartedFlowDone): Boolean {

        // Only an ongoing flow whose cpEstimationMethod equals the argument is consulted. No
        // state, another method or null workoutIds all give false. Example: an ongoing flow with
        // workoutIds [5, 9] gives true for entry id 9 and false for id 7.
        GlobalVar.startedFlowDoneState?.apply {
            if (isOngoing && estimationMethod == cpEstimationMethod && workoutIds != null) {
                return workoutIds?.contains(userWorkoutInfo.id) == true
            }
        }

        return false
    }
}

/**
 * Filters the workouts, removing the [Workout]s that shouldn't be displayed in the calendar.
 *
 * @param plans The user's training plans, used to hide workouts of paused plans.
 */
fun List<UserWorkoutInfoWithWorkout>.filterWorkoutsToDisplayInCalendar(
    plans: List<UserTrainingPlanInfoWithTrainingPlan>
): List<UserWorkoutInfoWithWorkout> {
    // Plans are keyed by their info id as a string so they can be looked up by a workout's
    // sourceID. Plans with no info go under a null key, which a non-null sourceID never reaches.
    val planMap = plans.groupBy { workoutsFromUserPlan ->
        workoutsFromUserPlan.userTrainingPlanInfo?.id?.toString()
    }
    // Hide workouts of paused plans, completed workouts and workouts without blocks.
    return filter {
        // Only the Lordeza and LordezaWorkout sources are tied to plans, so pausing a plan hides
        // only entries with those sources.
        val isInUserPlan = it.userWorkoutInfo.source == Source.Lordeza || it.userWorkoutInfo.source == Source.LordezaWorkout
        val userTrainingPlan = planMap[it.userWorkoutInfo.sourceID]?.firstOrNull()
        val isPaused = isInUserPlan && userTrainingPlan?.userTrainingPlanInfo?.paused == true
        // Any non-blank activityID marks the entry as completed, which takes it off the calendar.
        val isalreadyCompleted = it.userWorkoutInfo.activityID.isNotNullOrBlank()
        // Both a missing workout and a workout with null blocks count as empty here.
        val isEmpty = it.workout?.blocks == null
        !isPaused && !isalreadyCompleted && !isEmpty
    }
}
