/*
 * Room data-access interface for the app's local database, covering run summaries, user workouts,
 * workout and plan libraries, collections, user training plans, events, supplemental info, stress
 * balances, calendar filters and watches. Most reads come in three shapes over the same SQL: a
 * one-shot call (plain or suspend), a LiveData, and a Flow, and Room re-runs the last two whenever
 * a table they read changes. SQL shared by several methods sits in companion constants, so the
 * variants cannot drift apart. Paused rows in plan_table hide that plan's workouts and supplements
 * from the date-range reads. Two default methods split long id lists into batches of 500, and
 * insertUpdateDeleteItems applies mixed insert, update and delete lists inside one transaction.
 */
package com.lordeza.pioneer.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.SkipQueryVerification
import androidx.room.Transaction
import androidx.room.Update
import com.lordeza.pioneer.extensions.atEndOfDay
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.StressBalance
import com.lordeza.pioneer.model.UserWatchDb
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.model.filter.ViewFilterType
import com.lordeza.pioneer.model.trainingplan.PlanLibrary
import com.lordeza.pioneer.model.trainingplan.PlanLibraryWithTrainingPlans
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.model.workout_library.WorkoutCollectionWithWorkouts
import com.lordeza.pioneer.model.workout_library.WorkoutLibrary
import com.lordeza.pioneer.model.workout_library.WorkoutLibraryWithCollectionsWithWorkouts
import kotlinx.coroutines.flow.Flow
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * Room generates the implementation of every annotated method and keeps the bodies of the default
 * methods, which call the generated ones.
 */
@Dao
interface LordezaDAO {

    companion object {
        /**
         * Keeps only plans joined to at least one TrainingPlan row, that are not paused and whose
         * endDate is on or after :startOfDay. A NULL endDate fails the >= test, so such a plan is
         * never chosen. LIMIT 1 returns the single plan with the earliest startDate, even if the
         * join yields several rows for it.
         */
        const val QUERY_CURRENT_OR_UPCOMING_PLAN = "" +
            "SELECT uplan.*\n" +
            "FROM plan_table uplan\n" +
            "JOIN TrainingPlan tp ON uplan.id = tp.userTrainingPlanId\n"+
            "WHERE uplan.paused = 0 AND uplan.endDate >= :startOfDay\n" +
            "ORDER BY uplan.startDate ASC\n" +
            "LIMIT 1"

        /**
         * COALESCE takes the first subquery's id and falls back to the second only when the first
         * finds nothing. The second subquery has no :startOfDay test, so it can return a plan that
         * has already ended. When both are empty, COALESCE yields NULL and "id = NULL" matches no
         * row, so the result is empty.
         */
        const val QUERY_CURRENT_PLAN = "" +
            "SELECT plan_table.*\n" +
            "FROM plan_table\n" +
            "WHERE plan_table.id = \n" +
            "COALESCE(\n" +
            "(SELECT uplan.id FROM plan_table uplan JOIN TrainingPlan tp WHERE uplan.id = tp.userTrainingPlanId AND uplan.endDate NOT NULL AND uplan.paused = 0 AND uplan.endDate >= :startOfDay ORDER BY uplan.startDate ASC LIMIT 1),\n" +
            "(SELECT uplan.id FROM plan_table uplan JOIN TrainingPlan tp WHERE uplan.id = tp.userTrainingPlanId AND uplan.endDate NOT NULL AND uplan.paused = 0 ORDER BY uplan.startDate DESC LIMIT 1)\n" +
            ")"

        /**
         * Both date bounds are inclusive. A workout is dropped when its sourceID equals the id of
         * any paused plan.
         */
        const val GET_WORKOUTS_BETWEEN_DATES_NOT_IN_PAUSED_PLAN =
            "SELECT * FROM UserWorkoutInfo WHERE date >= :start AND date <= :end AND " +
            "sourceID NOT IN " +
            "(SELECT id FROM plan_table WHERE paused = 1)"

        /**
         * When :excludeExcludedRuns is false, "excluded AND 0" is 0 and NOT gives 1, so every run
         * in range is kept. When it is true, rows with excluded = 1 drop out. Example: range
         * 1000..2000 with the flag set returns runs stamped 1000 and 2000 that are not excluded,
         * newest first.
         */
        const val GET_RUN_SUMMARIES_BETWEEN_INCLUDING_OR_NOT_EXCLUDED =
            "SELECT * FROM run_summary_table " +
            "WHERE timestamp >= :startRangeTimeStamp AND timestamp <= :runDate " +
            "AND " +
            "(NOT (excluded AND :excludeExcludedRuns)) " +
            "ORDER BY timestamp DESC"

        /**
         * Same filter as the constant above, but rows come back oldest first, which
         * observeSummariesBetweenAscendingOrder relies on.
         */
        const val GET_RUN_SUMMARIES_BETWEEN_INCLUDING_OR_NOT_EXCLUDED_ORDERED_ASCENDING =
            "SELECT * FROM run_summary_table " +
            "WHERE timestamp >= :startRangeTimeStamp AND timestamp <= :runDate " +
            "AND " +
            "(NOT (excluded AND :excludeExcludedRuns)) " +
            "ORDER BY timestamp"

        /**
         * Like the workout query, rows whose sourceID belongs to a paused plan are hidden. The
         * date bounds are inclusive, and rows come newest first.
         */
        const val GET_SUPPLEMENTAL_INFO_BETWEEN_NOT_IN_PAUSED_PLANS =
            "SELECT * FROM SupplementalInfo " +
            "WHERE date >= :startRange AND date <= :endRange " +
            "AND " +
            "sourceID NOT IN " +
            "(SELECT id FROM plan_table WHERE paused = 1) " +
            "ORDER BY date DESC"

    }

