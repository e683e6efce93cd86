package com.lordeza.pioneer

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.google.firebase.Firebase
import com.google.firebase.dynamiclinks.dynamicLinks
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.analysis.AnalysisPagerAdapter
import com.lordeza.pioneer.analysis.AnalysisTabFragment
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.databinding.ActivityMainBinding
import com.lordeza.pioneer.extensions.checkPermissionsAskBleTurnOnIfNeeded
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.filter.BaseFilterHelper
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.settings.ConnectedAccountsActivity
import com.lordeza.pioneer.settings.SettingsActivity
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar

class MainActivity : BaseActivity(), CalendarFragment.OnFragmentInteractionListener,
    ChooseDayFragment.OnFragmentInteractionListener, OnWorkoutCreatedRedirectsToCalendar,
    BleManager.ScanListener {

    internal lateinit var activityMainBinding: ActivityMainBinding
    internal lateinit var lordezaViewModel: LordezaViewModel

    /**
     * Holds at most one fragment per tab, keyed by tab.
     */
    private val tabFragments: HashMap<BottomTab, Fragment> = HashMap()

    companion object

    private fun observeFilterFrom(filterHelper: BaseFilterHelper) {
        lordezaViewModel.observeSelectedFilter(this, coroutineContext, filterHelper).observe(this, {
            lordezaViewModel.selectedFilter[filterHelper.viewFilterType] = it
            // The options menu depends on the current tab, so it is only rebuilt when this filter
            // belongs to that tab.
            if(lordezaViewModel.currentTab == BottomTab.getBottomFilterTypeFor(filterHelper.viewFilterType))
                invalidateOptionsMenu()
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleDynamicLink(intent?.data)
    }

    private fun handleDynamicLink(intentData: Uri?) {
        logd(this, "DEEPLINK DATA = $intentData")
        if (intentData != null) {
            //check which link it is
            intentData.let {
                when {
                    // Matching is a substring test on the whole URI, so the host or path may
                    // appear anywhere in it. Any other link is ignored.
                    it.toString().contains("lordeza.page.link") ||
                    it.toString().contains("lordeza.com/powercenter/settings/connect") ->
                      {
                          // Clears the data on the activity's stored intent so the link is not
                          // read from it again. Inside onNewIntent this is the intent the activity
                          // already holds, not the new one.
                          intent.data = null
                        // Passing the activity to the listeners scopes them to it, so they are
                        // dropped when the activity stops.
                        Firebase.dynamicLinks
                            .getDynamicLink(intentData)
                            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                                pendingDynamicLinkData?.link?.let { deepLink ->
                                    logd(this, "DEEPLINK: $deepLink")
                                    // Nothing happens if the type parameter is missing or names an
                                    // account without deeplink support.
                                    val type = deepLink.getQueryParameter("type")
                                    type?.let { connectParameter ->
                                        val deeplinkSupportedConnectedAccount = ConnectedAccount.getDeeplinkSupportedConnectedAccount(connectParameter)
                                        deeplinkSupportedConnectedAccount?.let {
                                            intent.data = null
                                            logd(this, "DEEPLINK: $connectParameter")
                                            // This local intent shadows the activity's intent, so
                                            // the intent.data on the line above still refers to
                                            // the activity's.
                                            val intent = Intent(this, ConnectedAccountsActivity::class.java)
                                            intent.putExtra("DEEPLINK",deeplinkSupportedConnectedAccount)
                                            startActivity(intent)
                                            // MainActivity closes once ConnectedAccountsActivity
                                            // has been started for the linked account.
                                            finish()
                                        }
                                    }
                                }
                            }
                            .addOnFailureListener(this) {
                                logd(this, "getDynamicLink:onFailure")
                            }
                      }
                }
            }
        }
    }


    @SuppressLint("MissingPermission")
    private fun setupToolbarPrimaryIconClick() {
        activityMainBinding.endImage1.setOnClickListener {
            when(lordezaViewModel.currentTab) {
                BottomTab.SUMMARY -> {
                    // While Bluetooth is off on a real device, the icon asks for permissions or to
                    // turn Bluetooth on instead of opening settings. An emulator always goes to
                    // settings.
                    if (!BleManager.getInstance().bleIsEnabled() && !Util.isEmulator()){
                        checkPermissionsAskBleTurnOnIfNeeded()
                    } else {
                        startActivity(Intent(this, SettingsActivity::class.java))
                    }
                }
                BottomTab.CALENDAR -> showCalendarPlusMenu()
                BottomTab.LIBRARY -> getLibraryFragment().onMoreTapped()
                // The cast gives null if no analysis fragment is stored yet, and the general
                // training analysis article is used then.
                BottomTab.ANALYSIS -> with(tabFragments[BottomTab.ANALYSIS] as? AnalysisTabFragment) {
                    // Analysis tab help changes based on selected tab
                    val article = this?.let {
                        when (it.selectedTab) {
                            AnalysisPagerAdapter.AnalysisTabs.CURRENT_PLAN -> LordezaArticle.TRAINING_PLAN_ANALYZER
                            AnalysisPagerAdapter.AnalysisTabs.ALL_DATA -> LordezaArticle.ARTICLE_ID_TRAINING_ANALYSIS
                        }
                    }

                    SupportUtil.goToLordezaArticle(this@MainActivity,
                        article ?: LordezaArticle.ARTICLE_ID_TRAINING_ANALYSIS
                    )
                }
                BottomTab.DISCOVERY -> doNothing()
            }
        }.exhaustive()
    }

    private fun setupToolbarSecondaryIconClick() {
        activityMainBinding.endImage2.setOnClickListener {
            when(lordezaViewModel.currentTab) {
                BottomTab.SUMMARY -> {
                    if (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled())
                        handleToolbarPodMenuIconTap()
                    doNothing()
                }
                BottomTab.CALENDAR -> getCalendarFragment().chooseDay()
                BottomTab.LIBRARY -> getLibraryFragment().onAddTapped()
                BottomTab.DISCOVERY -> doNothing()
                BottomTab.ANALYSIS -> doNothing()
            }.exhaustive()
        }
    }

}
