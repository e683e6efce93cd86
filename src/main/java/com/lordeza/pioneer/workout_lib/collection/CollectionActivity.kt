/*
 * Hosts a CollectionFragment with the app bar hidden. It passes the COLLECTION_ID and TITLE intent
 * extras to the fragment as arguments after the base onCreate has run.
 */
package com.lordeza.pioneer.workout_lib.collection

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.gone

class CollectionActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return CollectionFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lordezaActivityBinding.appBarLayout.gone()
        // Both values are copied even if the extra is missing, in which case the argument holds
        // null.
        initialFragment.arguments = Bundle()
        initialFragment.arguments?.putString("COLLECTION_ID", intent.getStringExtra("COLLECTION_ID"))
        initialFragment.arguments?.putString("TITLE", intent.getStringExtra("TITLE"))
    }
}
