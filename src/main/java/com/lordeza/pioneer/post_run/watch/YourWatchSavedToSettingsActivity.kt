/*
 * Hosts the post-run watch screens: it picks the fragment from the intent and prepares the view
 * model that those fragments share. JSON extras are parsed with the app's Gson into the apparel
 * watch, the watch info and a brand taken from the manufacturer. If the watch info is missing or
 * fails to parse, the activity finishes before any fragment is created.
 */
package com.lordeza.pioneer.post_run.watch

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.model.ApparelWatch
import com.lordeza.pioneer.model.activity.ActivityDetailWatchInfo
import com.lordeza.pioneer.wizard.watch_setup.SearchWatchModelFragmentViewModel
import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizard

class YourWatchSavedToSettingsActivity: LordezaActivity() {

    companion object {
        /**
         * Intent extra keys: APPAREL_WATCH and WATCH_INFO carry JSON strings, and ACTIVITY_ID
         * carries a long.
         */
        const val APPAREL_WATCH = "APPAREL_WATCH"
        const val WATCH_INFO = "WATCH_INFO"
        const val ACTIVITY_ID = "ACTIVITY_ID"
    }

    override fun createInitialFragment(): Fragment {
        // A null, empty or whitespace-only apparel watch extra sends the user to the custom-input
        // form; any other value shows the saved confirmation.
        return if (intent.getStringExtra(APPAREL_WATCH).isNullOrBlank()) {
            InputACustomWatchFragment()
        } else {
            YourWatchSavedToSettingsFragment()
        }
    }

    lateinit var viewModel: SearchWatchModelFragmentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Scoped to this activity, so each fragment's ViewModelProvider(requireActivity()) call
        // returns this same instance with these fields already set.
        viewModel = ViewModelProvider(this).get(SearchWatchModelFragmentViewModel::class.java)

        viewModel.apparelWatch =  App.instance.gson.fromJson(intent.getStringExtra(APPAREL_WATCH), ApparelWatch::class.java)
        val watchInfoJson = intent.getStringExtra(WATCH_INFO) ?: run {
            finish()
            return
        }

        try {
            val watchInfo = App.instance.gson.fromJson(watchInfoJson, ActivityDetailWatchInfo::class.java)
            // The brand stays null when the watch info or its manufacturer is null.
            viewModel.brand = watchInfo?.manufacturer?.let { WatchSetupWizard.Brand.getBrandFromString(it) }
            viewModel.watchInfo = watchInfo
        } catch (e: Exception) {
            finish()
            return
        }

        // Initialize the default fragment after modifying the view model
        super.onCreate(savedInstanceState)

        // Lastly, hide the toolbar
        hideToolbar()
    }
}
