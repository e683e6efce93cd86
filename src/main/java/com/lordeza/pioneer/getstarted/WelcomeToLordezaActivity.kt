package com.lordeza.pioneer.getstarted

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

/**
 * Shows WelcomeToLordezaFragment full screen, with the toolbar hidden after the base setup.
 */
class WelcomeToLordezaActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return WelcomeToLordezaFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
