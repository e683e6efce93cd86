/*
 * Shows the critical-power value passed in the arguments and returns to the previous screen when
 * Continue is tapped.
 */
package com.lordeza.pioneer.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentCriticalPowerUpdatedBinding

class CriticalPowerUpdatedFragment : LordezaFragment() {

    private lateinit var fragmentCriticalPowerUpdatedBinding: FragmentCriticalPowerUpdatedBinding


    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // The binding is attached straight to the container supplied by the base fragment.
        fragmentCriticalPowerUpdatedBinding =
            FragmentCriticalPowerUpdatedBinding.inflate(
                layoutInflater, viewContainer, true
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument bundle or "cp" entry shows 0.
        fragmentCriticalPowerUpdatedBinding.cpValue.text =
            (arguments?.getInt("cp") ?: 0).toString()

        fragmentCriticalPowerUpdatedBinding.btnContinue.setOnClickListener {
            // Continue reuses the activity's back handling rather than navigating to a fixed
            // destination.
            activity?.onBackPressed()
        }
    }
}
