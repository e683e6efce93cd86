/*
 * Performs a forward page change in two phases. It first captures the faded title's y and the
 * content layout's y and height, then has the fragment prepare the new page. It posts the rest to
 * the title view, so that it runs later on the UI thread after the prepared page is laid out. The
 * posted step reads the new positions and passes old and new positions to animateToPage.
 */
package com.lordeza.pioneer.training_plans

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordeza.pioneer.R

/**
 * An AdvanceToPageRunnable records the current layout positions, prepares
 * the new page and, once it has been laid out, animates to it.
 */
internal class AdvanceToPageRunnable(
    private val fragment: TrainingPlanChooseFragment,
    private val newPage: TrainingPlanChooseFragment.SignUpPage
) : Runnable {
    override fun run() {
        // These three values must be read before preparePageAnimation changes the layout, because
        // they are the animation's start points.
        val oldFadedTitleY = fragment.requireView().findViewById<View>(R.id.signupTitleFaded).y
        val oldContentLayoutY = fragment.requireView().findViewById<ConstraintLayout>(R.id.contentLayout).y
        val oldContentHeight = fragment.requireView().findViewById<ConstraintLayout>(R.id.contentLayout).height

        fragment.preparePageAnimation(newPage)

        fragment.requireView().findViewById<View>(R.id.signupTitle).post {
            // AnimateValueChangeRunnable uses this resting x to place the stepper values, so it is
            // refreshed after the new layout.
            fragment.originalStepperX =
                fragment.requireView().findViewById<View>(R.id.stepperView).findViewById<TextView>(R.id.valueText).x
            fragment.animateToPage(
                newPage, oldFadedTitleY, oldContentLayoutY, oldContentHeight,
                fragment.requireView().findViewById<View>(R.id.signupTitleFaded).y,
                fragment.requireView().findViewById<ConstraintLayout>(R.id.contentLayout).y,
                fragment.requireView().findViewById<ConstraintLayout>(R.id.contentLayout).height
            )
        }
    }
}
