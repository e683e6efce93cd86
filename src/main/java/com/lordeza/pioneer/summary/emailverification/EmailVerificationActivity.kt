/*
 * Hosts the email verification flow: it supplies EmailVerificationFragment as the initial fragment
 * and hides the toolbar.
 */
package com.lordeza.pioneer.summary.emailverification

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class EmailVerificationActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment = EmailVerificationFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hidden only after super.onCreate has run the base activity's creation.
        hideToolbar()
    }
}
