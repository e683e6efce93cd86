/*
 * Builds and shows a dialog asking the user to pair a pod, where only the positive button opens
 * PairLordezaWizardActivity.
 */
package com.lordeza.pioneer

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.wizard.pair_lordeza.PairLordezaWizardActivity

fun MainActivity.showPairPodDialog() {
    // pair pod first
    val builder = AlertDialog.Builder(this)
    builder.setTitle(R.string.please_pair_pod)
    builder.setMessage(R.string.please_pair_pod_for_correct_data)
    builder.setPositiveButton(R.string.action_pair) { _, _ ->
        startActivity(Intent(this, PairLordezaWizardActivity::class.java))
    }
    // The empty handler relies on AlertDialog closing itself when any button is clicked.
    builder.setNeutralButton(R.string.action_cancel) { _, _ -> }
    builder.show()
}
