/*
 * Drives the watch-setup wizard: each fragment reports a result enum to handleEvent, which picks
 * the next screen or ends the wizard with SUCCESS or BACK. The brand picked on the first screen is
 * kept in selectedBrand, and most later steps read it, so the brand-specific branches need it set
 * first. For a brand choice, the wizard asks the backend through isAccountAlreadyConnected whether
 * that platform is already linked. It then either shows a connected alert and goes to the brand's
 * follow-up screen, or opens the account-connect screen. The Brand enum holds each brand's setup,
 * help and backend identifiers, and GARMIN has an extra path that depends on whether the
 * com.garmin.connectiq package is installed.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.github.kittinunf.fuel.json.FuelJson
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.setBoolean
import com.lordeza.pioneer.logger.loge
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.wizard.UnexpectedEventException
import com.lordeza.pioneer.wizard.UnexpectedObjectException
import com.lordeza.pioneer.wizard.WebViewWizardFragment
import com.lordeza.pioneer.wizard.Wizard
import com.lordeza.pioneer.wizard.WizardActivity
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizard

/**
 * Lets code in this package write Brand instead of WatchSetupWizard.Brand.
 */
typealias Brand = WatchSetupWizard.Brand

/**
 * Chooses the screen shown after an account is linked. GARMIN goes to
 * InstallLordezaZonesDataFieldInConnectIq when isGarminIqInstalled is true, and otherwise to
 * DownloadGarminIqFragment. Since watchSetupUrl is non-nullable, the second branch is taken only
 * for a null brand, which restarts at SelectWatchBrandFragment. Any other brand, for example
 * POLAR, opens a new web view of its own watchSetupUrl.
 */
fun getFragmentAfterAccountConnected(brand: Brand?): LordezaFragment {
    if (brand == Brand.GARMIN) {
        return if (Brand.isGarminIqInstalled()) {
            InstallLordezaZonesDataFieldInConnectIq()
        } else {
            DownloadGarminIqFragment()
        }
    } else if (brand?.watchSetupUrl == null) {
        return SelectWatchBrandFragment()
    } else {
        return brand.configAppWebViewFragment
    }
}