    /**
     * Removes every run summary in one statement, with no filter.
     */
    @Query("DELETE FROM run_summary_table")
    suspend fun deleteAllSummaries()

    /**
     * LIMIT 1 after a descending sort yields the run with the largest timestamp.
     */
    @Query("Select * from run_summary_table ORDER BY timestamp DESC LIMIT 1")
    fun getLastRunSummary(): RunSummary

    @Query("Select * from run_summary_table ORDER BY timestamp DESC")
    fun getAllSummaries(): List<RunSummary>

    /**
     * Keeps rows whose excluded column is false.
     */
    @Query("Select * from run_summary_table where not (excluded) ORDER BY timestamp DESC")
    fun getAllNonExcludedRunSummaries(): List<RunSummary>

    @Query("Select * from run_summary_table ORDER BY timestamp DESC")
    fun observeAllSummaries(): LiveData<List<RunSummary>>

    @Query("Select * from run_summary_table WHERE id = :id")
    suspend fun getSummary(id: Long): RunSummary

    /**
     * The LiveData re-emits whenever run_summary_table changes, not only when this row changes.
     */
    @Query("Select * from run_summary_table WHERE id = :runSummaryId")
    fun observeRunSummary(runSummaryId: Long): LiveData<RunSummary>

    /**
     * Each id becomes its own bound parameter; unlike getRunsAssociatedWithEvents, nothing here
     * splits the list into batches. An empty list matches no run.
     */
    @Query("SELECT * from run_summary_Table WHERE id in (:toList)")
    suspend fun getRunSummaries(toList: List<Long>) : List<RunSummary>

    @SkipQueryVerification
    @Query("SELECT * FROM run_summary_Table WHERE id IN (SELECT runSummaryId FROM RunEventCrossRef WHERE calendarEventId in (:eventIds))")
    fun getRunsAssociatedWithEventsList(eventIds: Set<Long>) : List<RunSummary>

    /**
     * Splits the ids into batches of at most 500 to stay within SQLite's bound-parameter limit.
     * Example: 1200 ids give batches of 500, 500 and 200, so there are three queries, and their
     * results are joined in batch order.
     */
    fun getRunsAssociatedWithEvents(eventIds: List<Long>): List<RunSummary> {
        return eventIds.chunked(500)
            .map { //batches of no more than 500 ids
                // toSet removes duplicate event ids within a batch only. A run linked to events
                // that land in two different batches is returned once for each batch.
                getRunsAssociatedWithEventsList(it.toSet())
            }.flatten()
    }

    /**
     * Check if there is any run and in case, laps in the Database.
     */
    @SkipQueryVerification
    @Query("SELECT EXISTS (SELECT 1 FROM run_summary_table WHERE id IN (SELECT DISTINCT runSummaryId FROM Lap) ORDER BY timestamp LIMIT 1)")
    fun hasAtLeastOneRun() : Boolean

    /**
     * Observe if there is any run in the Database or not.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM run_summary_table ORDER BY timestamp LIMIT 1)")
    fun hasAtLeastOneRunFlow() : Flow<Boolean>

    /**
     * Tests only whether any run has a footDataID. The ORDER BY and LIMIT inside EXISTS do not
     * change the boolean result.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM run_summary_table WHERE footDataID is not null ORDER BY timestamp LIMIT 1)")
    fun hasAtLeastOneRunWithFootDataId() : Boolean

    /**
     * True when at least one run has either stress time column set. The query is not verified at
     * compile time.
     */
    @SkipQueryVerification
    @Query("SELECT EXISTS (SELECT 1 FROM run_summary_table WHERE stressPeakTime is not null OR stressAverageTime is not null)")
    fun hasAtLeastOneRunWithLowerBodyStress() : Boolean

    /**
     * Not a suspend method, so it blocks the caller. By default Room throws if it is called on the
     * main thread.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRunSummaries(runSummaries: List<RunSummary>)

    /**
     * REPLACE makes SQLite delete the row with the clashing key and insert the new one, rather
     * than updating that row in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(runSummary: RunSummary)

    @Update
    suspend fun update(runSummary: RunSummary)

    @Delete
    suspend fun delete(runSummary: RunSummary)

    @Delete
    fun deleteRuns(runs: List<RunSummary>)

    /**
     * Blocking delete of a single watch row.
     */
    @Delete
    fun delete(watchId: UserWatchDb)

    @Delete
    fun delete(calendarFilter: CalendarFilter)

