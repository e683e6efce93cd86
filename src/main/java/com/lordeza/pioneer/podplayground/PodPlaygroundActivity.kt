/*
 * Activity that supplies a PodPlaygroundFragment as its initial fragment and calls hideToolbar
 * only after the base onCreate has run.
 */
package com.lordeza.pioneer.podplayground

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class PodPlaygroundActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = PodPlaygroundFragment()

    override fun onCreate(savedInstanceState: Bundle?)  {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
