/*
 * Hosts the library screen: it starts a LibraryFragment, hides the shared app bar and passes on
 * the library id it was launched with.
 */
package com.lordeza.pioneer.workout_lib.library

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.gone

class LibraryActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return LibraryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lordezaActivityBinding.appBarLayout.gone()

        // The id is copied from the intent into fresh arguments; if the extra is missing, null is
        // stored and the fragment observes nothing.
        initialFragment.arguments = Bundle()
        initialFragment.arguments?.putString(LibraryFragment.LIBRARY_ID, intent.getStringExtra(LibraryFragment.LIBRARY_ID))
    }
}