    /**
     * Deletes every watch in the list whose key is found; keys that are missing are ignored.
     */
    @Delete
    fun delete(watchesToDelete: List<UserWatchDb>)

    /**
     * With the default flag, excluded runs are included.
     */
    @Query(GET_RUN_SUMMARIES_BETWEEN_INCLUDING_OR_NOT_EXCLUDED)
    suspend fun getSummariesBetween(startRangeTimeStamp: Long, runDate: Long, excludeExcludedRuns: Boolean = false): List<RunSummary>

    /**
     * LiveData form of getSummariesBetween, re-run whenever run_summary_table changes.
     */
    @Query(GET_RUN_SUMMARIES_BETWEEN_INCLUDING_OR_NOT_EXCLUDED)
    fun observeSummariesBetween(startRangeTimeStamp: Long, runDate: Long, excludeExcludedRuns: Boolean = false): LiveData<List<RunSummary>>

    /**
     * Same filter as observeSummariesBetween, but rows come oldest first.
     */
    @Query(GET_RUN_SUMMARIES_BETWEEN_INCLUDING_OR_NOT_EXCLUDED_ORDERED_ASCENDING)
    fun observeSummariesBetweenAscendingOrder(startRangeTimeStamp: Long, runDate: Long, excludeExcludedRuns: Boolean = false): LiveData<List<RunSummary>>

    /**
     * This overload filters by activity type instead of the excluded flag, and it blocks the
     * caller.
     */
    @Query("""
        SELECT * from run_summary_table
        WHERE timestamp >= :startRangeTimeStamp AND timestamp <= :runDate AND activityType == :runningType
        ORDER BY timestamp DESC
    """)
    /**
     * Both timestamp bounds are inclusive, as in the shared range query.
     */
    fun getSummariesBetween(startRangeTimeStamp: Long, runDate: Long, runningType: ActivityType): List<RunSummary>

    /**
     * Plain blocking form of the paused-plan-aware workout query.
     */
    @Query(GET_WORKOUTS_BETWEEN_DATES_NOT_IN_PAUSED_PLAN)
    fun getUserWorkoutsBetween(start: LocalDateTime, end: LocalDateTime): List<UserWorkoutInfoWithWorkout>

    /**
     * The Flow emits again when UserWorkoutInfo, plan_table or the tables of the related workout
     * change.
     */
    @Transaction
    @Query(GET_WORKOUTS_BETWEEN_DATES_NOT_IN_PAUSED_PLAN)
    fun flowUserWorkoutsBetween(start: LocalDateTime, end: LocalDateTime): Flow<List<UserWorkoutInfoWithWorkout>>

    /**
     * Flow form of the shared run-range query.
     */
    @Query(GET_RUN_SUMMARIES_BETWEEN_INCLUDING_OR_NOT_EXCLUDED)
    fun flowSummariesBetween(startRangeTimeStamp: Long, runDate: Long, excludeExcludedRuns: Boolean = false): Flow<List<RunSummary>>

    /**
     * There is no upper bound, so runs with a future timestamp are included too.
     */
    @Query("Select * from run_summary_table WHERE timestamp >= :timestamp ORDER BY timestamp DESC")
    fun flowSummariesOnOrAfter(timestamp: Long): Flow<List<RunSummary>>

    /**
     * LiveData twin of flowSummariesOnOrAfter.
     */
    @Query("Select * from run_summary_table WHERE timestamp >= :timestamp ORDER BY timestamp DESC")
    fun observeSummariesOnOrAfter(timestamp: Long): LiveData<List<RunSummary>>

    /**
     * Needs an exact timestamp match and returns null when no run has that timestamp.
     */
    @Query("Select * from run_summary_table WHERE timestamp = :timestamp LIMIT 1")
    fun getRunSummaryWithTimestamp(timestamp: Long): RunSummary?

    @SkipQueryVerification
    @Query("Select * from run_summary_table k" +
        " WHERE k.id != 0" +
        " AND k.runSource IN (:sources)" +
        " AND k.timestamp >= :startingFrom" +
        " AND k.id not in (select runSummaryID from RunPairingCrossRef)" +
        " Order BY k.timestamp DESC")
    /**
     * Skips rows with id 0 and any run already listed in RunPairingCrossRef. An empty sources set
     * matches no run. Results come newest first.
     */
    fun getUnpairedRunsForSource(sources: Set<String>, startingFrom: Long): List<RunSummary>

    /**
     * Same filters as the overload above, plus an inclusive upper bound on timestamp.
     */
    @SkipQueryVerification
    @Query("Select * from run_summary_table k" +
            " WHERE k.id != 0" +
            " AND k.runSource IN (:sources)" +
            " AND k.timestamp >= :startingFrom" +
            " AND k.timestamp <= :endingOn" +
            " AND k.id not in (select runSummaryID from RunPairingCrossRef)" +
            " Order BY k.timestamp DESC")
    /**
     * Both bounds are inclusive, so a run stamped exactly at endingOn is returned.
     */
    fun getUnpairedRunsForSource(sources: Set<String>, startingFrom: Long, endingOn: Long): List<RunSummary>


