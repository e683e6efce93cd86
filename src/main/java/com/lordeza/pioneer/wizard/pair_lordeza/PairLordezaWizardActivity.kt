/*
 * Hosts PairLordezaWizard and owns the two permission launchers, whose results are forwarded to
 * callback properties that the wizard assigns before each launch. The companion provides the
 * intent extra keys and a dialog that opens this activity. When the activity is destroyed, it
 * resets BleManager's desired pod number to 0.
 */
package com.lordeza.pioneer.wizard.pair_lordeza

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.R
import com.lordeza.pioneer.wizard.WizardActivity

class PairLordezaWizardActivity : WizardActivity() {
    companion object {
        /**
         * The key's value differs from the constant's name, so both reads and writes must use this
         * constant.
         */
        const val REDIRECT_TO_GET_STARTED_ON_SUCCESS = "REDIRECT_TO_GET_STARTED"
        const val POD_INDEX = "POD_INDEX"

        /**
         * The positive button starts this activity with no extras, so later reads get a redirect
         * flag of false and a POD_INDEX of 0.
         */
        fun promptPairing(fragmentActivity: FragmentActivity) {
            AlertDialog.Builder(fragmentActivity).apply {
                setTitle(R.string.alert_title_need_pair)
                setMessage(R.string.alert_message_need_pair)
                setPositiveButton(R.string.action_pair) { d, i ->
                    fragmentActivity.startActivity(Intent(fragmentActivity, PairLordezaWizardActivity::class.java))
                }
                // The handler is empty; the dialog simply closes.
                setNeutralButton(R.string.action_cancel) { d, i ->  }
                show()
            }
        }
    }

    /**
     * Because the host is always this activity, the wizard always starts at ActivateLordezaFragment.
     */
    override val wizard = PairLordezaWizard(supportFragmentManager, this)

    /**
     * Each is reassigned by PairLordezaWizard just before its launch, replacing the previous
     * callback.
     */
    lateinit var requestPermissionCallback: (Boolean) -> Unit
    lateinit var requestPermissionsCallback: (Boolean) -> Unit

    override fun onDestroy() {
        super.onDestroy()

        //Reset to no desired pod
        BleManager.instance.desiredPodNumberToUse = 0
    }

    /**
     * Registered as property initializers so that registration happens while the activity is being
     * constructed, before it starts, as the Activity Result API requires.
     */
    val requestPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        requestPermissionCallback.invoke(it)
    }

    val requestPermissions: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            requestPermissionsCallback.invoke(
                result.values.isNotEmpty() && result.values.all {
                    it == true
                }
            )
        }
}
