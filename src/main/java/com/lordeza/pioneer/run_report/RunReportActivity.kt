/*
 * Opens the run report screen without a toolbar, passing the run id and manual-activity flag from
 * the launching intent into the report fragment's arguments.
 */
package com.lordeza.pioneer.run_report

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.addArguments

class RunReportActivity: LordezaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }

    override fun createInitialFragment(): Fragment {
        val runId = intent.getLongExtra("RUN_ID", -1)

        // A missing flag reads as false, and unlike the run id it is always forwarded.
        val manualActivityData = intent.getBooleanExtra("MANUAL_ACTIVITY_DATA", false)

        return RunReportFragmentNewDesign().addArguments {
            // -1 means no run id was passed in
            if (runId != -1L) {
                putLong("RUN_ID", runId)
            }

            putBoolean("MANUAL_ACTIVITY_DATA", manualActivityData)
        }
    }
}