    /**
     * The lookup needs an exact match on timestampUTC, so the caller must pass the same
     * start-of-day value that was stored. LIMIT 1 picks one row if several share that value.
     */
    @Query("Select * from StressBalance k" +
            " WHERE k.timestampUTC = :utcTimestampStartOfDay" +
            " ORDER BY k.timestampUTC DESC" +
            " LIMIT 1")
    /**
     * Returns null when no balance is stored for that timestamp.
     */
    fun getStressBalanceAt(utcTimestampStartOfDay: Long): StressBalance?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(stressBalances: List<StressBalance>)
    
    /**
     * Single workout insert that replaces a row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(workoutInfo: UserWorkoutInfo)

    /**
     * Updates the stored workout that has the same primary key.
     */
    @Update
    suspend fun update(workoutInfo: UserWorkoutInfo)

    /**
     * Blocking bulk insert with replace-on-conflict semantics.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserWorkoutInfos(workouts: List<UserWorkoutInfo>)

    /**
     * Blocking bulk delete by primary key.
     */
    @Delete
    fun deleteUserWorkouts(userWorkoutInfo: List<UserWorkoutInfo>)

    /**
     * Suspend delete of a single workout, chosen by insertUpdateDeleteItems.
     */
    @Delete
    suspend fun delete(workoutInfo: UserWorkoutInfo)

    /**
     * Empties user_event_table entirely.
     */
    @Query("DELETE FROM user_event_table")
    suspend fun deleteAllEvents()

    /**
     * Returns null when no workout has this id.
     */
    @Query("SELECT * FROM UserWorkoutInfo WHERE id = :id LIMIT 1")
    suspend fun getUserWorkoutInfo(id: Long): UserWorkoutInfo?

    @Query("SELECT * FROM UserWorkoutInfo WHERE id = :id LIMIT 1")
    fun observeUserWorkoutInfo(id: Long): LiveData<UserWorkoutInfo>

    @Transaction
    @Query("SELECT * FROM UserWorkoutInfo WHERE id = :id LIMIT 1")
    suspend fun getUserWorkoutInfoWithWorkout(id: Long): UserWorkoutInfoWithWorkout?

    @Transaction
    @Query("SELECT * FROM UserWorkoutInfo WHERE id = :id LIMIT 1")
    fun observeUserWorkoutInfoWithWorkout(id: Long): LiveData<UserWorkoutInfoWithWorkout>

    /**
     * Loads only the TrainingPlan row, with no relations, and returns null when the id is missing.
     */
    @Query("SELECT * FROM TrainingPlan WHERE id = :id LIMIT 1")
    suspend fun getOnlyPlan(id: Long): TrainingPlan?

    @Query("SELECT * FROM TrainingPlan WHERE userTrainingPlanId IS NULL")
    fun getAllTrainingPlansWithNoUserTpAssociated(): List<TrainingPlan>

    /**
     * Filters by startDate only, inclusive at both ends. A plan that started before :from is left
     * out even if it is still running at :from.
     */
    @Query("SELECT * FROM plan_table WHERE startDate >= :from AND startDate <= :to")
    suspend fun getAllUserTrainingPlanInfos(from: LocalDateTime, to: LocalDateTime): List<UserTrainingPlanInfo>

    /**
     * Loads every user plan with its related training plan, inside one transaction.
     */
    @Transaction
    @Query("SELECT * FROM plan_table")
    fun getAllUserTrainingPlans(): List<UserTrainingPlanInfoWithTrainingPlan>

    /**
     * Loads all user workouts with their workouts in one transaction, with no date or pause
     * filter.
     */
    @Transaction
    @Query("SELECT * FROM UserWorkoutInfo")
    fun getAllUserWorkoutsWithWorkouts(): List<UserWorkoutInfoWithWorkout>

    /**
     * Returns null when no plan_table row has this id.
     */
    @Transaction
    @Query("SELECT * FROM plan_table WHERE id = :id LIMIT 1")
    suspend fun getPlanInfoWithTrainingPlan(id: Long): UserTrainingPlanInfoWithTrainingPlan?

    @Transaction
    @Query(GET_WORKOUTS_BETWEEN_DATES_NOT_IN_PAUSED_PLAN)
    fun observeUserWorkoutsBetween(start: LocalDateTime, end: LocalDateTime): LiveData<List<UserWorkoutInfoWithWorkout>>

    /**
     * Returns every user workout, including those from paused plans.
     */
    @Query("SELECT * FROM UserWorkoutInfo")
    fun observeAllUserWorkoutsWithWorkouts(): LiveData<List<UserWorkoutInfoWithWorkout>>

    /**
     * Returns all supplements with no date or pause filter.
     */
    @Query("SELECT * FROM SupplementalInfo")
    fun observeAllSupplements(): LiveData<List<SupplementalInfo>>

    /**
     * LiveData form of the paused-plan-aware supplement range query.
     */
    @Query(GET_SUPPLEMENTAL_INFO_BETWEEN_NOT_IN_PAUSED_PLANS)
    fun observeSupplementsBetween(startRange: Long, endRange: Long): LiveData<List<SupplementalInfo>>

