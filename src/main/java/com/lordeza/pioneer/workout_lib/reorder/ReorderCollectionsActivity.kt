package com.lordeza.pioneer.workout_lib.reorder

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.gone

class ReorderCollectionsActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = ReorderCollectionsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, which sets up lordezaActivityBinding; this screen shows no app
        // bar.
        lordezaActivityBinding.appBarLayout.gone()
    }
}
