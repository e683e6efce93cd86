/*
 * Hosts the pairing flow: it starts on the activation step and creates the view model that the
 * step fragments share.
 */
package com.lordeza.pioneer.settings.duopairing

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.base.LordezaActivity

class DuoPodPairingActivity : LordezaActivity() {

    lateinit var viewModel: DuoPodViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created in onCreate, so fragments that request the view model from this activity get
        // this same instance.
        viewModel = ViewModelProvider(this).get(DuoPodViewModel::class.java)
    }

    override fun createInitialFragment(): Fragment {
        return DuoActivateLordezaFragment()
    }
}