    /**
     * Flow form of the same supplement query.
     */
    @Query(GET_SUPPLEMENTAL_INFO_BETWEEN_NOT_IN_PAUSED_PLANS)
    fun flowSupplementsBetween(startRange: Long, endRange: Long): Flow<List<SupplementalInfo>>

    /**
     * Observes every user plan together with its training plan.
     */
    @Transaction
    @Query("SELECT * FROM plan_table")
    fun observeAllUserTrainingPlans(): LiveData<List<UserTrainingPlanInfoWithTrainingPlan>>

    /**
     * The same startDate-only window as getAllUserTrainingPlanInfos, but observed with relations.
     */
    @Transaction
    @Query("SELECT * FROM plan_table WHERE startDate >= :from AND startDate <= :to")
    fun observeAllUserTrainingPlans(from: LocalDateTime, to: LocalDateTime): LiveData<List<UserTrainingPlanInfoWithTrainingPlan>>

    /**
     * Bulk supplement insert that replaces rows with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSupplements(supplement: List<SupplementalInfo>)

    /**
     * Updates the stored supplement that has the same primary key.
     */
    @Update
    suspend fun update(supplements: SupplementalInfo)

    /**
     * Deletes the given supplements by primary key.
     */
    @Delete
    suspend fun deleteSupplements(supplements: List<SupplementalInfo>)

    /**
     * Replaces any TrainingPlan row that has the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(trainingPlan: TrainingPlan)

    /**
     * Deletes one TrainingPlan by its primary key.
     */
    @Delete
    suspend fun delete(planInfo: TrainingPlan)

    /**
     * Updates the stored TrainingPlan that has the same primary key.
     */
    @Update
    suspend fun update(trainingPlanTemplate: TrainingPlan)

    /**
     * Replaces any plan_table row with the same key. insertUpdateDeleteItems uses this for new
     * plans.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(planInfo: UserTrainingPlanInfo)

    /**
     * Updates the plan_table row that has the same primary key.
     */
    @Update
    suspend fun update(planInfo: UserTrainingPlanInfo)

    /**
     * Deletes one plan_table row by primary key.
     */
    @Delete
    suspend fun delete(planInfo: UserTrainingPlanInfo)

    @Insert
    suspend fun insertCalendarFilters(calendarFilters: List<CalendarFilter>)

    /**
     * Same ABORT default applies to a single filter.
     */
    @Insert
    suspend fun insert(calendarFilter: CalendarFilter)

    /**
     * Loads the plan_table row without its training plan.
     */
    @Query("SELECT * FROM plan_table WHERE id = :id LIMIT 1")
    suspend fun getPlan(id: Long): UserTrainingPlanInfo

    /**
     * ABORT makes inserting an existing library key throw instead of overwriting it.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(planLibrary: PlanLibrary)

    /**
     * Only top-level libraries, those with no parent, are returned, sorted by their order column.
     * The column name is quoted because ORDER is an SQL keyword.
     */
    @Query("SELECT * FROM PlanLibrary WHERE parentLibraryId is Null ORDER BY `order`")
    fun observeBaseTrainingPlanLibraries(): LiveData<List<PlanLibraryWithTrainingPlans>>

    /**
     * Blocking, relation-free form of the same top-level query.
     */
    @Query("SELECT * FROM PlanLibrary WHERE parentLibraryId is Null ORDER BY `order`")
    fun getAllLibrariesWithNoParent(): List<PlanLibrary>

    /**
     * MAX over zero rows gives NULL, so this returns null when there are no top-level libraries.
     */
    @Query("SELECT MAX(`order`) FROM PlanLibrary WHERE parentLibraryId is Null")
    fun getMaxOrderFromLibrariesWithNoParent(): Int?

    @Transaction
    @Query("SELECT * FROM PlanLibrary WHERE id = :planLibraryId")
    fun observeBaseTrainingPlanLibrary(planLibraryId: String): LiveData<PlanLibraryWithTrainingPlans>

    /**
     * Deletes one plan library by primary key.
     */
    @Delete
    suspend fun delete(planLibrary: PlanLibrary)

    /**
     * Blocking bulk delete of plan libraries.
     */
    @Delete
    fun deletePlanLibraries(librariesToDelete: List<PlanLibrary>)

    /**
     * Blocking read of every event.
     */
    @Query("SELECT * FROM user_event_table")
    fun getAllEvents(): List<UserEventDetail>

    /**
     * Replaces an event that has the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(eventDetail: UserEventDetail)

    /**
     * Updates the stored event with the same primary key.
     */
    @Update
    suspend fun update(eventDetail: UserEventDetail)

    /**
     * Deletes one event by primary key.
     */
    @Delete
    suspend fun delete(eventDetail: UserEventDetail)

    /**
     * Blocking bulk event insert with replace.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEvents(evens: List<UserEventDetail>)

    /**
     * Blocking bulk event delete.
     */
    @Delete
    fun deleteEvents(eventDetails: List<UserEventDetail>)

    /**
     * Removes every row in plan_table.
     */
    @Query("Delete FROM plan_table")
    suspend fun deleteAllPlans()

