/*
 * Downloads the user's calendar data (runs, events, training plans, workouts and supplements) from
 * a calendar endpoint and mirrors it into the local Room database. downloadOrUpdateRuns picks a
 * paged full download when no last-update timestamp is stored, and an updated_after request
 * otherwise. Both paths build a URL and call downloadRuns, which parses the response and hands
 * each list to a save method. Each save method inserts or deletes rows by their deleted flag and
 * returns the list's size with its earliest and latest timestamps, which downloadRuns uses to
 * decide whether to fetch another page by recursing into downloadRunsBefore. The shared
 * FuelUtil.downloadInProgress flag and the "last_run_update_timestamp" preference coordinate
 * calls, and the preference is set only in onDataUpdateCompleted.
 */
package com.lordeza.pioneer.util

import androidx.core.content.edit
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.SuperCalendarResponse
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork
import com.lordeza.pioneer.network.model.workout.NetworkUserWorkoutInfo
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.room.UserEventDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit

class CalendarDownloader {
    /**
     * Shared by every save method below, so all writes go through one DAO.
     */
    val repository = LordezaRepository(LordezaDatabase.getDatabase(App.instance).lordezaDAO())
    /**
     * Start time of the current download, used only to log elapsed seconds. It stays
     * LocalDateTime.MAX until downloadOrUpdateRuns starts a download.
     */
    private var tInit = LocalDateTime.MAX

    /**
     * Returns null on success, when a download is already running, or when paging ends without an
     * error. On an HTTP failure it returns the mapped ErrorType paired with the raw status code.
     */
    fun downloadOrUpdateRuns(extraParams: Map<String, String>? = null): Pair<ErrorType, Int>? {
        logd(this, Tag.DOWNLOAD, "downloadOrUpdateRuns")

        // A second call while the flag is set makes no request and returns null.
        if (FuelUtil.downloadInProgress) {
            logd(this, Tag.DOWNLOAD, "attempted download when already in progress, aborting")
            return null
        }

        logd(this, Tag.DOWNLOAD, "no download in progress, starting new one")
        tInit = LocalDateTime.now()
        FuelUtil.downloadInProgress = true

        // A value of 0 means no completed sync is recorded, either never run or cleared by
        // Util.clearLastUpdatedPref.
        val lastUpdated = App.prefs.getLong("last_run_update_timestamp", 0)

        if (lastUpdated == 0L) {
            logd(this, Tag.DOWNLOAD, "lastUpdated is 0, so start full download with limit $DEFAULT_RUN_DOWNLOAD_LIMIT")
            return downloadRunsBefore(null, DEFAULT_RUN_DOWNLOAD_LIMIT, extraParams)
        } else {
            val lastUpdatedDate = DateUtil.timestampToLocalDate(lastUpdated)
            logd(this, Tag.DOWNLOAD, "lastUpdated is $lastUpdatedDate, so start updatedAfter download")
            return downloadRunsUpdatedAfter(lastUpdatedDate, extraParams)
        }
    }

    /**
     * A null endDate means no upper bound, so JAN_3000 is sent as "to". The lower bound is always
     * DOWNLOADER_OLDEST_DATE, so each page covers everything from that date up to endDate, newest
     * first, capped by limit.
     */
    private fun downloadRunsBefore(endDate: LocalDate?, limit: Int, extraParams: Map<String, String>? = null): Pair<ErrorType, Int>? {
        val path = "${FuelUtil.getUsersWithUserIdPath()}/calendar?limit=$limit"

        val to = endDate?.let { DateUtil.localDateToTimestamp(it, true) } ?: JAN_3000
        val from = DateUtil.localDateToTimestamp(DOWNLOADER_OLDEST_DATE)
        val url = "$path&from=$from&to=$to"

        logd(this, Tag.DOWNLOAD, "grabbing runs on/before, limit $limit: $to")
        var finalUrl = "$url&include_deleted=false"

        extraParams?.forEach {
            finalUrl += "&${it.key}=${it.value}"
        }

        try {
            return downloadRuns(finalUrl, limit)
        } catch (ex: Exception) {
            // A failed request whose upper bound is before 2020-01-01 is treated as the end of
            // history: it records completion and returns null. Newer failures propagate to the
            // caller.
            if (to < DateUtil.localDateToTimestamp(LocalDate.of(2020, 1, 1))) {
                onDataUpdateCompleted()
                return null
            } else {
                throw ex
            }
        }
    }

