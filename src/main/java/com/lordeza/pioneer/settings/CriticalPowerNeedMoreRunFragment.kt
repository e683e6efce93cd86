package com.lordeza.pioneer.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentCriticalPowerNeedMoreRunBinding

/**
 * Shown after a critical power update that gave no CP yet: more runs are needed.
 */
class CriticalPowerNeedMoreRunFragment : LordezaFragment() {

    private lateinit var fragmentCriticalPowerNeedMoreRunBinding: FragmentCriticalPowerNeedMoreRunBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentCriticalPowerNeedMoreRunBinding =
            FragmentCriticalPowerNeedMoreRunBinding.inflate(
                layoutInflater, viewContainer, true
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentCriticalPowerNeedMoreRunBinding.msg.text = getString(R.string.cp_status_need_more_run)

        fragmentCriticalPowerNeedMoreRunBinding.btnContinue.setOnClickListener {
            // Continue acts like Back and does nothing once the fragment is detached.
            activity?.onBackPressed()
        }
    }
}
