/*
 * Sets up process-wide state when the app process starts and holds it for the rest of the code:
 * the Contentful client, Gson, SharedPreferences, analytics, the backend base address, HTTP
 * interceptors, locale, time zone, Firebase and Remote Config. The companion exposes these as
 * statics, so anything lateinit there throws until onCreate has assigned it. Run data is synced by
 * downloadOrUpdateEntities at start and again on later returns to the foreground, and its progress
 * is published through StateFlows that other code can collect. Feature flags and two user lists
 * are read from Remote Config, and the list answers are cached after their first lookup.
 */
package com.lordeza.pioneer

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabaseLockedException
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.contentful.java.cda.CDAClient
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.interceptors.LogRequestAsCurlInterceptor
import com.github.kittinunf.fuel.core.interceptors.LogResponseInterceptor
import com.google.firebase.FirebaseApp
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.google.firebase.remoteconfig.get
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jakewharton.threetenabp.AndroidThreeTen
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.discovery.DiscoveryTabVariant
import com.lordeza.pioneer.extensions.addAuthHeader
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.setBoolean
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.AccessType
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.UserFeatureAccess
import com.lordeza.pioneer.network.interceptor.RefreshTokenResponseInterceptor
import com.lordeza.pioneer.network.model.PhaseType
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.FileStorageUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.GsonProvider
import com.lordeza.pioneer.util.LocaleUtil
import com.lordeza.pioneer.util.MemoryType
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.logAnalyticsForNak
import com.lordeza.pioneer.widget.criticalpower.CriticalPowerHistoryWidget
import com.lordeza.pioneer.widget.criticalpower.CriticalPowerWidget
import com.lordeza.pioneer.widget.rsb.RunningStressBalanceWidget
import com.lordeza.pioneer.widget.upcomingworkouts.UpcomingCalendarWidgetWidget
import com.mixpanel.android.mpmetrics.MixpanelAPI
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

/** Main application instance */
class App : Application() {

    private val discoveryTabVariant = DiscoveryTabVariant.PRODUCTION  // Update to "DiscoveryTabVariant.DEBUG" for debug preview APIs when testing new integration with Contentful

    /**
     * Built in the constructor, so it is usable before onCreate; the JvmName keeps the generated
     * getter from clashing with the explicit getGson below.
     */
    @get:JvmName("gsonRef")
    var gson: Gson
    var client: CDAClient
    lateinit var remoteConfig: FirebaseRemoteConfig
    /**
     * Runs at construction, before attachBaseContext and onCreate, so instance, gson and client
     * exist before any lifecycle callback; nothing here needs a Context.
     */
    init {
        instance = this
        gson = GsonProvider.getGsonWithConverters()
        val cdaClientBuilder = CDAClient.builder()
            .setToken(discoveryTabVariant.token)
            .setSpace(discoveryTabVariant.space)
            .setEnvironment(discoveryTabVariant.environment)
        // Only the DEBUG variant switches the client to the preview API; PRODUCTION builds the
        // client exactly as configured above.
        if (discoveryTabVariant== DiscoveryTabVariant.DEBUG) {
            cdaClientBuilder.preview()
        }
        client = cdaClientBuilder.build()
    }

    var phaseTypes: List<PhaseType>? = null

    /**
     * Cache for isUserInAndroidTestList: null means not looked up yet, and once set it is returned
     * without reading Remote Config again.
     */
    var userInAndroidTestList: Boolean? = null

    /**
     * Cache for isUserInBetaList, with the same null-means-unknown rule.
     */
    var userInAndroidWorkoutRecommendationBetaList: Boolean? = null

    var lastScreenViewed: String? = null

