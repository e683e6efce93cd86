/*
 * Hosts the reset-CP flow with ResetCpFragment as the first fragment and hides the toolbar after
 * the base onCreate.
 */
package com.lordeza.pioneer.getstarted.v2.fromcpview

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.getstarted.v2.GettingStartedViewModel

class ResetCpActivity : LordezaActivity() {
    /**
     * Reading this before it has been assigned throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: GettingStartedViewModel

    override fun createInitialFragment(): Fragment {
        return ResetCpFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
