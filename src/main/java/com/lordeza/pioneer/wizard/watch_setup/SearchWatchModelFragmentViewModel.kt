/*
 * Loads a brand's watch catalog from the backend, checks whether that brand's platform account is
 * connected, and registers watches for the user. Each creation path posts a UserWatch, caches the
 * returned watch in the local Room repository and logs a WatchAdded analytics event tagged with
 * its trigger; two paths then link the watch to an activity. brand is set by getFillWatchModels
 * and read by isConnectedToPlatform, so the fetch should run first. watchInfo is lateinit and must
 * be assigned before createWatchFromWatchInfoFromNonListedWatch runs.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.ApparelWatch
import com.lordeza.pioneer.model.activity.ActivityDetailWatchInfo
import com.lordeza.pioneer.network.model.UserWatch
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.flow.MutableStateFlow

class SearchWatchModelFragmentViewModel(application: Application) :
    AndroidViewModel(application) {

    val watchModels = MutableStateFlow<List<ApparelWatch>>(listOf())
    val textFilter = MutableStateFlow<String?>(null)
    val selectedWatch = MutableStateFlow<ApparelWatch?>(null)

    private val repository: LordezaRepository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())
    lateinit var watchInfo: ActivityDetailWatchInfo
    var brand: WatchSetupWizard.Brand? = null
    var apparelWatch: ApparelWatch? = null
    var newNickname = ""

    /**
     * @return null if there are watches fetched and no error,
     * @return a FuelError if a network error happens
     */
    suspend fun getFillWatchModels(brand: WatchSetupWizard.Brand?): FuelError? {
        // A null brand or an empty backend string both search with "".
        val backendBrandSearchTerm = brand?.backendString.orIfNullOrEmpty("")
        val (watchModels, err) = FuelUtil.getApparelWatches(backendBrandSearchTerm)
        // The brand is stored even when the request fails, so a later isConnectedToPlatform still
        // matches against it.
        this.brand = brand

        // A failed or null result empties the list, so models from a previous brand don't linger;
        // otherwise the list is sorted by name.
        this.watchModels.value =
            watchModels?.sortedBy { it.name } ?: listOf()
        return err
    }

    suspend fun isConnectedToPlatform(): Boolean {
        val (platformConnections, _) = FuelUtil.getConnectedPlatforms()
        val accountToMatch = brand?.connectedAccount
        val platformConnected =
            platformConnections?.firstOrNull { it.platform == accountToMatch }
        // A null connection list, no matching platform or a null isConnected flag all give false.
        return platformConnected?.isConnected == true
    }

    /**
     * @return null if there is no error while saving to the API,
     * @return a FuelError if a network error happens
     */
    suspend fun saveWatch(
        analyticsCameFrom: String? = null,
    ): FuelError? {
        val _apparelWatch = selectedWatch.value
        // With no selection nothing is sent and null is returned.
        if (_apparelWatch == null) return null
        val userWatchToCreate = UserWatch(
            model = _apparelWatch
        )
        val (watch, err) = FuelUtil.createWatch(userWatchToCreate)
        watch?.let {
            // Only a watch returned by the backend is cached locally; on failure only err comes
            // back.
            repository.insert(it.toUserWatchDb())

            //analytics
            try {
                // Analytics errors are caught and only logged, so they never change the returned
                // error; TriggeredFrom defaults to "onboarding" and the watch's own analytic pairs
                // are appended.
                AnalyticsUtil.logEvent(
                    App.analytics,
                    AnalyticsUtil.Event.WatchAdded,
                    listOf(
                        Pair(
                            AnalyticsUtil.EventProperty.TriggeredFrom.id,
                            analyticsCameFrom ?: "onboarding"
                        )
                    ) + it.toUserWatchDb().toAnalytic()
                )
            } catch (ex: Exception) {
                logd(this, "Exception: $ex")
            }
        }
        return err
    }

    suspend fun createWatchFromWatchInfoFromNonListedWatch(actId: Long?): FuelError? {
        //we create the watch
        val nickname = "“${
            newNickname.orIfNullOrEmpty(App.instance.getString(R.string.title_watch))
        }”"
        // An empty newNickname falls back to the localized watch title, and the result is wrapped
        // in curly quotes and used as both model name and nickname; fitId is only kept when above
        // 0, otherwise the list is null.
        val watchToCreate = UserWatch(
            model = ApparelWatch(
                brand = watchInfo.manufacturer.orIfNullOrEmpty(""),
                name = nickname,
                type = "watch",
                category = "accessory",
                manufacturerProductId = watchInfo.productId,
                fitProdIds = watchInfo.fitId?.takeIf { it > 0L }?.let { arrayListOf(it) },
                serialNumber = watchInfo.serialNumber
            ),
            nickname = nickname
        )
        val (watch,err) = FuelUtil.createWatch(watchToCreate)
        watch?.let {
            val watchDb = it.toUserWatchDb()
            repository.insert(watchDb)

            //analytics
            try {
                AnalyticsUtil.logEvent(
                    App.analytics,
                    AnalyticsUtil.Event.WatchAdded,
                    listOf(
                        Pair(
                            AnalyticsUtil.EventProperty.TriggeredFrom.id,
                            "post-run-custom"
                        )
                    ) + it.toUserWatchDb().toAnalytic()
                )
            } catch (ex: Exception) {
                logd(this, "Exception: $ex")
            }
            // Without an activity id the create error is returned, which is null here because a
            // watch was created.
            if (actId == null) return err

            // A patch error is returned and skips the refresh below.
            val patchErr = FuelUtil.patchActivityWatch(actId, watchDb.id)
            //if there's no problems patching the activity and adding the watch
            if (patchErr == null) {
                // The full entity refresh runs only when the patch succeeds.
                App.instance.downloadOrUpdateEntities()
            } else {
                return patchErr
            }
        }
        // Reached when creation failed, giving its error, or when the patch succeeded, giving
        // null.
        return err
    }

    suspend fun createRecognizedWatchOrError(
        activityId: Long,
        apparelWatch: ApparelWatch,
        nickname: String = ""
    ): FuelError? {
        val watchToCreate = UserWatch(
            model = apparelWatch,
            nickname = nickname
        )
        val (watch, err) = FuelUtil.createWatch(watchToCreate)
        // A failed creation stops before caching or patching anything.
        if (watch == null) return err
        repository.insert(watch.toUserWatchDb())
        // The patch error is kept, but the runs download and analytics still run; it is what the
        // method returns, since the create step already succeeded.
        val patchErr = FuelUtil.patchActivityWatch(activityId, watch.id)
        try{
            // Runs and the event share one try block, so a download exception also skips the
            // analytics event.
            CalendarDownloader().downloadOrUpdateRuns(mapOf("fields" to "ua"))

            AnalyticsUtil.logEvent(
                App.analytics,
                AnalyticsUtil.Event.WatchAdded,
                listOf(
                    Pair(
                        AnalyticsUtil.EventProperty.TriggeredFrom.id,
                        "post-run-automatic"
                    )
                ) + watch.toUserWatchDb().toAnalytic()
            )
        } catch (ex: Exception) {
            logd(this, "Exception: $ex")
        }
        return patchErr
    }
}
