/*
 * Supplies the concrete Room database behind LordezaDatabase. It covers how the tables are built
 * in a new file, how an opened or migrated file is checked against the expected layout, which
 * tables observers can watch, how every row is wiped, and how the DAO is handed out.
 * createOpenHelper wraps a RoomOpenHelper around an anonymous delegate. Room then calls
 * createAllTables and onCreate for a new file, the migrations from getAutoMigrations and then
 * onValidateSchema for an older one, and onOpen whenever the file is opened. onOpen stores the
 * connection in mDatabase and starts the tracker built by createInvalidationTracker, so changes to
 * the listed tables can be reported; clearAllTables and lordezaDAO are for callers once the
 * database is built.
 */
package com.lordeza.pioneer.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of LordezaDatabase. It creates, validates, migrates and clears the thirteen
 * entity tables and hands out the single DAO. The table list appears in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, and all five must
 * be kept in step.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LordezaDatabase_Impl extends LordezaDatabase {
  // volatile makes sure a thread that sees a non-null value also sees a fully constructed DAO. The
  // lock-free first check in lordezaDAO() depends on this.
  private volatile LordezaDAO _lordezaDAO;

  // Room calls this while it builds the database. The returned helper opens the file only when a
  // connection is first asked for, and only then do the delegate methods below run.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 46 passed to Delegate is the schema version this delegate describes, and it is the
    // version the last entry in getAutoMigrations ends at. The first string after the delegate is
    // the identity hash Room expects to find in room_master_table when it opens a file.
    // createAllTables writes that same literal, so the two must stay identical or an opened file
    // is rejected. The second string is another hash that Room also accepts as matching.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(46) {
      // Runs when the file has no schema yet, and again after dropAllTables during a destructive
      // rebuild. Each statement uses IF NOT EXISTS, so a table that is already present is left as
      // it is instead of raising an error. The column types, NOT NULL flags, defaults and keys
      // declared here must match the TableInfo objects in onValidateSchema exactly, because
      // validation compares the live file against those objects.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Twenty-five columns keyed by a TEXT id. Nine are NOT NULL: id, title and filterType,
        // plus the six INTEGER columns. The other sixteen TEXT columns accept NULL, so a row can
        // leave any of them unset.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CalendarFilter` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `favoritesOnly` INTEGER NOT NULL, `workoutsOnly` INTEGER NOT NULL, `eventsOnly` INTEGER NOT NULL, `excludedOnly` INTEGER NOT NULL, `rssRange` TEXT, `distanceRange` TEXT, `durationRange` TEXT, `avgPowerRange` TEXT, `elevGainRange` TEXT, `timeOfDayRange` TEXT, `temperatureRange` TEXT, `humidityRange` TEXT, `gpsData` TEXT, `perceivedEfforts` TEXT, `weekdays` TEXT, `runTypes` TEXT, `surfaceTypes` TEXT, `feels` TEXT, `tags` TEXT, `shoeIds` TEXT, `filterType` TEXT NOT NULL, `runsOnly` INTEGER NOT NULL, `supplements` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Backtick quoting matters here: order is an SQL keyword, so an unquoted `order` column
        // would not parse. UserWorkoutInfo and WorkoutCollection declare a column with the same
        // name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlanLibrary` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `order` INTEGER NOT NULL, `system` INTEGER NOT NULL, `description` TEXT, `tags` TEXT, `imageUrl` TEXT, `parentLibraryId` TEXT, PRIMARY KEY(`id`))");
        // The widest table, with 43 columns. Its item_type has the default 'Run', so an insert
        // that leaves item_type out stores 'Run' instead of failing the NOT NULL rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS `run_summary_table` (`id` INTEGER NOT NULL, `item_type` TEXT NOT NULL DEFAULT 'Run', `timestamp` INTEGER NOT NULL, `workoutID` TEXT NOT NULL, `eventId` INTEGER, `name` TEXT NOT NULL, `map` TEXT NOT NULL, `movingTime` REAL NOT NULL, `distance` REAL NOT NULL, `avgPower` REAL NOT NULL, `avgCadence` REAL NOT NULL, `avgGroundTime` REAL NOT NULL, `avgVerticalOscillation` REAL, `avgLegSpringStiffness` REAL, `avgHeartRate` REAL, `stress` REAL NOT NULL, `gain` REAL NOT NULL, `deleted` INTEGER NOT NULL, `excluded` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `feel` TEXT, `description` TEXT NOT NULL, `rpe` INTEGER, `surfaceType` TEXT, `recordingMode` TEXT, `apparelIDs` TEXT, `tags` TEXT, `type` TEXT, `secondsInZones` TEXT, `temperature` REAL, `humidity` REAL, `weatherIcon` TEXT, `lowerBodyStress` REAL, `footdataId` INTEGER, `updated` INTEGER, `source` TEXT, `averageGroundTimeBalance` REAL, `averageLegSpringStiffnessBalance` REAL, `averageImpactLoadingRateBalance` REAL, `averageVerticalOscillationBalance` REAL, `averageVerticalRatio` REAL, `painInfos` TEXT, `predictedType` TEXT, PRIMARY KEY(`id`))");
        // This table has no id column; date is the whole primary key. At most one row can exist
        // per date value, and a second write for the same date collides on that key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `StressBalance` (`fitness` REAL, `fatigue` REAL, `form` REAL, `date` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        // Here id is an INTEGER primary key declared without NOT NULL. In SQLite such a column is
        // the rowid alias, so a row inserted with a null id is given a fresh rowid instead of
        // storing NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SupplementalInfo` (`exercise` TEXT, `note` TEXT, `day` INTEGER, `deleted` INTEGER NOT NULL, `date` INTEGER, `completed` INTEGER, `id` INTEGER, `source` TEXT, `sourceId` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `TrainingPlan` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `weekLength` INTEGER NOT NULL, `tags` TEXT, `goalType` TEXT, `userTrainingPlanId` INTEGER, `libraryId` TEXT, `isPublic` INTEGER NOT NULL, `adjustmentType` TEXT, `phases` TEXT, `workoutInfos` TEXT, `supplementalInfos` TEXT, `level` INTEGER, `criticalPowerMax` REAL, `criticalPowerMin` REAL, PRIMARY KEY(`id`))");
        // The second table carrying item_type, this time with the default 'Event'. Its two payload
        // columns, userEvent and eventAndCourse, are both NOT NULL TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `event_table` (`id` INTEGER NOT NULL, `item_type` TEXT NOT NULL DEFAULT 'Event', `userEvent` TEXT NOT NULL, `eventAndCourse` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The three nullable columns are endDate, scalingRatioDif and expectedPdc. The other
        // seven, the key included, are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `plan_table` (`id` INTEGER NOT NULL, `eventID` INTEGER NOT NULL, `paused` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `raceType` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `endDate` INTEGER, `updatedTime` TEXT NOT NULL, `scalingRatioDif` REAL, `expectedPdc` TEXT, PRIMARY KEY(`id`))");
        // Fifteen columns. Seven are NOT NULL: id, userId, nickname, deleted, brand, name and
        // type. The remaining eight accept NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserWatchDb` (`id` INTEGER NOT NULL, `userId` TEXT NOT NULL, `nickname` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `brand` TEXT NOT NULL, `name` TEXT NOT NULL, `revision` TEXT, `type` TEXT NOT NULL, `category` TEXT, `lordezaCompatible` INTEGER, `created` INTEGER, `updated` INTEGER, `manufacturerProductId` TEXT, `fitProdIds` TEXT, `serialNumber` TEXT, PRIMARY KEY(`id`))");
        // The third table with an item_type column; its default is 'Workout'. Each of these three
        // tables declares its own default, and each default is checked separately in
        // onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserWorkoutInfo` (`id` INTEGER NOT NULL, `item_type` TEXT NOT NULL DEFAULT 'Workout', `activityID` TEXT NOT NULL, `source` TEXT NOT NULL, `sourceID` TEXT NOT NULL, `order` INTEGER NOT NULL, `intensityZones` TEXT, `stress` REAL NOT NULL, `duration` INTEGER NOT NULL, `distance` REAL NOT NULL, `deleted` INTEGER NOT NULL, `date` INTEGER NOT NULL, `usedForCpEstimation` INTEGER, `recommendationId` TEXT, `previousWorkoutId` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Workout` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `objective` TEXT NOT NULL, `runType` TEXT, `surface` TEXT, `blocks` TEXT, `tags` TEXT, `raceTypes` TEXT, `userWorkoutInfoId` INTEGER NOT NULL, `collectionId` TEXT, `estimateDistance` REAL, `estimateIntensityZones` TEXT, `estimateStress` REAL, `estimateDuration` REAL, `source` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `WorkoutCollection` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `imageUrl` TEXT, `order` INTEGER NOT NULL, `libraryId` TEXT, `source` TEXT NOT NULL, `accessLevel` TEXT NOT NULL, `tooltipText` TEXT, `tooltipLink` TEXT, PRIMARY KEY(`id`))");
        // The key column id is declared second, after source. PRIMARY KEY(`id`) still makes id the
        // only key column, whatever its place in the column list.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WorkoutLibrary` (`source` TEXT NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `accessLevel` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table is created here but appears in none of the drop, delete or tracker
        // lists. The stored hash therefore survives both dropAllTables and clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row. Running createAllTables again
        // overwrites the stored hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '78eda4333c4267188404ce7de3b9ccf4')");
      }

      // Room calls this when it rebuilds the file destructively, just before createAllTables
      // recreates the schema. Every row in the thirteen entity tables is lost.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Each DROP uses IF EXISTS, so a file that lacks some of these tables still gets through
        // the whole list without an error.
        db.execSQL("DROP TABLE IF EXISTS `CalendarFilter`");
        db.execSQL("DROP TABLE IF EXISTS `PlanLibrary`");
        db.execSQL("DROP TABLE IF EXISTS `run_summary_table`");
        db.execSQL("DROP TABLE IF EXISTS `StressBalance`");
        db.execSQL("DROP TABLE IF EXISTS `SupplementalInfo`");
        db.execSQL("DROP TABLE IF EXISTS `TrainingPlan`");
        db.execSQL("DROP TABLE IF EXISTS `event_table`");
        db.execSQL("DROP TABLE IF EXISTS `plan_table`");
        db.execSQL("DROP TABLE IF EXISTS `UserWatchDb`");
        db.execSQL("DROP TABLE IF EXISTS `UserWorkoutInfo`");
        db.execSQL("DROP TABLE IF EXISTS `Workout`");
        db.execSQL("DROP TABLE IF EXISTS `WorkoutCollection`");
        db.execSQL("DROP TABLE IF EXISTS `WorkoutLibrary`");
        // mCallbacks is copied into a local so that the null check and the loop read the same
        // list. A null list means there is nothing to notify, and the loop is skipped.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks hear about the destructive rebuild after the tables are gone and before
            // createAllTables runs again, so at that point the file holds only room_master_table.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a new file, so the creation callbacks see the full schema
      // and can already insert rows.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Same single read of mCallbacks as in dropAllTables; a null list skips the notifications.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs each time the file is opened, after Room has compared the stored identity hash with
      // the expected one.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Stores the open connection for RoomDatabase to use later. It is assigned first so it is
        // already in place when the tracker and the callbacks below run.
        mDatabase = db;
        // Prepares change tracking on this connection for the tables named in
        // createInvalidationTracker. Because this happens before the onOpen callbacks, writes made
        // by those callbacks can already be seen by the tracker.
        internalInitInvalidationTracker(db);
        // Callbacks are notified last, once the connection and tracking are both ready.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Runs before any migration step from getAutoMigrations.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes any FTS sync triggers from the file. onPostMigrate is empty, so nothing puts
        // them back after the migrations finish.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Room calls this after migrations to check the result. Each of the thirteen blocks builds
      // the expected TableInfo for one table, reads the real one from the file, and returns at the
      // first mismatch, so the tables after a failing one are not checked. A false result stops
      // the open with an error that carries the message. Example: if a migration left
      // run_summary_table without predictedType, the table read back has 42 columns against the
      // expected 43, equals is false, and the message prints both layouts.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The initial capacity equals the column count, 25 here. It is only a sizing hint and
        // places no limit on how many columns can be put.
        final HashMap<String, TableInfo.Column> _columnsCalendarFilter = new HashMap<String, TableInfo.Column>(25);
        // Column arguments are the name, the declared type, notNull, the position in the primary
        // key (0 when not part of it, 1 for a single key column) and the default value. id is this
        // table's key, so it gets 1.
        _columnsCalendarFilter.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("favoritesOnly", new TableInfo.Column("favoritesOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("workoutsOnly", new TableInfo.Column("workoutsOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("eventsOnly", new TableInfo.Column("eventsOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("excludedOnly", new TableInfo.Column("excludedOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("rssRange", new TableInfo.Column("rssRange", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("distanceRange", new TableInfo.Column("distanceRange", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("durationRange", new TableInfo.Column("durationRange", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("avgPowerRange", new TableInfo.Column("avgPowerRange", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("elevGainRange", new TableInfo.Column("elevGainRange", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("timeOfDayRange", new TableInfo.Column("timeOfDayRange", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("temperatureRange", new TableInfo.Column("temperatureRange", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("humidityRange", new TableInfo.Column("humidityRange", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("gpsData", new TableInfo.Column("gpsData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("perceivedEfforts", new TableInfo.Column("perceivedEfforts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("weekdays", new TableInfo.Column("weekdays", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("runTypes", new TableInfo.Column("runTypes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("surfaceTypes", new TableInfo.Column("surfaceTypes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("feels", new TableInfo.Column("feels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("shoeIds", new TableInfo.Column("shoeIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("filterType", new TableInfo.Column("filterType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("runsOnly", new TableInfo.Column("runsOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarFilter.put("supplements", new TableInfo.Column("supplements", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty, matching createAllTables, which declares no foreign keys or indices
        // for this table. The same holds for every block in this method.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarFilter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarFilter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalendarFilter = new TableInfo("CalendarFilter", _columnsCalendarFilter, _foreignKeysCalendarFilter, _indicesCalendarFilter);
        // Reads the table's current description from the file. A table that does not exist reads
        // back with no columns, so it fails the comparison below instead of throwing.
        final TableInfo _existingCalendarFilter = TableInfo.read(db, "CalendarFilter");
        // A column that differs in type, nullability, key position or default, or that is missing
        // or extra, makes equals false.
        if (!_infoCalendarFilter.equals(_existingCalendarFilter)) {
          // The message gives the table name, then in parentheses the entity class mapped to it,
          // then the expected and found layouts. This lets a failing migration be traced to the
          // right class.
          return new RoomOpenHelper.ValidationResult(false, "CalendarFilter(com.lordeza.pioneer.model.filter.CalendarFilter).\n"
                  + " Expected:\n" + _infoCalendarFilter + "\n"
                  + " Found:\n" + _existingCalendarFilter);
        }
        // Eight columns keyed by a TEXT id. The backticked `order` is stored here under that plain
        // name.
        final HashMap<String, TableInfo.Column> _columnsPlanLibrary = new HashMap<String, TableInfo.Column>(8);
        _columnsPlanLibrary.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanLibrary.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanLibrary.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanLibrary.put("system", new TableInfo.Column("system", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanLibrary.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanLibrary.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanLibrary.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanLibrary.put("parentLibraryId", new TableInfo.Column("parentLibraryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlanLibrary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlanLibrary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlanLibrary = new TableInfo("PlanLibrary", _columnsPlanLibrary, _foreignKeysPlanLibrary, _indicesPlanLibrary);
        final TableInfo _existingPlanLibrary = TableInfo.read(db, "PlanLibrary");
        if (!_infoPlanLibrary.equals(_existingPlanLibrary)) {
          return new RoomOpenHelper.ValidationResult(false, "PlanLibrary(com.lordeza.pioneer.model.trainingplan.PlanLibrary).\n"
                  + " Expected:\n" + _infoPlanLibrary + "\n"
                  + " Found:\n" + _existingPlanLibrary);
        }
        // Capacity 43 matches the 43 puts that follow. The first thing this block checks for is a
        // column added by a later migration that never made it into the file.
        final HashMap<String, TableInfo.Column> _columnsRunSummaryTable = new HashMap<String, TableInfo.Column>(43);
        _columnsRunSummaryTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the literal text 'Run', quotes included, the same text the
        // CREATE TABLE statement declares. A migration that adds this column with a different
        // default, or with none, produces a mismatch here.
        _columnsRunSummaryTable.put("item_type", new TableInfo.Column("item_type", "TEXT", true, 0, "'Run'", TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("workoutID", new TableInfo.Column("workoutID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("eventId", new TableInfo.Column("eventId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("map", new TableInfo.Column("map", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("movingTime", new TableInfo.Column("movingTime", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("avgPower", new TableInfo.Column("avgPower", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("avgCadence", new TableInfo.Column("avgCadence", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("avgGroundTime", new TableInfo.Column("avgGroundTime", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("avgVerticalOscillation", new TableInfo.Column("avgVerticalOscillation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("avgLegSpringStiffness", new TableInfo.Column("avgLegSpringStiffness", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("avgHeartRate", new TableInfo.Column("avgHeartRate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("stress", new TableInfo.Column("stress", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("gain", new TableInfo.Column("gain", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("excluded", new TableInfo.Column("excluded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("feel", new TableInfo.Column("feel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("rpe", new TableInfo.Column("rpe", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("surfaceType", new TableInfo.Column("surfaceType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("recordingMode", new TableInfo.Column("recordingMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("apparelIDs", new TableInfo.Column("apparelIDs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("secondsInZones", new TableInfo.Column("secondsInZones", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("temperature", new TableInfo.Column("temperature", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("humidity", new TableInfo.Column("humidity", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("weatherIcon", new TableInfo.Column("weatherIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("lowerBodyStress", new TableInfo.Column("lowerBodyStress", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("footdataId", new TableInfo.Column("footdataId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("averageGroundTimeBalance", new TableInfo.Column("averageGroundTimeBalance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("averageLegSpringStiffnessBalance", new TableInfo.Column("averageLegSpringStiffnessBalance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("averageImpactLoadingRateBalance", new TableInfo.Column("averageImpactLoadingRateBalance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("averageVerticalOscillationBalance", new TableInfo.Column("averageVerticalOscillationBalance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("averageVerticalRatio", new TableInfo.Column("averageVerticalRatio", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("painInfos", new TableInfo.Column("painInfos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunSummaryTable.put("predictedType", new TableInfo.Column("predictedType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunSummaryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRunSummaryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunSummaryTable = new TableInfo("run_summary_table", _columnsRunSummaryTable, _foreignKeysRunSummaryTable, _indicesRunSummaryTable);
        final TableInfo _existingRunSummaryTable = TableInfo.read(db, "run_summary_table");
        if (!_infoRunSummaryTable.equals(_existingRunSummaryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "run_summary_table(com.lordeza.pioneer.room.RunSummary).\n"
                  + " Expected:\n" + _infoRunSummaryTable + "\n"
                  + " Found:\n" + _existingRunSummaryTable);
        }
        // Four columns, with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsStressBalance = new HashMap<String, TableInfo.Column>(4);
        _columnsStressBalance.put("fitness", new TableInfo.Column("fitness", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStressBalance.put("fatigue", new TableInfo.Column("fatigue", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStressBalance.put("form", new TableInfo.Column("form", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // date is the only NOT NULL column and the sole key column, position 1, so the table holds
        // one row per date.
        _columnsStressBalance.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStressBalance = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStressBalance = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStressBalance = new TableInfo("StressBalance", _columnsStressBalance, _foreignKeysStressBalance, _indicesStressBalance);
        final TableInfo _existingStressBalance = TableInfo.read(db, "StressBalance");
        if (!_infoStressBalance.equals(_existingStressBalance)) {
          return new RoomOpenHelper.ValidationResult(false, "StressBalance(com.lordeza.pioneer.model.StressBalance).\n"
                  + " Expected:\n" + _infoStressBalance + "\n"
                  + " Found:\n" + _existingStressBalance);
        }
        // Nine columns; deleted is the only one expected as NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsSupplementalInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsSupplementalInfo.put("exercise", new TableInfo.Column("exercise", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplementalInfo.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplementalInfo.put("day", new TableInfo.Column("day", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplementalInfo.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplementalInfo.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplementalInfo.put("completed", new TableInfo.Column("completed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false while the key position is 1, matching the id INTEGER without NOT NULL
        // in createAllTables. A file whose id column was declared NOT NULL would fail this check.
        _columnsSupplementalInfo.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplementalInfo.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplementalInfo.put("sourceId", new TableInfo.Column("sourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSupplementalInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSupplementalInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSupplementalInfo = new TableInfo("SupplementalInfo", _columnsSupplementalInfo, _foreignKeysSupplementalInfo, _indicesSupplementalInfo);
        final TableInfo _existingSupplementalInfo = TableInfo.read(db, "SupplementalInfo");
        if (!_infoSupplementalInfo.equals(_existingSupplementalInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "SupplementalInfo(com.lordeza.pioneer.model.trainingplan.SupplementalInfo).\n"
                  + " Expected:\n" + _infoSupplementalInfo + "\n"
                  + " Found:\n" + _existingSupplementalInfo);
        }
        // Sixteen columns keyed by an INTEGER id. Besides the key, name, description, weekLength
        // and isPublic are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTrainingPlan = new HashMap<String, TableInfo.Column>(16);
        _columnsTrainingPlan.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("weekLength", new TableInfo.Column("weekLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("goalType", new TableInfo.Column("goalType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("userTrainingPlanId", new TableInfo.Column("userTrainingPlanId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("libraryId", new TableInfo.Column("libraryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("isPublic", new TableInfo.Column("isPublic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("adjustmentType", new TableInfo.Column("adjustmentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("phases", new TableInfo.Column("phases", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("workoutInfos", new TableInfo.Column("workoutInfos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("supplementalInfos", new TableInfo.Column("supplementalInfos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("level", new TableInfo.Column("level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("criticalPowerMax", new TableInfo.Column("criticalPowerMax", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrainingPlan.put("criticalPowerMin", new TableInfo.Column("criticalPowerMin", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrainingPlan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrainingPlan = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrainingPlan = new TableInfo("TrainingPlan", _columnsTrainingPlan, _foreignKeysTrainingPlan, _indicesTrainingPlan);
        final TableInfo _existingTrainingPlan = TableInfo.read(db, "TrainingPlan");
        if (!_infoTrainingPlan.equals(_existingTrainingPlan)) {
          return new RoomOpenHelper.ValidationResult(false, "TrainingPlan(com.lordeza.pioneer.model.trainingplan.TrainingPlan).\n"
                  + " Expected:\n" + _infoTrainingPlan + "\n"
                  + " Found:\n" + _existingTrainingPlan);
        }
        // Four columns, all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsEventTable = new HashMap<String, TableInfo.Column>(4);
        _columnsEventTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is 'Event' with its quotes, so a file carrying the 'Run' or
        // 'Workout' default in this table would not match.
        _columnsEventTable.put("item_type", new TableInfo.Column("item_type", "TEXT", true, 0, "'Event'", TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTable.put("userEvent", new TableInfo.Column("userEvent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTable.put("eventAndCourse", new TableInfo.Column("eventAndCourse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventTable = new TableInfo("event_table", _columnsEventTable, _foreignKeysEventTable, _indicesEventTable);
        final TableInfo _existingEventTable = TableInfo.read(db, "event_table");
        if (!_infoEventTable.equals(_existingEventTable)) {
          return new RoomOpenHelper.ValidationResult(false, "event_table(com.lordeza.pioneer.room.UserEventDetail).\n"
                  + " Expected:\n" + _infoEventTable + "\n"
                  + " Found:\n" + _existingEventTable);
        }
        // Ten columns. Only endDate, scalingRatioDif and expectedPdc are expected to accept NULL.
        final HashMap<String, TableInfo.Column> _columnsPlanTable = new HashMap<String, TableInfo.Column>(10);
        _columnsPlanTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTable.put("eventID", new TableInfo.Column("eventID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTable.put("paused", new TableInfo.Column("paused", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTable.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTable.put("raceType", new TableInfo.Column("raceType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTable.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTable.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTable.put("updatedTime", new TableInfo.Column("updatedTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTable.put("scalingRatioDif", new TableInfo.Column("scalingRatioDif", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTable.put("expectedPdc", new TableInfo.Column("expectedPdc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlanTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlanTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlanTable = new TableInfo("plan_table", _columnsPlanTable, _foreignKeysPlanTable, _indicesPlanTable);
        final TableInfo _existingPlanTable = TableInfo.read(db, "plan_table");
        if (!_infoPlanTable.equals(_existingPlanTable)) {
          return new RoomOpenHelper.ValidationResult(false, "plan_table(com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo).\n"
                  + " Expected:\n" + _infoPlanTable + "\n"
                  + " Found:\n" + _existingPlanTable);
        }
        // Fifteen columns: seven NOT NULL and eight nullable, as declared in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsUserWatchDb = new HashMap<String, TableInfo.Column>(15);
        _columnsUserWatchDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("brand", new TableInfo.Column("brand", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("revision", new TableInfo.Column("revision", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("lordezaCompatible", new TableInfo.Column("lordezaCompatible", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("manufacturerProductId", new TableInfo.Column("manufacturerProductId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("fitProdIds", new TableInfo.Column("fitProdIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWatchDb.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserWatchDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserWatchDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserWatchDb = new TableInfo("UserWatchDb", _columnsUserWatchDb, _foreignKeysUserWatchDb, _indicesUserWatchDb);
        final TableInfo _existingUserWatchDb = TableInfo.read(db, "UserWatchDb");
        if (!_infoUserWatchDb.equals(_existingUserWatchDb)) {
          return new RoomOpenHelper.ValidationResult(false, "UserWatchDb(com.lordeza.pioneer.model.UserWatchDb).\n"
                  + " Expected:\n" + _infoUserWatchDb + "\n"
                  + " Found:\n" + _existingUserWatchDb);
        }
        // Fifteen columns keyed by an INTEGER id.
        final HashMap<String, TableInfo.Column> _columnsUserWorkoutInfo = new HashMap<String, TableInfo.Column>(15);
        _columnsUserWorkoutInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Expected default 'Workout', the third item_type default, again compared as quoted text.
        _columnsUserWorkoutInfo.put("item_type", new TableInfo.Column("item_type", "TEXT", true, 0, "'Workout'", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("activityID", new TableInfo.Column("activityID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("sourceID", new TableInfo.Column("sourceID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("intensityZones", new TableInfo.Column("intensityZones", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("stress", new TableInfo.Column("stress", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("usedForCpEstimation", new TableInfo.Column("usedForCpEstimation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("recommendationId", new TableInfo.Column("recommendationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWorkoutInfo.put("previousWorkoutId", new TableInfo.Column("previousWorkoutId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserWorkoutInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserWorkoutInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserWorkoutInfo = new TableInfo("UserWorkoutInfo", _columnsUserWorkoutInfo, _foreignKeysUserWorkoutInfo, _indicesUserWorkoutInfo);
        final TableInfo _existingUserWorkoutInfo = TableInfo.read(db, "UserWorkoutInfo");
        if (!_infoUserWorkoutInfo.equals(_existingUserWorkoutInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "UserWorkoutInfo(com.lordeza.pioneer.model.workout.UserWorkoutInfo).\n"
                  + " Expected:\n" + _infoUserWorkoutInfo + "\n"
                  + " Found:\n" + _existingUserWorkoutInfo);
        }
        // Sixteen columns. source is NOT NULL here, while in run_summary_table the column of the
        // same name accepts NULL.
        final HashMap<String, TableInfo.Column> _columnsWorkout = new HashMap<String, TableInfo.Column>(16);
        _columnsWorkout.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("objective", new TableInfo.Column("objective", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("runType", new TableInfo.Column("runType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("surface", new TableInfo.Column("surface", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("blocks", new TableInfo.Column("blocks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("raceTypes", new TableInfo.Column("raceTypes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL INTEGER, but the foreign-key set for this table is empty. The database
        // therefore does not check the value against any other table.
        _columnsWorkout.put("userWorkoutInfoId", new TableInfo.Column("userWorkoutInfoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("collectionId", new TableInfo.Column("collectionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("estimateDistance", new TableInfo.Column("estimateDistance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("estimateIntensityZones", new TableInfo.Column("estimateIntensityZones", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("estimateStress", new TableInfo.Column("estimateStress", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("estimateDuration", new TableInfo.Column("estimateDuration", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkout.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkout = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkout = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkout = new TableInfo("Workout", _columnsWorkout, _foreignKeysWorkout, _indicesWorkout);
        final TableInfo _existingWorkout = TableInfo.read(db, "Workout");
        if (!_infoWorkout.equals(_existingWorkout)) {
          return new RoomOpenHelper.ValidationResult(false, "Workout(com.lordeza.pioneer.model.Workout).\n"
                  + " Expected:\n" + _infoWorkout + "\n"
                  + " Found:\n" + _existingWorkout);
        }
        // Ten columns keyed by a TEXT id. tooltipText and tooltipLink accept NULL, and source and
        // accessLevel do not.
        final HashMap<String, TableInfo.Column> _columnsWorkoutCollection = new HashMap<String, TableInfo.Column>(10);
        _columnsWorkoutCollection.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutCollection.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutCollection.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutCollection.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutCollection.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutCollection.put("libraryId", new TableInfo.Column("libraryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutCollection.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutCollection.put("accessLevel", new TableInfo.Column("accessLevel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutCollection.put("tooltipText", new TableInfo.Column("tooltipText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutCollection.put("tooltipLink", new TableInfo.Column("tooltipLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkoutCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkoutCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkoutCollection = new TableInfo("WorkoutCollection", _columnsWorkoutCollection, _foreignKeysWorkoutCollection, _indicesWorkoutCollection);
        final TableInfo _existingWorkoutCollection = TableInfo.read(db, "WorkoutCollection");
        if (!_infoWorkoutCollection.equals(_existingWorkoutCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkoutCollection(com.lordeza.pioneer.model.workout_library.WorkoutCollection).\n"
                  + " Expected:\n" + _infoWorkoutCollection + "\n"
                  + " Found:\n" + _existingWorkoutCollection);
        }
        // Four columns, all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsWorkoutLibrary = new HashMap<String, TableInfo.Column>(4);
        _columnsWorkoutLibrary.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id comes second in the map but carries key position 1. Key position counts places within
        // the primary key, not places in the column list, so source stays at 0.
        _columnsWorkoutLibrary.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutLibrary.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkoutLibrary.put("accessLevel", new TableInfo.Column("accessLevel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkoutLibrary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkoutLibrary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkoutLibrary = new TableInfo("WorkoutLibrary", _columnsWorkoutLibrary, _foreignKeysWorkoutLibrary, _indicesWorkoutLibrary);
        final TableInfo _existingWorkoutLibrary = TableInfo.read(db, "WorkoutLibrary");
        if (!_infoWorkoutLibrary.equals(_existingWorkoutLibrary)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkoutLibrary(com.lordeza.pioneer.model.workout_library.WorkoutLibrary).\n"
                  + " Expected:\n" + _infoWorkoutLibrary + "\n"
                  + " Found:\n" + _existingWorkoutLibrary);
        }
        // Reached only when all thirteen tables matched. A valid result needs no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Empty, so nothing is restored after migrations; in particular the triggers removed in
      // onPreMigrate are not put back.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }
    }, "78eda4333c4267188404ce7de3b9ccf4", "ea4287829889689c07ce8062f1ca4905");
    // The helper gets the context and database name from the configuration, and the RoomOpenHelper
    // as its callback. That callback is the route by which the delegate methods above are invoked.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the SQLite implementation is chosen when the
    // database is built. This class supplies only the settings.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Room calls this while it builds the database. The tracker records writes to the named tables
  // so observers of those tables can be told to refresh.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no table here is given a shadow table and no view is declared, so only
    // the names in the list below are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers can be notified only about tables named here. A table created in createAllTables
    // but left out of this list would change without any observer hearing of it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CalendarFilter","PlanLibrary","run_summary_table","StressBalance","SupplementalInfo","TrainingPlan","event_table","plan_table","UserWatchDb","UserWorkoutInfo","Workout","WorkoutCollection","WorkoutLibrary");
  }

  // Deletes every row of every entity table while keeping the tables themselves and
  // room_master_table.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    // Opening for writing can trigger createAllTables or the migrations first, if the file is new
    // or older.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through RoomDatabase rather than on _db directly. That way the
      // invalidation tracker is synced first and is told which tables changed when the transaction
      // ends.
      super.beginTransaction();
      // DELETE without WHERE empties the table but keeps its definition. No table declares foreign
      // keys, so the order of these statements has no effect.
      _db.execSQL("DELETE FROM `CalendarFilter`");
      _db.execSQL("DELETE FROM `PlanLibrary`");
      _db.execSQL("DELETE FROM `run_summary_table`");
      _db.execSQL("DELETE FROM `StressBalance`");
      _db.execSQL("DELETE FROM `SupplementalInfo`");
      _db.execSQL("DELETE FROM `TrainingPlan`");
      _db.execSQL("DELETE FROM `event_table`");
      _db.execSQL("DELETE FROM `plan_table`");
      _db.execSQL("DELETE FROM `UserWatchDb`");
      _db.execSQL("DELETE FROM `UserWorkoutInfo`");
      _db.execSQL("DELETE FROM `Workout`");
      _db.execSQL("DELETE FROM `WorkoutCollection`");
      _db.execSQL("DELETE FROM `WorkoutLibrary`");
      // Reached only if all thirteen DELETEs succeed. If any one throws, endTransaction in the
      // finally block rolls everything back, leaving every table as it was.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether the deletes succeeded or not, so a failure never leaves this transaction
      // open.
      super.endTransaction();
      // A full WAL checkpoint writes the log's contents back into the main file. The cursor from
      // query is closed at once because only the side effect is wanted. This also runs after a
      // failed delete, before the exception propagates.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside an open transaction. If the caller had its own outer
      // transaction, the nested endTransaction above leaves it open and inTransaction is still
      // true, so the VACUUM is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space freed by the deletes is given back.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Room reads this map while building the database, to match each DAO class with the type
  // converter classes it needs.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The list comes from LordezaDAO_Impl, the only DAO this database creates.
    _typeConvertersMap.put(LordezaDAO.class, LordezaDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // An empty set: Room is given no AutoMigrationSpec classes to create.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Because the set is empty, each auto-migration below is built without a spec.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Each object handles one step between the two versions in its name. Room picks steps by their
  // start and end versions, not by their place in this list. Example: a file at version 44 goes to
  // 45 and then to 46 through the last two entries, and onValidateSchema checks the result.
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // A new list is built on every call, so changes a caller makes to it do not carry over to
    // later calls.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // Listed from the lowest start version upward; adding a step anywhere in the list would still
    // work, since lookup goes by version.
    _autoMigrations.add(new LordezaDatabase_AutoMigration_34_35_Impl());
    _autoMigrations.add(new LordezaDatabase_AutoMigration_35_36_Impl());
    _autoMigrations.add(new LordezaDatabase_AutoMigration_36_37_Impl());
    _autoMigrations.add(new LordezaDatabase_AutoMigration_37_38_Impl());
    _autoMigrations.add(new LordezaDatabase_AutoMigration_39_40_Impl());
    _autoMigrations.add(new LordezaDatabase_AutoMigration_40_41_Impl());
    _autoMigrations.add(new LordezaDatabase_AutoMigration_41_42_Impl());
    _autoMigrations.add(new LordezaDatabase_AutoMigration_43_44_Impl());
    _autoMigrations.add(new LordezaDatabase_AutoMigration_44_45_Impl());
    // The highest end version here is 46, the same number the delegate is created with.
    _autoMigrations.add(new LordezaDatabase_AutoMigration_45_46_Impl());
    return _autoMigrations;
  }

  // Lazily creates one DAO per database instance. The unsynchronized read serves the common case,
  // and the check is repeated inside the lock so two racing threads still build only one
  // LordezaDAO_Impl.
  @Override
  public LordezaDAO lordezaDAO() {
    // Nothing in this class sets the field back to null, so once it holds a DAO that value can be
    // returned without locking.
    if (_lordezaDAO != null) {
      return _lordezaDAO;
    } else {
      // Locks on the database object itself, so this contends with any other code that
      // synchronizes on the same instance.
      synchronized(this) {
        // A thread that waited for the lock finds the DAO already built by the thread that got in
        // first, and reuses it.
        if(_lordezaDAO == null) {
          _lordezaDAO = new LordezaDAO_Impl(this);
        }
        // Returns the value seen inside the lock, whichever thread wrote it.
        return _lordezaDAO;
      }
    }
  }
}