    companion object {
        const val prodApiUri = "https://api.runapp.example"
        const val devApiUri = "https://dev.runapp.example"

        /**
         * Starts as the production address; onCreate replaces it when GlobalVar holds a non-blank
         * override.
         */
        @get:JvmName("lordezaApiUriRef")
        var lordezaApiUri = prodApiUri

        /**
         * The private setter leaves the init block as the only writer; the JvmName lets the
         * explicit getInstance below coexist with the generated getter.
         */
        @JvmStatic
        @get:JvmName("instanceRef")
        lateinit var instance: App
            private set
        /**
         * Assigned early in onCreate from the private prefs file; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        @get:JvmName("prefsRef")
        lateinit var prefs: SharedPreferences

        /**
         * Created and initialised in onCreate, and unusable before that.
         */
        @JvmStatic
        @get:JvmName("analyticsRef")
        lateinit var analytics: AnalyticsUtil

        fun getInstance(): App = instance

        fun getPrefs(): SharedPreferences = prefs

        fun getAnalytics(): AnalyticsUtil = analytics

        fun getLordezaApiUri(): String = lordezaApiUri

        /**
         * Feature access is held in two observable forms; the StateFlow starts at null until
         * something assigns a value.
         */
        var userFeatureAccess = MutableLiveData<UserFeatureAccess>()
        var userFeatureAccessStateFlow = MutableStateFlow<UserFeatureAccess?>(null)

        /**
         * The Mixpanel client of the older util.AnalyticsUtil, the same one MixPanelAnalyticsProvider
         * gets for the token.
         */
        val mixpanel: MixpanelAPI
            get() = MixpanelAPI.getInstance(instance, instance.getString(R.string.mixpanel_token))
    }

    /**
     * The logged-in user, as stored in the prefs.
     */
    val user get() = User

    fun getGson(): Gson = gson

    /**
     * The order of steps matters: prefs is assigned before the later prefs reads, and Firebase is
     * initialised before Crashlytics and Remote Config are used.
     */
    override fun onCreate() {
        super.onCreate()
        // Runs before prefs exists, so it only checks and schedules permissions.
        updatePermissionsForAndroid14IfRequired()
        // The tracker counts started activities; userHasAppRunningInForeground reads its
        // numStarted.
        appLifecycleTracker = AppLifecycleTracker().also { this.registerActivityLifecycleCallbacks(it) }
        prefs =   getSharedPreferences("com.lordeza.pioneer", Context.MODE_PRIVATE)
        // The override getter is called twice, and the elvis covers only the second call returning
        // null.
        if (GlobalVar.overrideBaseUrlString().isNotNullOrBlank()) {
            lordezaApiUri = GlobalVar.overrideBaseUrlString() ?: prodApiUri
        }

        // Fuel Manager Set by default
        FuelManager.instance.apply {
            // When a timeout in seconds is configured, both the connect and the read timeout
            // become that many milliseconds; for example, 30 gives 30000. With none set, Fuel's
            // defaults stay.
            GlobalVar.backendCallTimeoutInSeconds?.let {
                timeoutInMillisecond = it.toInt() * 1000
                timeoutReadInMillisecond = it.toInt() * 1000
            }
        }

        FuelManager.instance.apply {
            // Every request through FuelManager.instance gets the auth header before the rest of
            // the chain runs, and every response passes through the
            // RefreshTokenResponseInterceptor.
            addRequestInterceptor{ next ->
                { request ->
                    request.addAuthHeader()
                    next(request)
                }
            }
            addResponseInterceptor(RefreshTokenResponseInterceptor())
        }

        /******* Overrides Default device Lang */
        LocaleUtil.setLocale(this, GlobalVar.getStoredLanguage().also {
            logd(this, Tag.LOCALE, "App.onCreate: Setting locale to: ${LocaleUtil.debugString(it)}")
        })

        // Changes the JVM-wide default time zone, so later default-zone date handling in this
        // process uses the user's zone.
        TimeZone.setDefault(GlobalVar.usersTimeZone)

        // Loads the ThreeTen backport's zone rules, which must happen before any org.threeten.bp
        // zone lookup.
        AndroidThreeTen.init(this)

        // FirebaseInitProvider normally initialises the default app before onCreate; where no
        // provider ran (Robolectric runs none) it is initialised here from the google_app_id &
        // co. string resources. initializeApp returns the existing app when there is one.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this)
        }

        // An empty stored id, which is also the default when none is stored, leaves the
        // Crashlytics user id unset.
        prefs.getString("user_id", "")?.let {
            if (it.length > 0) {
                FirebaseCrashlytics.getInstance().setUserId(it)

            }
        }

        analytics = AnalyticsUtil()
        analytics.initialize()

