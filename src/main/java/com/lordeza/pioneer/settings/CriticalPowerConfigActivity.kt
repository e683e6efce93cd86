/*
 * Shows the critical power detail screen and handles its callbacks. A recalculation request opens
 * a calculator dialog, while the zone, notification-permission, need-more-runs and updated-CP
 * events each navigate to a fragment. When the calculator finishes, the stored auto flag refreshes
 * the initial fragment, but only if it is a CriticalPowerConfigFragment.
 */
package com.lordeza.pioneer.settings

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.summary.criticalpower.CPConfigListener
import com.lordeza.pioneer.summary.criticalpower.CriticalPowerDetailFragment
import com.lordeza.pioneer.util.Util

class CriticalPowerConfigActivity: LordezaActivity(),
    CPConfigListener, CriticalPowerCalculateFragment.OnCPCalculatorListener {

    /**
     * Set in onCreate and scoped to this activity, so reading it before onCreate throws.
     */
    lateinit var viewModel: CriticalPowerConfigViewModel

    /**
     * Lazy, so each of these fragments is built on first navigation and the same instance is
     * reused afterwards.
     */
    private val mPowerZonesConfigFragment by lazy {
        PowerZonesConfigFragment()
    }

    private val mNotificationPermCheckFragment by lazy {
        PushNotificationPermCheckFragment()
    }

    private val mCriticalPowerNeedMoreRunFragment by lazy {
        CriticalPowerNeedMoreRunFragment()
    }

    override fun createInitialFragment(): Fragment {
        return CriticalPowerDetailFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(CriticalPowerConfigViewModel::class.java)
        hideToolbar()
    }

    override fun onRecalculate() {
        Util.displayDialogFragment(
            supportFragmentManager,
            CriticalPowerCalculateFragment(),
            "cp_calculate_fragment"
        )
    }

    override fun onCPCalculationDone() {
        // Defaults to false when the key is missing. The UI mode is set before the values are
        // reset or updated.
        val isAuto = App.prefs.getBoolean("user_cp_auto", false)
        (initialFragment as? CriticalPowerConfigFragment)?.updateUIElement(isAuto)
        (initialFragment as? CriticalPowerConfigFragment)?.resetOrUpdateUIValues()
    }

    override fun onEditZones() {
        navigateToFragment(mPowerZonesConfigFragment)
    }

    override fun onRequestNotificationPerm() {
        navigateToFragment(mNotificationPermCheckFragment)
    }

    override fun onShowCPNeedMoreRun() {
        navigateToFragment(mCriticalPowerNeedMoreRunFragment)
    }

    /**
     * A new fragment is built on each call and receives cp under the "cp" argument key.
     */
    override fun onShowUpdatedCP(cp: Int) {
        val bundle = Bundle()
        bundle.putInt("cp", cp)
        val fragment = CriticalPowerUpdatedFragment()
        fragment.arguments = bundle
        navigateToFragment(fragment)
    }

}
