/*
 * Hosts the library picker with the app bar hidden, and forwards the LIBRARY_ID extra it was
 * started with into the fragment's arguments, defaulting to -1 when absent.
 */
package com.lordeza.pioneer.training_plans.createflow.selectlib

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.gone

class SelectLibraryActivity : LordezaActivity() {


    override fun createInitialFragment(): Fragment {
        return SelectLibraryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lordezaActivityBinding.appBarLayout.gone()
        // Replaces any existing arguments with a fresh Bundle, so LIBRARY_ID is the only value the
        // fragment receives here.
        initialFragment.arguments = Bundle()
        initialFragment.arguments?.putLong(SelectLibraryFragment.LIBRARY_ID, intent.getLongExtra(SelectLibraryFragment.LIBRARY_ID, -1L))
    }
}