        // The Remote Config calls return Tasks that are not awaited, so flag lookups made right
        // after start may see defaults or the last activated values.
        setupRemoteConfigFeatureFlags()

        // First sync of the process; it does nothing when no user id is stored.
        downloadOrUpdateEntities()

        observeComingFromBackgroundToFetchData()

        // A prefs flag guards this one-time cleanup. The flag is written before the delete, so the
        // folder is deleted at most once while the flag stays stored, even if deletion fails.
        if(!prefs.getBoolean("CLEARED_PROCESSED_RUN_CACHE", false)) {
            prefs.setBoolean("CLEARED_PROCESSED_RUN_CACHE", true)
            FileStorageUtil.deleteFolder("ActivityChart", MemoryType.CACHE)
        }

        // Collects NAK events for the life of the process on a scope that is never cancelled.
        // collectLatest abandons handling of an event when a newer one arrives, and null values
        // are skipped.
        MainScope().launch(Dispatchers.IO) {
            BleManager.instance.onNakReceived.collectLatest {
                if (it != null) {
                    logAnalyticsForNak(it, LordezaPod.currentDesiredLordezaPod)
                }
            }
        }
    }

    private fun curlLoggingInterceptor(next: (Request) -> Request): (Request) -> Request {
        return LogRequestAsCurlInterceptor.invoke { request ->
            request
        }
    }

    private fun responseLoggingInterceptor(next: (Request, Response) -> Response): (Request, Response) -> Response {
        return LogResponseInterceptor.invoke { _, response ->
            response
        }
    }

    /**
     * Does nothing below Android 14. The current process keeps both permissions until it ends.
     */
    private fun updatePermissionsForAndroid14IfRequired() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val hasBluetoothConnect = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
            val hasBluetoothAdvertise = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
            if (hasBluetoothConnect && !hasBluetoothAdvertise) {
                // Connect was granted without advertise: revoke connect and scan when the process is killed
                try {
                    AndroidApiHelper.revokeSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                } catch (e: Exception) {
                    logd(this, "revokeSelfPermissionOnKill BLUETOOTH_CONNECT: ${e.message}")
                }
                // This is a separate try, so a failure revoking connect does not skip scan.
                try {
                    AndroidApiHelper.revokeSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
                } catch (e: Exception) {
                    logd(this, "revokeSelfPermissionOnKill BLUETOOTH_SCAN: ${e.message ?: ""}")
                }
            }
        }
    }


    /**
     * A one-hour minimum fetch interval (3600 s) means fetches inside that window are answered
     * from the cached values.
     */
    private fun setupRemoteConfigFeatureFlags() {
        remoteConfig = Firebase.remoteConfig

        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = TimeUnit.HOURS.toSeconds(1)
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetchAndActivate()
    }

    /**
     * isFirstTime stays true until an ON_START arrives while a user id is stored, so the first
     * start, already synced by onCreate, is not synced again. If the first start has no user id,
     * it stays true. The next start with an id then also skips the comingFromBackground signal and
     * the resync.
     */
    private fun observeComingFromBackgroundToFetchData() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object :
            LifecycleEventObserver {
            var isFirstTime = true
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    if (!isFirstTime) {
                        // A new random UUID is used each time because StateFlow drops a value
                        // equal to the current one, so every return to the foreground emits.
                        comingFromBackground.value = UUID.randomUUID()
                    }

                    if (GlobalVar.userId.isNotNullOrEmpty()) {
                        if (!isFirstTime) {
                            downloadOrUpdateEntities()
                        }
                        isFirstTime = false
                    }
                }
            }
        })
    }

    /**
     * Set by the first completed sync in this process; each later sync emits
     * finalizedCalendarDownloadAfterComingFromBackground instead.
     */
    var firstSyncDone = false

    /**
     * Downloads or updates the user's runs (retrying once if the database is locked), then either
     * marks the first sync as done or signals a finished calendar download, and refreshes the widgets.
     */
    fun downloadOrUpdateEntities(){
        logd(this, "Going to downloadOrUpdateEntities")
        if (GlobalVar.userId.isNotNullOrEmpty()) {
            // Runs on a fresh MainScope on IO that nothing cancels, so the sync outlives its
            // caller, and two calls in a row start two separate syncs.
            MainScope().launch(Dispatchers.IO) {
                try {
                    logd(this, "Starting to download Or update runs downloadOrUpdateEntities")
                    CalendarDownloader().downloadOrUpdateRuns()
                } catch (e: SQLiteDatabaseLockedException) {
                    logd(this, "Database is busy, waiting and retrying")
                    try {
                        // Waits 10 s and retries once. If the database is still locked, this is
                        // only logged and the code below runs as though the runs were downloaded.
                        delay(10000L)
                        CalendarDownloader().downloadOrUpdateRuns()
                    } catch (e: SQLiteDatabaseLockedException) {
                        logd(this, "Database is still busy")
                    }
                }
                logd(this, "DownloadedRuns! downloadOrUpdateEntities")
                // The first pass records the first-login sync and sets
                // downloadedFullInfoDoneOnAppOpen. Every later pass emits a new UUID instead.
                if (firstSyncDone) {
                    launch(Dispatchers.IO) {
                        finalizedCalendarDownloadAfterComingFromBackground.value = UUID.randomUUID()
                    }
                } else {
                    logd(this, "DownloadedRuns first sync done! downloadOrUpdateEntities")
                    firstSyncDone = true
                    GlobalVar.firstLoginSyncDone(true)
                    downloadedFullInfoDoneOnAppOpen.value = true
                }
                instance.updateWidgets()
            }
        }
    }

    /**
     * Emits a new UUID on each ON_START after the first one that counted.
     */
    var comingFromBackground = MutableStateFlow<UUID?>(null)
    /**
     * Turns true after the first sync of the process and is not reset anywhere here.
     */
    var downloadedFullInfoDoneOnAppOpen = MutableStateFlow(false)

    var finalizedCalendarDownloadAfterComingFromBackground = MutableStateFlow<UUID?>(null)

    var appLifecycleTracker: AppLifecycleTracker? = null

    /**
     * Runs before onCreate, while prefs is still unset, so the stored language is read through the
     * passed base context. The localised context then becomes the app's base context.
     */
    override fun attachBaseContext(base: Context?) {
        val langCode = GlobalVar.getStoredLanguage(base)
        logd(this, Tag.LOCALE, "App.attachBaseContext: Setting locale to: ${LocaleUtil.debugString(langCode)}")
        super.attachBaseContext(LocaleUtil.setLocale(base, langCode))
    }

    /**
     * Users with the STRYDER access type get true whenever the lookup succeeds. For other users, a
     * value that parses as a boolean decides directly. Otherwise the value is read as a minimum
     * build number: with 120, build 119 gets false and build 120 gets true, while 0 or less always
     * gives false. A value that is neither a boolean nor a number, or an unset remoteConfig, ends
     * in the catch and returns false.
     */
    fun isFeatureFlagEnabled(remoteConfigKey: FeatureFlag): Boolean {
        try {
            val variableBoolean = remoteConfig[remoteConfigKey.key]
            if (!Util.userHasAccessType(AccessType.STRYDER)) {
                var enableForApp = true
                try {
                    enableForApp = variableBoolean.asBoolean()
                    logd(this, "VersionToStartShowing $remoteConfigKey: $enableForApp")
                } catch (exception: IllegalArgumentException) {
                    val versionCode = variableBoolean.asLong()
                    logd(this, "VersionToStartShowing $remoteConfigKey: $versionCode")
                    if (versionCode <= 0L || BuildConfig.VERSION_CODE < versionCode) {
                        return false
                    }
                }

                if (!enableForApp) {
                    return false
                }
            }

            return true
        } catch (exception: Exception) {
            // variable not configured
        }
        return false
    }

    fun getRemoteConfigVar(remoteConfigKey: FeatureFlag): FirebaseRemoteConfigValue {
        return remoteConfig[remoteConfigKey.key]
    }

    /**
     * Unlike isFeatureFlagEnabled, nothing is caught here: a non-numeric value makes asLong throw,
     * and so does any call made before onCreate sets remoteConfig.
     */
    fun getFeatureFlagLong(remoteConfigKey: FeatureFlag): Long {
        return remoteConfig[remoteConfigKey.key].asLong()
    }

    fun getFeatureFlagString(remoteConfigKey: FeatureFlag): String {
        return remoteConfig[remoteConfigKey.key].asString()
    }

    /**
     * While Remote Config is not set up, this returns false without caching. Otherwise
     * android_user_tests must be a JSON object whose allowed_users array holds user ids. The
     * answer, including the false from any parse failure, is cached for the process, so a later
     * login or config fetch does not change it.
     */
    fun isUserInAndroidTestList(): Boolean {
        if (this::remoteConfig.isInitialized) {
            if (userInAndroidTestList != null) {
                return userInAndroidTestList!!
            }

            try {
                val allowedUsers = JsonParser.parseString(remoteConfig["android_user_tests"].asString())
                    .asJsonObject.get("allowed_users").asJsonArray
                val userId = GlobalVar.userId
                // A null stored user id never matches.
                val userIsInList = allowedUsers.firstOrNull { userId != null && userId == it.asString } != null
                userInAndroidTestList = userIsInList
                return userIsInList

            } catch (exception: Exception) {
                userInAndroidTestList = false
                return false
            }
        }

        return false
    }

    /**
     * Caches the same way as isUserInAndroidTestList, but compares the stored email, ignoring
     * case, against the BETA_USERS list. A blank or missing email returns false without caching,
     * so the list is checked again once an email is stored.
     */
    fun isUserInBetaList(): Boolean {
        if (this::remoteConfig.isInitialized) {
            if (userInAndroidWorkoutRecommendationBetaList != null) {
                return userInAndroidWorkoutRecommendationBetaList!!
            }

            try {
                val allowedUsers = JsonParser.parseString(instance.getFeatureFlagString(FeatureFlag.BETA_USERS))
                    .asJsonObject.get("allowed_users").asJsonArray
                val prefUserEmail = prefs.getString("user_email", "")
                if (prefUserEmail.isNullOrBlank()) {
                    return false
                }

                val userIsInList = allowedUsers.firstOrNull { prefUserEmail.equalsIgnoreCase(it.asString) } != null
                userInAndroidWorkoutRecommendationBetaList = userIsInList
                return userIsInList

            } catch (exception: Exception) {
                userInAndroidWorkoutRecommendationBetaList = false
                return false
            }
        }

        return false
    }

    var triedSincingWithPodOnStart: Boolean = false

    /**
     * Refreshes the four widgets one after another on an IO coroutine; downloadOrUpdateEntities
     * calls this after each sync.
     */
    fun updateWidgets() {
        MainScope().launch(Dispatchers.IO) {
            CriticalPowerWidget.updateWidget(instance)
            CriticalPowerHistoryWidget.updateWidget(instance)
            UpcomingCalendarWidgetWidget.updateWidget(instance)
            RunningStressBalanceWidget.updateWidget(instance)
        }
    }

    /**
     * Returns true when the tracker counts a started activity. Otherwise it returns true only if
     * one of at most 10 tasks from getRunningTasks holds an activity, and false when that list is
     * null or empty. The inner return exits the function directly.
     */
    fun userHasAppOpenInForegroundOrBackground(): Boolean {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as? ActivityManager
        val runningTasks = activityManager?.getRunningTasks(10)
        if (!userHasAppRunningInForeground()) {
            return runningTasks?.maxOfOrNull { it.numActivities }?.let {
                return it > 0
            } == true
        }
        return true
    }

    /**
     * Returns false while appLifecycleTracker is still null.
     */
    fun userHasAppRunningInForeground(): Boolean {
        return appLifecycleTracker?.let {
            return it.numStarted > 0
        } == true
    }

    /**
     * The process lifecycle is used instead, and it reports leaving STARTED only after a short
     * delay once the last activity stops.
     */
    fun isAppInForeground(): Boolean {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        return lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    fun getRunningServicesClassNames(): List<String> {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Returns only this package's services, with the package prefix stripped:
        // "com.lordeza.pioneer.run.RunRecordingService" becomes "run.RunRecordingService".
        val runningServices = activityManager.getRunningServices(Integer.MAX_VALUE)

        // Services from other packages are dropped before the prefix is stripped.
        return runningServices
            .filter { it.service.packageName == packageName }
            .map { it.service.className.replace("$packageName.", "") }
    }
}
