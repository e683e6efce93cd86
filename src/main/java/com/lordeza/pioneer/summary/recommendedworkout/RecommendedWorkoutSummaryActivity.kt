/*
 * Hosts a RecommendedWorkoutSummaryFragment with the app bar hidden and passes the launching
 * intent's WORKOUT_ID and TITLE extras to it as arguments.
 */
package com.lordeza.pioneer.summary.recommendedworkout

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.gone

class RecommendedWorkoutSummaryActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return RecommendedWorkoutSummaryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lordezaActivityBinding.appBarLayout.gone()
        // Replaces any existing arguments with a fresh Bundle.
        initialFragment.arguments = Bundle()
        // A missing WORKOUT_ID extra is passed on as -1, and a missing TITLE as null.
        initialFragment.arguments?.putLong("WORKOUT_ID", intent.getLongExtra("WORKOUT_ID", -1L))
        initialFragment.arguments?.putString("TITLE", intent.getStringExtra("TITLE"))
    }
}
