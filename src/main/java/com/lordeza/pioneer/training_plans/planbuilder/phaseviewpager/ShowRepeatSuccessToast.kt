/*
 * Shows the success-title toast; its delayed variant calls it inside Dispatchers.Main.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.showToast

internal fun PhaseBuilderFragment.showRepeatSuccessToast() {
    showToast(R.string.title_success)
}
