package com.lordeza.pioneer.analysis.filter.create

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.analysis.filter.CreateAnalysisFilterFragment
import com.lordeza.pioneer.base.LordezaActivity

/**
 * Hosts the create-filter screen of the Analysis tab; started by RunFilterFragment.
 */
class CreateAnalysisFilterActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = CreateAnalysisFilterFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