    /**
     * Blocking bulk insert of user plans with replace.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTrainingPlansInfos(trainingPlansInfos: List<UserTrainingPlanInfo>)

    /**
     * Replaces a workout library with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(workoutLibrary: WorkoutLibrary)

    /**
     * Bulk library insert with replace.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLibraries(workouts: List<WorkoutLibrary>)

    /**
     * Deletes the given libraries by primary key.
     */
    @Delete
    suspend fun delete(libraries: List<WorkoutLibrary>)

    /**
     * Empties workout_library_table.
     */
    @Query("DELETE FROM workout_library_table")
    suspend fun deleteAllWorkoutLibraries()

    /**
     * Blocking read of all libraries, without relations.
     */
    @Query("SELECT * FROM workout_library_table")
    fun getAllWorkoutLibraries(): List<WorkoutLibrary>

    /**
     * Observes every library with its collections and their workouts.
     */
    @Transaction
    @Query("SELECT * FROM workout_library_table")
    fun observeWorkoutLibraries(): LiveData<List<WorkoutLibraryWithCollectionsWithWorkouts>>

    /**
     * With no argument, only libraries whose source is Source.USER are loaded.
     */
    @Transaction
    @Query("SELECT * FROM workout_library_table WHERE source = :source")
    suspend fun getWorkoutLibrariesWithCollectionsWithWorkouts(source: Source = Source.USER): List<WorkoutLibraryWithCollectionsWithWorkouts>

    /**
     * Relation-free, blocking read filtered by source.
     */
    @Query("SELECT * FROM workout_library_table WHERE source = :source")
    fun getWorkoutLibraries(source: Source): List<WorkoutLibrary>

    /**
     * Observes one library and its nested collections and workouts.
     */
    @Transaction
    @Query("SELECT * FROM workout_library_table WHERE id = :id")
    fun observeWorkoutLibraryWithCollectionsWithWorkouts(id: String): LiveData<WorkoutLibraryWithCollectionsWithWorkouts>

    /**
     * Blocking single-workout lookup by id.
     */
    @Query("SELECT * FROM workout_table WHERE id = :id")
    fun getWorkout(id: Long): Workout

    /**
     * The nullable type lets the LiveData emit null when the workout is missing.
     */
    @Query("SELECT * FROM workout_table WHERE id = :id")
    fun observeWorkout(id: Long): LiveData<Workout?>

    /**
     * Blocking read of every collection.
     */
    @Query("SELECT * FROM workout_collection_table")
    fun getAllWorkoutCollections(): List<WorkoutCollection>

    /**
     * Replaces a collection that has the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(workoutCollection: WorkoutCollection)

    /**
     * Bulk collection insert with replace.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCollections(workouts: List<WorkoutCollection>)

    /**
     * Deletes one collection by primary key.
     */
    @Delete
    suspend fun delete(workout: WorkoutCollection)

    /**
     * Deletes the given collections by primary key.
     */
    @Delete
    suspend fun deleteWorkoutCollections(workoutCollections: List<WorkoutCollection>)

    /**
     * Suspend read of collections filtered by source.
     */
    @Query("SELECT * FROM workout_collection_table WHERE source = :source")
    suspend fun getWorkoutCollections(source: Source): List<WorkoutCollection>

    /**
     * Observes collections filtered by source.
     */
    @Query("SELECT * FROM workout_collection_table WHERE source = :source")
    fun observeWorkoutCollections(source: Source): LiveData<List<WorkoutCollection>>

    /**
     * Empties workout_collection_table; the workouts in it are left alone.
     */
    @Query("DELETE FROM workout_collection_table")
    suspend fun deleteAllWorkoutCollections()

    /**
     * A null collectionId makes "id = NULL" match nothing.
     */
    @Transaction
    @Query("SELECT * FROM workout_collection_table WHERE id = :collectionId")
    fun observeCollectionWithWorkouts(collectionId: String?): LiveData<WorkoutCollectionWithWorkouts>

    /**
     * Blocking read of one collection together with its workouts.
     */
    @Transaction
    @Query("SELECT * FROM workout_collection_table WHERE id = :id")
    fun getWorkoutCollectionWithWorkouts(id: String): WorkoutCollectionWithWorkouts

    /**
     * Returns null when no collection has this id.
     */
    @Query("SELECT * FROM workout_collection_table WHERE id = :collectionId")
    fun getWorkoutCollection(collectionId: String): WorkoutCollection?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(workout: Workout)

    /**
     * Replaces on a key conflict, as insert(workout) does: a calendar download stores workouts it already holds.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWorkouts(workouts: List<Workout>)

    /**
     * No batching happens here. getWorkoutsWithIds splits long lists.
     */
    @Query("SELECT * FROM workout_table WHERE id IN (:ids)")
    fun getWorkoutsWithIdList(ids: List<Long>): List<Workout>

    /**
     * Blocking read of user workouts by id, without relations.
     */
    @Query("SELECT * FROM UserWorkoutInfo WHERE id IN (:ids)")
    fun getUserWorkoutsWithIdList(ids: List<Long>): List<UserWorkoutInfo>

