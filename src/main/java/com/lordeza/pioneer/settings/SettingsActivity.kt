/*
 * Hosts the settings screen and holds the logout sequence that any BaseActivity can run. Logout
 * clears in-memory user state on the calling thread, then wipes the database, cached files,
 * Bluetooth targets and analytics on the IO dispatcher. Finally it switches back to the main
 * thread to open onboarding in a fresh task.
 */
package com.lordeza.pioneer.settings

import android.content.Intent
import androidx.fragment.app.Fragment
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.analysis.filter.AnalysisFilterHelper
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.messaging.disableFCM
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncScheduler
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.util.FileUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizardActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : LordezaActivity(), SettingsFragment.OnFragmentInteractionListener{

    override fun createInitialFragment(): Fragment = SettingsFragment()

    /**
     * Delegates to the companion routine so this screen and other callers share one logout
     * sequence.
     */
    override fun logOut() {
        logout(this)
    }

    companion object{
        fun logout(lordezaActivity: BaseActivity){
            // The loading indicator is never hidden here; the activity is finished once navigation
            // starts.
            lordezaActivity.showLoading()
            disableFCM()
            FuelUtil.downloadInProgress = false
            AnalysisFilterHelper.selectedFilterFlow.value = null
            AnalysisFilterHelper.recentFiltersFlow.value = null
            AnalysisFilterHelper.defaultFiltersFlow.value = null
            GlobalVar.clearUserPrefs()
            /** Clear local data off the main thread, then return to onboarding */
            lordezaActivity.launch(Dispatchers.IO) {
                LordezaDatabase.getDatabase(App.instance).clearAllTables()
                FileUtil.deleteCachedMaps()
                FileUtil.deleteCachedShoes()
                // An empty list means no previously paired pod addresses carry over to the next
                // user.
                BleManager.getInstance().desiredAddresses = ArrayList()
                BleManager.getInstance().batteryLifeEvents.value = mapOf()
                App.analytics.logOut()
                LordezaPod.footPathAvailable.value = false
                App.instance.userInAndroidWorkoutRecommendationBetaList = null
                App.instance.userInAndroidTestList = null
                FootpathAutoSyncScheduler(App.instance).cancel("Logging out")
                // Waits one second after cleanup before navigating, so the loading state stays
                // visible that long.
                delay(1000)
                withContext(Dispatchers.Main) {
                    val intent = Intent(lordezaActivity, OnboardingWizardActivity::class.java)
                    // CLEAR_TASK with NEW_TASK drops every activity in the task, so Back cannot
                    // return to signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    lordezaActivity.startActivity(intent)
                    lordezaActivity.finish()
                }
            }
        }
    }
}