class WatchSetupWizard(fragmentManager: FragmentManager, activity: WizardActivity) :
        Wizard(fragmentManager, activity) {

    /**
     * The results this wizard finishes with. NO_WATCH, a web-view CONTINUE with no brand, and
     * CONTINUE on WatchConnectedFragment all end with SUCCESS.
     */
    enum class Result {
        SUCCESS,
        BACK
    }

    /**
     * Routes by the type of the fragment that raised the event and casts the event to that
     * fragment's result enum. A generator of any type not listed here throws
     * UnexpectedObjectException.
     */
    override fun handleEvent(eventGenerator: Any, event: Enum<*>) {
        when (eventGenerator) {

            is SelectWatchBrandFragment -> {
                when (event as SelectWatchBrandFragment.Result) {
                    SelectWatchBrandFragment.Result.GARMIN,
                    SelectWatchBrandFragment.Result.COROS,
                    SelectWatchBrandFragment.Result.POLAR,
                    SelectWatchBrandFragment.Result.WAHOO,
                    SelectWatchBrandFragment.Result.SUUNTO -> {
                        // Maps the chosen result to its Brand through the brand field. Only the
                        // five listed results reach this line, so APPLE, whose brand is OTHER, is
                        // never picked here.
                        val brand = Brand.values().firstOrNull { it.brand == event }
                        if (brand == null) {
                            throw UnexpectedEventException(this, event)
                        }
                        // Set before navigating, because goToSearchWatchModelFragment reads it for
                        // the WATCH_BRAND argument.
                        selectedBrand = brand
                        goToSearchWatchModelFragment()
                    }
                    // OTHER clears selectedBrand. A later CONTINUE from the web view then finishes
                    // the wizard instead of showing WatchConnectedFragment.
                    SelectWatchBrandFragment.Result.OTHER -> {
                        selectedBrand = null
                        moveForwardToFragment(webViewWizardFragment(COMPATIBLE_WATCHES_URL))
                    }
                    SelectWatchBrandFragment.Result.NO_WATCH -> {
                        wizardCompleteWithResult(Result.SUCCESS)
                    }
                    SelectWatchBrandFragment.Result.BACK -> {
                        wizardCompleteWithResult(Result.BACK)
                    }
                }.exhaustive()
            }

            is SearchWatchModelFragment -> {
                // Loading stays visible until the backend lookup calls back. The callback's
                // argument it is true only if the selected brand's platform is reported as
                // connected.
                eventGenerator.showLoading()
                isAccountAlreadyConnected(selectedBrand!!.connectedAccount!!) {
                    eventGenerator.hideLoading()
                    when (event as SelectWatchBrandFragment.Result) {
                        SelectWatchBrandFragment.Result.GARMIN,
                        SelectWatchBrandFragment.Result.COROS,
                        SelectWatchBrandFragment.Result.POLAR,
                        SelectWatchBrandFragment.Result.WAHOO,
                        SelectWatchBrandFragment.Result.SUUNTO -> {
                            // While OnboardingWizard.getStartState() is non-null, the setup time
                            // warning is shown and the connection result is ignored.
                            if (OnboardingWizard.getStartState()!=null){
                                // The brand goes under WATCH_BRAND, the same key this wizard uses
                                // for SearchWatchModelFragment and WatchConnectedFragment.
                                val setupTimeWarningFragment = SetupTimeWarningFragment()
                                setupTimeWarningFragment.addArguments {
                                    putSerializable("WATCH_BRAND", selectedBrand!!)
                                }
                                moveForwardToFragment(setupTimeWarningFragment)

                            }else {
                                if (it) {
                                    // Uses App.instance when getNonNullContext gives null, so the
                                    // alert still has a context to be built with.
                                    moveForwardToFragmentWithAlert(
                                        getFragmentAfterAccountConnected(selectedBrand!!),
                                        eventGenerator.getNonNullContext() ?: App.instance
                                    )
                                } else {
                                    moveForwardToFragment(connectAccountFragment(selectedBrand!!.connectedAccount!!))
                                }
                            }
                        }
                        SelectWatchBrandFragment.Result.OTHER -> {
                            selectedBrand = null
                            moveForwardToFragment(webViewWizardFragment(COMPATIBLE_WATCHES_URL))
                        }
                        SelectWatchBrandFragment.Result.NO_WATCH -> {
                            wizardCompleteWithResult(Result.SUCCESS)
                        }
                        SelectWatchBrandFragment.Result.BACK -> {
                            // BACK from the model search returns to brand selection instead of
                            // ending the wizard, unlike BACK on the first screen.
                            moveBackToSelectWatchBrandFragment()
                        }
                    }.exhaustive()
                }
            }
            is SetupTimeWarningFragment -> {
                // Only BACK is handled here; any other result from SetupTimeWarningFragment leaves
                // the wizard where it is.
                when (event as SelectWatchBrandFragment.Result) {
                    SelectWatchBrandFragment.Result.BACK -> {
                        moveBackToSelectWatchBrandFragment()
                    }
                    else -> doNothing()
                }
            }
            is GetAllYourDataFragment -> {
                when (event as GetAllYourDataFragment.Result) {
                    GetAllYourDataFragment.Result.SYNC -> {
                        // Same routing as the brand branches of the model-search step: the
                        // connected alert and follow-up screen, or the connect screen. Here the
                        // setup time warning is not checked.
                        eventGenerator.startLoadingAnimation()
                        isAccountAlreadyConnected(selectedBrand!!.connectedAccount!!) {
                            if (it) {
                                moveForwardToFragmentWithAlert(
                                    getFragmentAfterAccountConnected(selectedBrand!!),
                                    eventGenerator.getNonNullContext() ?: App.instance
                                )
                            } else {
                                moveForwardToFragment(connectAccountFragment(selectedBrand!!.connectedAccount!!))
                            }
                        }
                    }
                    GetAllYourDataFragment.Result.BACK -> {
                        moveBackToSelectWatchBrandFragment()
                    }
                }.exhaustive()
            }
            is DownloadGarminIqFragment -> {
                when (event as DownloadGarminIqFragment.Result) {
                    DownloadGarminIqFragment.Result.CONTINUE -> {
                        // The user goes on to the data-field download step, while BACK returns to
                        // brand selection.
                        moveForwardToFragment(DownloadLordezaZonesDataFieldInConnectIqFragment())
                    }
                    DownloadGarminIqFragment.Result.BACK -> {
                        moveBackToSelectWatchBrandFragment()
                    }
                }
            }
            is DownloadLordezaZonesDataFieldInConnectIqFragment -> {
                when (event as DownloadLordezaZonesDataFieldInConnectIqFragment.Result) {
                    DownloadLordezaZonesDataFieldInConnectIqFragment.Result.CONTINUE -> {
                        goToSetupGarminWatch()
                    }
                    DownloadLordezaZonesDataFieldInConnectIqFragment.Result.BACK -> {
                        // BACK returns to the model search with the back stack cleared when the
                        // com.garmin.connectiq package is installed, and otherwise goes back to
                        // DownloadSetupLordezaZones.
                        if (Brand.isGarminIqInstalled()) {
                            goToSearchWatchModelFragment(clearBackStack = true)
                        } else {
                            moveBackToFragment(DownloadSetupLordezaZones())
                        }
                    }
                }
            }

            is InstallLordezaZonesDataFieldInConnectIq -> {
                when (event as InstallLordezaZonesDataFieldInConnectIq.Result) {
                    InstallLordezaZonesDataFieldInConnectIq.Result.ALREADY_INSTALLED_LORDEZA_GARMIN_DATA_FIELD -> {
                        goToSetupGarminWatch()
                    }
                    // CONTINUE causes no navigation; only
                    // ALREADY_INSTALLED_LORDEZA_GARMIN_DATA_FIELD moves on to the GARMIN setup
                    // page.
                    InstallLordezaZonesDataFieldInConnectIq.Result.CONTINUE -> {
                        doNothing()
                    }
                    InstallLordezaZonesDataFieldInConnectIq.Result.BACK -> {
                        if (Brand.isGarminIqInstalled()) {
                            goToSearchWatchModelFragment(clearBackStack = true)
                        } else {
                            moveBackToFragment(DownloadSetupLordezaZones())
                        }
                    }
                }
            }
            is ConnectAccountFragment -> {
                when (event as ConnectAccountFragment.Event) {
                    // CONNECTED and ALREADY_CONNECTED both show the connected alert before moving
                    // on. FAILED leaves the user on the connect screen.
                    ConnectAccountFragment.Event.CONNECTED,
                    ConnectAccountFragment.Event.ALREADY_CONNECTED -> {
                        moveForwardToFragmentWithAlert(getFragmentAfterAccountConnected(selectedBrand!!), eventGenerator.getNonNullContext())
                    }
                    ConnectAccountFragment.Event.CANCEL -> {
                        goToSearchWatchModelFragment(clearBackStack = true)
                    }
                    ConnectAccountFragment.Event.SKIP -> {
                        moveForwardToFragment(SetUpWatchWhenYouAreReadyFragment())
                    }
                    ConnectAccountFragment.Event.FAILED -> {
                        doNothing()
                    }
                }.exhaustive()
            }
            is LordezaZonesFragment -> {
                when (event as LordezaZonesFragment.Result) {
                    LordezaZonesFragment.Result.CONTINUE -> {
                        // The web view's CONTINUE branch recognises this URL and then moves on to
                        // the selected brand's setup page.
                        moveForwardToFragment(webViewWizardFragment(LORDEZA_ZONES_URL))
                    }
                    LordezaZonesFragment.Result.SKIP -> {
                        moveForwardToFragment(selectedBrand!!.configAppWebViewFragment)
                    }
                    LordezaZonesFragment.Result.BACK -> {
                        goToSearchWatchModelFragment(clearBackStack = true)
                    }
                }.exhaustive()
            }
            is DownloadSetupLordezaZones -> {
                when (event as DownloadSetupLordezaZones.Result) {
                    DownloadSetupLordezaZones.Result.CONTINUE -> {
                        // Like SKIP on LordezaZonesFragment, this passes over the zones page and
                        // opens the brand's setup page directly.
                        moveForwardToFragment(selectedBrand!!.configAppWebViewFragment)
                    }
                    DownloadSetupLordezaZones.Result.BACK -> {
                        goToSearchWatchModelFragment(clearBackStack = true)
                    }
                }
            }
            is SetUpWatchWhenYouAreReadyFragment -> {
                when (event as SetUpWatchWhenYouAreReadyFragment.Result) {
                    SetUpWatchWhenYouAreReadyFragment.Result.BACK -> {
                        goToSearchWatchModelFragment(clearBackStack = true)
                    }
                }
            }
            is WebViewWizardFragment -> {
                when (event as WebViewWizardFragment.Result) {
                    WebViewWizardFragment.Result.CONTINUE -> {
                        // The next step depends on the page shown and on selectedBrand. The zones
                        // page with a brand opens that brand's setup page. A null brand, reached
                        // through OTHER, sets user_show_sync_lordeza and finishes with SUCCESS.
                        // Any other page with a brand, for example POLAR's watchSetupUrl, leads to
                        // WatchConnectedFragment.
                        val url = eventGenerator.url
                        if (selectedBrand != null && url == LORDEZA_ZONES_URL) {
                            moveForwardToFragment(selectedBrand!!.configAppWebViewFragment)
                        } else if (selectedBrand == null) {
                            App.prefs.setBoolean("user_show_sync_lordeza", true)
                            wizardCompleteWithResult(Result.SUCCESS)
                        } else {
                            val watchConnectedFragment = WatchConnectedFragment()
                            watchConnectedFragment.addArguments {
                                putSerializable("WATCH_BRAND", selectedBrand!!)
                            }
                            moveForwardToFragment(watchConnectedFragment)
                        }
                    }
                    WebViewWizardFragment.Result.BACK -> {
                        // Only the GARMIN setup page steps back to the data-field download screen;
                        // every other page returns to brand selection. The cast gives both
                        // branches the single type LordezaFragment.
                        val backFragment = if (eventGenerator.url == Brand.GARMIN.watchSetupUrl) {
                            DownloadLordezaZonesDataFieldInConnectIqFragment()
                        } else {
                            selectWatchBrandFragment()
                        } as LordezaFragment
                        moveBackToFragment(backFragment)
                    }
                    WebViewWizardFragment.Result.CAME_FROM_USER_NOT_SEEING_WATCH_IN_LIST -> {
                        moveBackToFragment(DidNotFindWatchFragment())
                    }
                }.exhaustive()
            }
            is DidNotFindWatchFragment -> {
                when (event as DidNotFindWatchFragment.Result) {
                    DidNotFindWatchFragment.Result.BACK -> {
                        goToSearchWatchModelFragment(true)
                    }
                }
            }
            is WatchConnectedFragment -> {
                when (event as WatchConnectedFragment.Result) {
                    WatchConnectedFragment.Result.CONTINUE -> {
                        wizardCompleteWithResult(Result.SUCCESS)
                    }
                    WatchConnectedFragment.Result.BACK -> {
                        // BACK reopens a new web view of the selected brand's setup page.
                        moveBackToFragment(selectedBrand!!.configAppWebViewFragment)
                    }
                }
            }
            else -> throw UnexpectedObjectException(this, eventGenerator)
        }.exhaustive()
    }

    /**
     * The wizard opens on brand selection, while selectedBrand is still null.
     */
    override val initialWizardFragment: SelectWatchBrandFragment = selectWatchBrandFragment()

    override val backResult: Result = Result.BACK

    private fun selectWatchBrandFragment() : SelectWatchBrandFragment {
        return SelectWatchBrandFragment()
    }

    private fun webViewWizardFragment(url: String): WebViewWizardFragment {

        // Passes the current selectedBrand, which is null on the OTHER path.
        return WebViewWizardFragment.newInstance(url, selectedBrand)
    }
    private fun connectAccountFragment(account: ConnectedAccount) = ConnectAccountFragment.newInstance(account, true)

    /**
     * Sets selectedBrand to GARMIN when none is set, so later steps that use it with !!, such as
     * WatchConnectedFragment's BACK, have a brand. It then opens the GARMIN setup page.
     */
    private fun goToSetupGarminWatch() {
        if (selectedBrand == null) {
            selectedBrand = Brand.GARMIN
        }
        val webViewWizardFragment = WebViewWizardFragment.newInstance(
                Brand.GARMIN.watchSetupUrl,
                selectedBrand!!
        )
        moveForwardToFragment(webViewWizardFragment)
    }


    /**
     * Null at the start and after OTHER. Branches that read it with !! expect a brand to have been
     * chosen before they run.
     */
    private var selectedBrand: Brand? = null


    /**
     * Builds a new SelectWatchBrandFragment each time and moves back to it.
     */
    private fun moveBackToSelectWatchBrandFragment() {
        val selectWatchBrandFragment = selectWatchBrandFragment()
        moveBackToFragment(selectWatchBrandFragment)
    }

    /**
     * Puts selectedBrand under WATCH_BRAND, so a brand must be set first. With clearBackStack it
     * moves back to the new search screen instead of pushing it, as after CANCEL on the connect
     * screen.
     */
    private fun goToSearchWatchModelFragment(clearBackStack: Boolean = false) {
        val searchWatchModelFragment = SearchWatchModelFragment()
        searchWatchModelFragment.addArguments {
            putSerializable("WATCH_BRAND", selectedBrand!!)
        }
        if (clearBackStack) {
            moveBackToFragment(searchWatchModelFragment)
        } else {
            moveForwardToFragment(searchWatchModelFragment)
        }
    }

    /**
     * Asks the backend for connected platforms through FuelUtil and calls back with whether
     * account.platform is listed as connected. A failed request, an empty body or no matching
     * entry gives false. If several entries match, the last one's connected value wins. An entry
     * whose platform equals account.platform and whose connected is true gives true.
     */
    private fun isAccountAlreadyConnected(account:ConnectedAccount,callback: (Boolean)-> Unit){

        FuelUtil.getConnectedPlatforms { _, _, result ->

            when (result){
                is com.github.kittinunf.result.Result.Success->{
                    var isAlreadyConnected = false

                    val json = result.value as FuelJson
                    // An empty body means no platforms are reported
                    if (json.content.isNotEmpty()) {
                        val array = json.array()

                        for (i in 0 until array.length()) {
                            val jsonObject = array.getJSONObject(i)
                            val platform: String? = jsonObject.getString("platform")
                            if (platform == account.platform){
                                isAlreadyConnected=jsonObject.getBoolean("connected")
                            }
                        }
                    }

                    callback.invoke(isAlreadyConnected)

                }
                is com.github.kittinunf.result.Result.Failure->{

                    callback.invoke(false)

                }
            }
        }
    }

    /**
     * Shows an alert titled with the brand's account text followed by the account_connected
     * string, then moves forward in every case. A NullPointerException while building the dialog,
     * as with a brand that has no connectedAccount, is logged and recorded to Crashlytics, and
     * navigation still happens.
     */
    private fun moveForwardToFragmentWithAlert(fragment: LordezaFragment, appContext: Context) {
        try {
            val builder = AlertDialog.Builder(appContext)
            builder.setTitle("${selectedBrand!!.connectedAccount!!.text} ${appContext.getString(R.string.account_connected)}")
                    .setPositiveButton(R.string.action_ok) { _, _ ->
                        // User clicked OK button
                    }
                    .show()
        } catch (npe: NullPointerException){
            loge("NPE on select brand")
            FirebaseCrashlytics.getInstance().recordException(npe)

        }
        moveForwardToFragment(fragment)
    }

    /**
     * Holds per-brand data: the matching selection result, data service, connected account, setup
     * page, backend identifier, help pages, and setup duration in minutes as text such as "10-15".
     * APPLE has no service or connected account and maps to OTHER.
     */
    enum class Brand(val rawName: String,
                     val brand: SelectWatchBrandFragment.Result,
                     val service: GetAllYourDataFragment.Service?,
                     val connectedAccount: ConnectedAccount?,
                     val watchSetupUrl: String,
                     val backendString: String?, //this will return a string identifying what platform you're connected to.
                     val compatibilityUrl: String?,
                     val setupDurationTextMinutes: String?,
                     val paceDistanceFromLordezaUrl: String?,
                     val structuredWorkoutUrl: String?,
                     val troubleshoot: String?,
                     val firstRunBlogPost: String?) {
        GARMIN("Garmin", SelectWatchBrandFragment.Result.GARMIN,
                GetAllYourDataFragment.Service.GARMIN,
                ConnectedAccount.Garmin,
                "https://help.vendor.example/en/articles/garmin-watch-setup",
                "garmin",
                "https://help.vendor.example/en/articles/garmin-compatibility",
                "10-15",
                "https://help.vendor.example/en/articles/garmin-pace-distance",
                "https://help.vendor.example/en/articles/structured-workout#garmin",
                "https://help.vendor.example/en/collections/garmin-questions",
                "https://help.vendor.example/en/articles/first-run-with-garmin")
        ,
        COROS("Coros", SelectWatchBrandFragment.Result.COROS,
                GetAllYourDataFragment.Service.COROS,
                ConnectedAccount.COROS,
                "https://help.vendor.example/en/articles/coros-setup",
                "coros",
                "https://help.vendor.example/en/articles/coros-compatibility",
                "5-10",
                null,
                "https://help.vendor.example/en/articles/structured-workout#coros",
                "https://help.vendor.example/en/collections/coros",
                "https://help.vendor.example/en/articles/first-run-with-coros")
        ,
        POLAR("Polar", SelectWatchBrandFragment.Result.POLAR,
                GetAllYourDataFragment.Service.POLAR,
                ConnectedAccount.Polar,
                "https://help.vendor.example/en/articles/polar-setup",
                "polar",
                "https://help.vendor.example/en/articles/polar-compatibility",
                "5-10",
                null,
                null,
                "https://help.vendor.example/en/articles/polar-common-questions",
                "https://help.vendor.example/en/articles/first-run-with-polar")
        ,
        SUUNTO("Suunto", SelectWatchBrandFragment.Result.SUUNTO,
                GetAllYourDataFragment.Service.SUUNTO,
                ConnectedAccount.Suunto,
                "https://help.vendor.example/en/collections/suunto",
                "suunto",
                "https://help.vendor.example/en/articles/suunto-compatibility",
                "5-10",
                null,
                null,
                "https://help.vendor.example/en/collections/suunto",
                "https://help.vendor.example/en/articles/first-run-with-suunto")
        ,
        WAHOO("Wahoo", SelectWatchBrandFragment.Result.WAHOO,
                GetAllYourDataFragment.Service.WAHOO,
                ConnectedAccount.WAHOO,
                "https://help.vendor.example/en/articles/wahoo-setup",
                "wahoo",
                "https://help.vendor.example/en/articles/wahoo-compatibility",
                "5-10",
                null,
                null,
                "https://help.vendor.example/en/collections/wahoo",
                "https://help.vendor.example/en/articles/first-run-with-wahoo")
        ,
        APPLE("Apple", SelectWatchBrandFragment.Result.OTHER,
                null,
                null,
                "https://help.vendor.example/en/articles/apple-watch-setup",
                "apple",
                "https://help.vendor.example/en/articles/apple-watch-compatibility",
                "5-10",
                null,
                null,
                "https://help.vendor.example/en/collections/apple-watch",
                "https://help.vendor.example/en/articles/first-run-with-apple-watch");

        /**
         * A getter, so each read builds a new WebViewWizardFragment for watchSetupUrl with this
         * brand.
         */
        val configAppWebViewFragment: WebViewWizardFragment
            get() = WebViewWizardFragment.newInstance(watchSetupUrl, this)


        companion object{
            const val FIRST_RUN_WITHOUT_WATCH_BLOG ="https://help.vendor.example/en/articles/first-run-with-the-app"


            // Returns the brand whose backendString equals the given string; for example, "polar"
            // gives POLAR. Null or a string that matches no brand gives null.
            fun getBrandFromString(brandString:String?):Brand?{
                return values().firstOrNull{
                    it.backendString==brandString
                }
            }

            // True when the com.garmin.connectiq package can be looked up through the app's
            // PackageManager. NameNotFoundException means it is not installed.
            fun isGarminIqInstalled(): Boolean {
                return try {
                    val context = App.instance
                    context.packageManager.getPackageInfo("com.garmin.connectiq", 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
            }
        }
    }

    companion object{
        /**
         * The web view's url is compared with LORDEZA_ZONES_URL to tell the zones page apart from
         * the brand setup pages.
         */
        const val LORDEZA_ZONES_URL = "https://apps.garmin.com/en-US/apps/18fb2cf0-1a4b-430d-ad66-988c847421f4"
        const val COMPATIBLE_WATCHES_URL = "https://help.vendor.example/en/collections/compatible-watches"
    }
}
