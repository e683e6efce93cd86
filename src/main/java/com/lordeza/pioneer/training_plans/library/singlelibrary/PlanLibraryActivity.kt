/*
 * Hosts PlanLibraryFragment for one plan library. On creation it logs an analytics event when a
 * library id was passed, hides the app bar, and copies the library id and a word-capitalized title
 * from the launching intent into the fragment's arguments.
 */
package com.lordeza.pioneer.training_plans.library.singlelibrary

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.Event
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.EventProperty

class PlanLibraryActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return PlanLibraryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val libraryId : String? = intent.getStringExtra("LIBRARY_ID")

        libraryId?.let {
            App.analytics.logEvent(
                Event.TrainingPlanLibraryOpened,
                listOf(EventProperty.TrainingPlanLibraryId.id to it)
            )
        }

        lordezaActivityBinding.apply {
            appBarLayout.gone()
        }

        // A missing LIBRARY_ID is still put into the arguments as null, while the analytics event
        // above is skipped for it.
        initialFragment.arguments = Bundle().apply {
            putString("LIBRARY_ID", libraryId)
            putString("TITLE",
                intent.getStringExtra("TITLE")?.capitalizeWords()
            )
        }
    }
}
