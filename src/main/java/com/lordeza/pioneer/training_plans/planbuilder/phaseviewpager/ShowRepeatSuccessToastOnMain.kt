/*
 * Shows the success-title toast without switching threads itself; its delayed variant moves to
 * Dispatchers.Main first.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.showToast

internal fun PhaseBuilderFragment.showRepeatSuccessToastOnMain() {
    showToast(R.string.title_success)
}