    /**
     * Incremental sync asks for deleted items too, so removals since the last sync reach the
     * delete branches of the save methods. The full download excludes them.
     */
    private fun downloadRunsUpdatedAfter(date: LocalDate, extraParams: Map<String, String>? = null): Pair<ErrorType, Int>? {
        val timestamp = DateUtil.localDateToTimestamp(date)
        var fullUrl = "${FuelUtil.getUsersWithUserIdPath()}/calendar?updated_after=$timestamp"

        fullUrl += "&include_deleted=true"

        extraParams?.forEach {
            fullUrl += "&${it.key}=${it.value}"
        }

        return downloadRuns(fullUrl)
    }

    /**
     * limit is null for incremental requests. Then no SizeEarliestLatestTime.size can equal it, so
     * an incremental response always ends in onDataUpdateCompleted and never pages.
     */
    private fun downloadRuns(url: String, limit: Int? = null): Pair<ErrorType, Int>? {
        // Read before any saving, so this call knows whether it belongs to a full download (0)
        // even though nested calls may change the preference.
        val originalLastUpdated = App.prefs.getLong("last_run_update_timestamp", 0)
        // Synchronous Fuel call with a 30 second read timeout; the caller's thread blocks until
        // the response is parsed.
        val url = Fuel.get(url).timeoutRead(30000)
            .responseObject(jsonDeserializer())
        val (request, response, result) = url
        // The finally clears the in-progress flag on every exit, including returns from nested
        // paging calls, which never check the flag themselves.
        try {
        result.apply {
            // the server could not encode the response; retry from two years back if the last update is older than that
            if (component1()?.content?.startsWith("json: unsupported value", true) == true) {
                val date = LocalDate.now().minusYears(2)
                // Example: if the last update was three years ago, now minus two years is after
                // it, so the sync restarts as updated_after two years back. Otherwise processing
                // falls through to the normal parse.
                if (date.isAfter(DateUtil.timestampToLocalDate(App.prefs.getLong("last_run_update_timestamp", 0)))) {
                    return downloadRunsUpdatedAfter(date = date)
                }
            }

            // Content is null when the request failed, and processing skips to the error mapping
            // below.
            component1()?.content?.let { content ->
                val responseObj = App.instance.gson.fromJson(content, SuperCalendarResponse::class.java)

                // All five lists are written before the paging decision, so every page's items are
                // stored even if more pages follow.
                val saveResults = listOf(
                    saveRuns(responseObj.activities),
                    saveEvents(responseObj.events),
                    savePlans(responseObj.plans),
                    saveWorkouts(responseObj.workouts),
                    saveSupplements(responseObj.supplements)
                )

                // a full page for any item type means there may be more to fetch
                if (saveResults.any { it.size == limit }) {
                    // Full-download mode: the next request ends at a date taken from this page.
                    if (originalLastUpdated == 0L) {
                        // Empty lists have earliest MAX_VALUE and latest 0, so only non-empty
                        // lists whose items all share one timestamp match. Paging by date could
                        // not move past such a page.
                        val datesAreTheSame = saveResults.filter { it.earliestDate == it.latestDate }

                        when {
                            datesAreTheSame.isNotEmpty() -> {
                                saveResults.maxOfOrNull { it.latestDate }?.let {
                                    // limit is non-null here because a size matched it. Example:
                                    // 240 runs on one timestamp trigger a retry ending at the
                                    // newest date with limit 480.
                                    return downloadRunsBefore(DateUtil.timestampToLocalDate(it), limit!! * 2)
                                }
                            }
                            else -> {
                                // Among full pages, the newest of their oldest timestamps is used.
                                // Example: runs reach back to 2021 and events only to 2022, so the
                                // next page ends in 2022 and no item type skips a gap. MAX_VALUE
                                // entries are empty lists.
                                val oldestRunTimestamp = saveResults.filter { it.size == limit }.filter { it.earliestDate != Long.MAX_VALUE }.maxOfOrNull { it.earliestDate }
                                // Null only when no full page has a timestamp; the download is
                                // then treated as finished.
                                if (oldestRunTimestamp == null) {
                                    onDataUpdateCompleted()
                                    return null
                                }
                                return downloadRunsBefore(DateUtil.timestampToLocalDate(oldestRunTimestamp), DEFAULT_RUN_DOWNLOAD_LIMIT)
                            }
                        }
                    } else {
                        // Clearing the stored timestamp makes the next downloadRuns read 0, so
                        // this restart pages as a full download from the newest items.
                        Util.clearLastUpdatedPref()
                        return downloadRunsBefore(null, DEFAULT_RUN_DOWNLOAD_LIMIT)
                    }
                } else {
                    // No full page, so the history is complete and the current time is stored as
                    // the last update.
                    onDataUpdateCompleted()
                }
            }
        }
        } finally {
            FuelUtil.downloadInProgress = false
        }

        //return failure pair
        result.component2()?.let {
            // Fuel reports -1 when no response was received.
            val type = when (response.statusCode) {
                -1 -> ErrorType.NO_NETWORK_CONNECTION
                // A 404 is reported to callers as everything already downloaded, not as a failure.
                404 -> ErrorType.ALL_RUNS_DOWNLOADED
                500 -> ErrorType.SERVER_FAILURE
                else -> ErrorType.UNKNOWN
            }
            return type to response.statusCode
        }

        //on success return null
        return null
    }