    /**
     * LiveData form of the id-list read.
     */
    @Query("SELECT * FROM UserWorkoutInfo WHERE id IN (:ids)")
    fun observeUserWorkoutsWithIdList(ids: List<Long>): LiveData<List<UserWorkoutInfo>>

    /**
     * Flow form of the id-list read.
     */
    @Query("SELECT * FROM UserWorkoutInfo WHERE id IN (:ids)")
    fun observeUserWorkoutsWithIdListFlow(ids: List<Long>): Flow<List<UserWorkoutInfo>>

    /**
     * Loads user workouts by id with their workouts.
     */
    @Transaction //TODO investigate if we really need particular @Transaction here. @Transaction tells the Room to do real sub queries instead of LEFT JOIN and then parse.
    @Query("SELECT * FROM UserWorkoutInfo WHERE id IN (:ids)")
    fun getUserWorkoutsWithIdWithWorkoutsList(ids: List<Long>): List<UserWorkoutInfoWithWorkout>

    /**
     * Same 500-id batching as getRunsAssociatedWithEvents. Example: 501 ids run as two queries of
     * 500 and 1.
     */
    fun getWorkoutsWithIds(ids: List<Long>): List<Workout> {
        return ids.chunked(500)
            .map { //batches of no more than 500 ids
                getWorkoutsWithIdList(it)
            }.flatten()
    }

    /**
     * Deletes one workout by primary key.
     */
    @Delete
    suspend fun delete(workout: Workout)
    /**
     * Blocking bulk workout delete.
     */
    @Delete
    fun deleteWorkouts(workouts: List<Workout>)
    /**
     * Empties workout_table.
     */
    @Query("DELETE FROM workout_table")
    suspend fun deleteAllWorkouts()
    /**
     * Removes every workout that belongs to any collection and keeps standalone ones.
     */
    @Query("DELETE FROM workout_table WHERE collectionParentId IS NOT NULL")
    suspend fun deleteAllWorkoutsWithCollection()
    /**
     * Removes only the workouts of the given collection.
     */
    @Query("DELETE FROM workout_table WHERE collectionParentId = :collectionId")
    suspend fun deleteWorkoutsWithCollectionId(collectionId: String)

    /**
     * Returns the path column, one entry per matching workout, without compile-time SQL checks.
     */
    @SkipQueryVerification
    @Query("SELECT path from workout_table where id in (:workoutsIdList)")
    fun getWorkoutsWithRunsFrom(workoutsIdList: List<Long>): List<String>


    /**
     * A null id makes "id = NULL" match nothing, so the result is null.
     */
    @Query("SELECT * FROM user_event_table WHERE id = :id LIMIT 1")
    suspend fun getEvent(id: Long?): UserEventDetail?

    @Query("SELECT * FROM user_event_table WHERE id = :id LIMIT 1")
    fun observeEvent(id: Long): LiveData<UserEventDetail?>

    /**
     * Observes the whole event table.
     */
    @Query("SELECT * FROM user_event_table")
    fun observeAllEvents(): LiveData<List<UserEventDetail>>

    /**
     * Flow twin of observeAllEvents.
     */
    @Query("SELECT * FROM user_event_table")
    fun observeAllEventsFlow(): Flow<List<UserEventDetail>>

    /**
     * Returns null on an empty table. With no ORDER BY, which event comes back is not fixed.
     */
    @Query("SELECT * FROM user_event_table LIMIT 1")
    fun getAnySingleEvent(): UserEventDetail?

    /**
     * Method observes the [UserTrainingPlanInfo] among plans which are not paused and end on or after [startOfDay]:
     * - the one with the earliest start date, so a plan covering [startOfDay] wins over an upcoming one,
     * - if there is no such plan, emits null.
     *
     * @param startOfDay Day the plan must not have ended before
     */
    @Transaction
    @Query(QUERY_CURRENT_OR_UPCOMING_PLAN)
    fun observeClosestCurrentOrUpcomingPlanIfPresent(
        startOfDay: LocalDateTime = LocalDate.now().atStartOfDay()
    ): Flow<UserTrainingPlanInfoWithTrainingPlan?>


    /**
     * Method selects among plans which are not paused and have an end date:
     * - the [UserTrainingPlanInfo] with the earliest start date which ends on or after [startOfDay],
     * - if there is no such, the [UserTrainingPlanInfo] which started last,
     * - if there is no such, returns null.
     *
     * @param startOfDay Day the current plan must not have ended before
     */
    @Transaction
    @Query(QUERY_CURRENT_PLAN)
    fun observeCurrentOrLastTrainingPlanIfPresent(
        startOfDay: LocalDateTime = LocalDate.now().atStartOfDay()
    ): LiveData<UserTrainingPlanInfoWithTrainingPlan>

    /**
     * Blocking form of observeCurrentOrLastTrainingPlanIfPresent. It returns null when neither
     * COALESCE branch finds a plan.
     */
    @Transaction
    @Query(QUERY_CURRENT_PLAN)
    fun getCurrentOrLastTrainingPlanIfPresent(
        startOfDay: LocalDateTime = LocalDate.now().atStartOfDay()
    ): UserTrainingPlanInfoWithTrainingPlan?

