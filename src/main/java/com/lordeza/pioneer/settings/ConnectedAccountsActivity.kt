/*
 * Shows ConnectedAccountsFragment as the first screen without a toolbar. On back press it closes
 * the activity, and it also removes the task when that fragment's shouldFinishAppOnBackPressed
 * flag is set.
 */
package com.lordeza.pioneer.settings

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class ConnectedAccountsActivity: LordezaActivity() {
    companion object {
        const val WELCOME_FLOW = "WELCOME_FLOW"
    }

    override fun createInitialFragment(): Fragment {
        return ConnectedAccountsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        (this.initialFragment as? ConnectedAccountsFragment)?.let { fragment ->
            if (fragment.shouldFinishAppOnBackPressed) {
                finishAndRemoveTask()
            }
        }
        // This runs on every back press, including after finishAndRemoveTask.
        finish()
    }
}