    /**
     * Also clears the in-progress flag, because it can be called from downloadRunsBefore outside
     * the try/finally of downloadRuns.
     */
    private fun onDataUpdateCompleted() {
        val tDone = LocalDateTime.now()
        val timeElapsed = ChronoUnit.SECONDS.between(tInit, tDone)
        logd(this, Tag.DOWNLOAD, "update complete, took $timeElapsed seconds")
        FuelUtil.downloadInProgress = false

        App.prefs.edit {
            // Stored in epoch seconds; downloadOrUpdateRuns converts it back with
            // DateUtil.timestampToLocalDate.
            putLong("last_run_update_timestamp", System.currentTimeMillis() / 1000)
        }
    }

    /**
     * Like the other save methods, it starts latest at 0 and earliest at MAX_VALUE, so an empty or
     * null list yields size 0 with those sentinels.
     */
    private fun saveWorkouts(workouts: List<NetworkUserWorkoutInfo>?): SizeEarliestLatestTime {
        var latestTs = 0L
        var earliestTs = Long.MAX_VALUE

        workouts?.forEach { workout ->
            workout.itemType = CalendarItem.Type.Workout
            workout.let {
                val workoutTs = DateUtil.localDateTimeToTimestamp(it.date)
                latestTs = maxOf(latestTs, workoutTs)
                earliestTs = minOf(earliestTs, workoutTs)
            }

            // A nested workout id of 0 or -1 is replaced with the user workout info's id, so the
            // stored workout has a usable key.
            if (workout.workout.id == 0L || workout.workout.id == -1L) {
                workout.workout.id = workout.id
            }
        }

        workouts?.groupBy { it.deleted }?.forEach { (delete, models) ->
            if (delete) {
                // Writes run on the IO dispatcher and finish before downloadRuns returns and
                // records the update time.
                runBlocking(Dispatchers.IO) {
                    repository.deleteWorkouts(models.map { it.workout })
                    repository.deleteUserWorkouts(models.map { it.userWorkoutInfo })
                }
            } else {
                val workoutIds = models.map { it.workout.id }
                val oldWorkouts = repository.getWorkoutsWithIds(workoutIds).groupBy { it.id }

                // collectionId and the three estimates are carried over from any stored row with
                // the same id; they are null for workouts not yet stored.
                val newWorkouts = models.map {
                    val item = oldWorkouts.get(it.workout.id)?.firstOrNull()
                    it.workout.copy(
                        userWorkoutInfoId = it.id,
                        collectionId = item?.collectionId,
                        estimateDistance = item?.estimateDistance,
                        estimateStress = item?.estimateStress,
                        estimateDuration = item?.estimateDuration
                    )
                }

                val userWorkoutInfos = models.map { it.userWorkoutInfo }

                runBlocking(Dispatchers.IO) {
                    repository.insertWorkouts(newWorkouts)
                    repository.insertUserWorkoutInfos(userWorkoutInfos)
                }
            }
        }

        return SizeEarliestLatestTime(latestTs, earliestTs, workouts?.size ?: 0)
    }