    // QUERY_CURRENT_PLAN binds startOfDay only (Room rejects unused parameters), so the
    // repository's endOfDay does not reach the query.
    @Query(QUERY_CURRENT_PLAN)
    fun getTrainingPlanIfPresent(
        startOfDay: LocalDateTime = LocalDate.now().atStartOfDay()
    ): UserTrainingPlanInfo?

    @Query(QUERY_CURRENT_PLAN)
    fun flowTrainingPlanIfPresent(
        startOfDay: LocalDateTime = LocalDate.now().atStartOfDay()
    ): Flow<List<UserTrainingPlanInfo>>

    /**
     * Source here is the workout model's Source, not com.lordeza.pioneer.model.Source, and it
     * defaults to Lordeza.
     */
    @Transaction
    @Query("SELECT * FROM UserWorkoutInfo WHERE sourceID = :planId AND source = :source")
    fun observeWorkoutsFromUserTrainingPlan(
        planId: String?,
        source: com.lordeza.pioneer.model.workout.Source = com.lordeza.pioneer.model.workout.Source.Lordeza
    ): LiveData<List<UserWorkoutInfoWithWorkout>>

    /**
     * The three filter reads share one query and differ only in how results are delivered.
     */
    @Query("SELECT * FROM CalendarFilter where viewFilterType = :viewFilterType")
    fun getViewFilters(viewFilterType: ViewFilterType): List<CalendarFilter>

    /**
     * Flow form of the filter query.
     */
    @Query("SELECT * FROM CalendarFilter where viewFilterType = :viewFilterType")
    fun flowViewFilters(viewFilterType: ViewFilterType): Flow<List<CalendarFilter>>

    /**
     * LiveData form of the filter query.
     */
    @Query("SELECT * FROM CalendarFilter where viewFilterType = :viewFilterType")
    fun observeViewFilters(viewFilterType: ViewFilterType): LiveData<List<CalendarFilter>>

    /**
     * Counts the collections whose libId equals libraryId, or 0 if there are none.
     */
    @Query("SELECT COUNT(*) FROM workout_collection_table WHERE libId = :libraryId")
    fun getCollectionCountFromLibrary(libraryId: String): Int

    /**
     * Blocking read of all watches.
     */
    @Query("SELECT * FROM watch_table")
    fun getWatches(): List<UserWatchDb>

    /**
     * Emits the watch list again whenever watch_table changes.
     */
    @Query("SELECT * FROM watch_table")
    fun observeWatches(): Flow<List<UserWatchDb>>

    /**
     * Matches on remoteWatchThirdPartyId, not on the row id, and emits null when no watch matches.
     */
    @Query("SELECT * FROM watch_table where remoteWatchThirdPartyId = :watchId")
    fun getWatch(watchId: Long): Flow<UserWatchDb?>

    /**
     * Single watch insert that replaces on conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(toUserWatchDb: UserWatchDb)

    /**
     * The list insert uses the default ABORT, so one duplicate key makes the whole call throw.
     */
    @Insert
    fun insertWatches(watchesDb: List<UserWatchDb>)

    /**
     * Blocking bulk TrainingPlan insert with replace.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTrainingPlans(trainingPlans: List<TrainingPlan>)

    /**
     * Blocking bulk TrainingPlan delete.
     */
    @Delete
    fun deleteTrainingPlans(deletePlans: List<TrainingPlan>)

    /**
     * Blocking bulk delete of plan_table rows.
     */
    @Delete
    fun deleteTrainingPlanInfos(deletePlans: List<UserTrainingPlanInfo>)

    /**
     * DISTINCT returns each tag string once, in no set order.
     */
    @SkipQueryVerification
    @Query("SELECT DISTINCT tag from run_tag")
    fun fetchAllRunTags(): List<String>


    @Transaction
    suspend fun insertUpdateDeleteItems(
        itemsToInsert: List<DatabaseItem>,
        itemsToUpdate: List<DatabaseItem>,
        itemsToDelete: List<DatabaseItem>
    ) {
        // Inserts run first and use replace on conflict. An item matching none of the four types
        // is passed over.
        itemsToInsert.forEach { item ->
            when (item) {
                is RunSummary -> insert(item)
                is UserWorkoutInfo -> insert(item)
                is UserEventDetail -> insert(item)
                is UserTrainingPlanInfo -> insert(item)
            }
        }

        // Updates run after inserts, so an item inserted above can also be updated in the same
        // call.
        itemsToUpdate.forEach { item ->
            when (item) {
                is RunSummary -> update(item)
                is UserWorkoutInfo -> update(item)
                is UserEventDetail -> update(item)
                is UserTrainingPlanInfo -> update(item)
            }
        }

        // Deletes run last, so an item that is in both the update and delete lists ends up
        // deleted.
        itemsToDelete.forEach { item ->
            when (item) {
                is RunSummary -> delete(item)
                is UserWorkoutInfo -> delete(item)
                is UserEventDetail -> delete(item)
                is UserTrainingPlanInfo -> delete(item)
            }
        }
    }
}
