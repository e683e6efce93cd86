/*
 * Hosts the completion fragment with the toolbar hidden. The companion builds the Intent with a
 * completion-type extra. It starts the activity through the given launcher when there is one, so
 * the fragment's result reaches the caller. With no launcher it uses a plain startActivity.
 */
package com.lordeza.pioneer.getstarted.v2.congratscpready

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.base.LordezaActivity

class GetStartedWorkoutsCompletedActivity: LordezaActivity() {
    companion object {
        /**
         * Key for the enum extra; an enum is Serializable, so putExtra stores it as such.
         */
        const val GET_STARTED_COMPLETED_TYPE = "GET_STARTED_COMPLETED_TYPE"
        fun startActivity(
            getStartedCompletedType: GetStartedCompletedType,
            fragmentActivity: FragmentActivity,
            activityResultLauncher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(fragmentActivity, GetStartedWorkoutsCompletedActivity::class.java)
            intent.putExtra(GET_STARTED_COMPLETED_TYPE, getStartedCompletedType)
            // Only this path gets the result set by the continue button back; plain startActivity
            // discards it.
            activityResultLauncher?.let {
                it.launch(intent)
            } ?: run {
                fragmentActivity.startActivity(intent)
            }
        }
    }
    override fun createInitialFragment(): Fragment {
        // The same fragment is returned whichever completion type was passed.
        return GetStartedCompletedNoTrainingPlanFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
