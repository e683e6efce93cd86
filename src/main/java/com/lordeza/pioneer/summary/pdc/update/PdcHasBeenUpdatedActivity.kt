/*
 * Opens with a PdcHasBeenUpdatedFragment as its starting fragment and hides the toolbar once the
 * base class's onCreate has run.
 */
package com.lordeza.pioneer.summary.pdc.update

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class PdcHasBeenUpdatedActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return PdcHasBeenUpdatedFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideToolbar()
    }
}
