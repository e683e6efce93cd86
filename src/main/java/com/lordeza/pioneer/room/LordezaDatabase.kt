/*
 * Declares the app's Room database: its entity tables, the converters Room uses for columns of
 * non-primitive types, and one lazily built instance per process. Callers get the database from
 * getDatabase and then reach all queries through lordezaDAO. Room generates the code for the
 * abstract class and its method at build time.
 */
package com.lordeza.pioneer.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.lordeza.pioneer.model.StressBalance
import com.lordeza.pioneer.model.UserWatchDb
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.converter.ActivityTypeConverter
import com.lordeza.pioneer.model.converter.Converters
import com.lordeza.pioneer.model.converter.ExerciseConverter
import com.lordeza.pioneer.model.converter.FeelConverter
import com.lordeza.pioneer.model.converter.PerceivedEffortConverter
import com.lordeza.pioneer.model.converter.RangeConverter
import com.lordeza.pioneer.model.converter.RecordingModeConverter
import com.lordeza.pioneer.model.converter.SubscriptionAccessLevelConverter
import com.lordeza.pioneer.model.converter.SupplementalNoteConverter
import com.lordeza.pioneer.model.converter.SurfaceTypeConverter
import com.lordeza.pioneer.model.converter.TrainingPlanWorkoutTypeConverter
import com.lordeza.pioneer.model.converter.ViewFilterTypeConverter
import com.lordeza.pioneer.model.converter.WeatherIconConverter
import com.lordeza.pioneer.model.converter.WorkoutSourceConverter
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.model.trainingplan.PlanLibrary
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.model.workout_library.WorkoutLibrary

/**
 * Each listed class becomes a table. Room checks the schema against version 46, so any change to
 * an entity's columns needs a version bump.
 */
@Database(
    entities = [
        CalendarFilter::class,
        Lap::class,
        PlanLibrary::class,
        RunEventCrossRef::class,
        RunPairingCrossRef::class,
        RunSummary::class,
        RunTag::class,
        StressBalance::class,
        SupplementalInfo::class,
        TrainingPlan::class,
        UserEventDetail::class,
        UserTrainingPlanInfo::class,
        UserWatchDb::class,
        UserWorkoutInfo::class,
        Workout::class,
        WorkoutCollection::class,
        WorkoutLibrary::class,
    ],
    version = 46,
    exportSchema = false
)
/**
 * Converters registered here at database level apply to every entity and to the DAO.
 */
@TypeConverters(
    Converters::class,
    ActivityTypeConverter::class,
    ExerciseConverter::class,
    FeelConverter::class,
    PerceivedEffortConverter::class,
    RangeConverter::class,
    RecordingModeConverter::class,
    SubscriptionAccessLevelConverter::class,
    SupplementalNoteConverter::class,
    SurfaceTypeConverter::class,
    TrainingPlanWorkoutTypeConverter::class,
    ViewFilterTypeConverter::class,
    WeatherIconConverter::class,
    WorkoutSourceConverter::class,
)
abstract class LordezaDatabase : RoomDatabase() {
    /**
     * Room supplies the implementation. This is the only DAO declared on this database.
     */
    abstract fun lordezaDAO() : LordezaDAO

    companion object {
        // Singleton prevents multiple instances of database opening at the
        // same time.
        @Volatile
        private var INSTANCE: LordezaDatabase? = null

        /**
         * The first read happens outside the lock, which keeps the common path cheap. The lock
         * covers only the first build.
         */
        fun getDatabase(context: Context): LordezaDatabase {
            // if the INSTANCE is not null, then return it,
            // if it is, then create the database
            return INSTANCE ?: synchronized(this) {
                // INSTANCE is checked again inside the lock because another thread may have built
                // the database between the first read and taking the lock. The application context
                // keeps the singleton from holding on to an Activity. The file name must stay the
                // same, or existing data will not be found.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    LordezaDatabase::class.java,
                    "run_summary_database"
                )
                    .build()
                // The write goes to the @Volatile field, so other threads see the finished
                // instance on their unlocked first read.
                INSTANCE = instance
                instance
            }
        }
    }
}