    private fun saveSupplements(supplements: List<SupplementalInfo>?): SizeEarliestLatestTime {
        var latestTs = 0L
        var earliestTs = Long.MAX_VALUE

        // Timestamps are gathered inside each deleted group, but the min and max span both groups.
        // Supplements without a date are skipped.
        supplements?.groupBy { it.deleted }?.forEach { (delete, models) ->
            models.forEach {
                it.date?.let {
                    val supplementTs = DateUtil.localDateTimeToTimestamp(it)
                    latestTs = maxOf(latestTs, supplementTs)
                    earliestTs = minOf(earliestTs, supplementTs)
                }
            }

            // Deleted supplements are removed with no id or date filter.
            if (delete) {
                runBlocking(Dispatchers.IO) {
                    repository.deleteSupplements(models)
                }
            } else {
                // only supplements with a non-zero id dated after 2023-01-01T00:00 are inserted
                fun SupplementalInfo.isSupportedInAppInsert(): Boolean {
                    if (id == 0L) {
                        return false
                    }

                    // isAfter is strict, so a supplement dated exactly 2023-01-01T00:00 is not
                    // inserted.
                    return (date?.isAfter(LocalDateTime.of(2023, 1, 1, 0, 0, 0)) == true)
                }

                val supportedSupplements = models.filter { it.isSupportedInAppInsert() }

                runBlocking(Dispatchers.IO) {
                    repository.insertSupplements(supportedSupplements)
                }
            }
        }

        // The size counts every supplement received, filtered or not, so paging compares against
        // the server's page size.
        return SizeEarliestLatestTime(latestTs, earliestTs, supplements?.size ?: 0)
    }

    private fun savePlans(plans: List<UserTrainingPlanNetwork>?): SizeEarliestLatestTime {
        var latestTs = 0L
        var earliestTs = Long.MAX_VALUE

        plans?.forEach { plan ->
            plan.let {
                // Plans are ordered for paging by their start date.
                val workoutTs = DateUtil.localDateTimeToTimestamp(it.startDate)
                latestTs = maxOf(latestTs, workoutTs)
                earliestTs = minOf(earliestTs, workoutTs)
            }
        }

        plans?.groupBy { it.deleted }?.forEach { (delete, models) ->
            runBlocking(Dispatchers.IO) {
                if (delete) {
                    // Plan infos are handled before plans on both the delete and insert paths.
                    repository.deleteUserTrainingPlanInfos(models.map { it.toUserTrainingPlanInfo() })
                    repository.deleteTrainingPlans(models.map { it.toTrainingPlan(it.id) })
                } else {
                    repository.insertUserTrainingPlanInfos(models.map { it.toUserTrainingPlanInfo() })
                    repository.insertTrainingPlans(models.map { it.toTrainingPlan(it.id) })
                }
            }
        }

        return SizeEarliestLatestTime(latestTs, earliestTs, plans?.size ?: 0)
    }

    private fun saveEvents(events: List<UserEventDetail>?): SizeEarliestLatestTime {
        var latestTs = 0L
        var earliestTs = Long.MAX_VALUE

        events?.forEach { event ->
            event.itemType = CalendarItem.Type.Event
            event.let {
                // Event dates arrive as instant strings and are converted to the same numeric
                // timestamps used for comparison with other item types.
                val eventTs = DateUtil.instantStringToTimestamp(it.userEvent.eventDate)
                latestTs = maxOf(latestTs, eventTs)
                earliestTs = minOf(earliestTs, eventTs)
            }
        }

        events?.groupBy { it.userEvent.deleted }?.forEach { (delete, models) ->
            runBlocking(Dispatchers.IO) {
                if (delete) {
                    repository.deleteEvents(models)
                } else {
                    repository.insertEvents(models)
                }
            }
        }

        return SizeEarliestLatestTime(latestTs, earliestTs, events?.size ?: 0)
    }

    private fun saveRuns(activities: List<RunSummary>?): SizeEarliestLatestTime {
        var latestTs = 0L
        var earliestTs = Long.MAX_VALUE

        activities?.forEach {
            it.itemType = CalendarItem.Type.Run
            latestTs = maxOf(latestTs, it.timestamp)
            earliestTs = minOf(earliestTs, it.timestamp)
        }

        (activities ?: listOf()).groupBy { it.deleted }.forEach { (deleted, models) ->
            runBlocking(Dispatchers.IO) {
                if (deleted) {
                    repository.deleteRuns(models)
                } else {
                    repository.insertRunSummaries(models)
                }
            }
        }

        return SizeEarliestLatestTime(latestTs, earliestTs, activities?.size ?: 0)
    }

    companion object {
        /**
         * Default page size; a page of items that all share one timestamp retries with double
         * this.
         */
        private const val DEFAULT_RUN_DOWNLOAD_LIMIT = 240
        /**
         * Lower bound "from" of every full-download request.
         */
        val DOWNLOADER_OLDEST_DATE = LocalDate.of(2015, 1, 1)
        /**
         * Upper bound "to" when downloadRunsBefore has no end date.
         */
        private const val JAN_3000 = 3250368000
    }
}
