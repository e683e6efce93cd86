/*
 * Shows a treadmill introduction dialog whose layout is inflated into the base dialog's container.
 * Its continue button only dismisses the dialog.
 */
package com.lordeza.pioneer.workoutbuilder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.databinding.FragmentTreadmillIntroductionBinding
import com.lordeza.pioneer.extensions.setLordezaOnClickListener

class TreadmillWorkoutIntroduction: LordezaDialogFragment() {

    private lateinit var treadmillIntroductionBinding: FragmentTreadmillIntroductionBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        treadmillIntroductionBinding = FragmentTreadmillIntroductionBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        treadmillIntroductionBinding.continueButton.setLordezaOnClickListener {
            // State loss is allowed so that dismissing does not throw when the click lands after
            // the host has saved its state.
            dismissAllowingStateLoss()
        }
    }
}
