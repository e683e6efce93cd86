/*
 * Performs a backward page change. It captures the faded title's y and the content layout's y and
 * height, then prepares the fragment's currentSignUpPage. It posts to the title view, so that the
 * new positions are read after relayout and passed to animateToPage together with the old ones.
 */
package com.lordeza.pioneer.training_plans

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordeza.pioneer.R

/**
 * GoToPreviousPageRunnable records the current layout positions, prepares
 * the current sign-up page and, once it has been laid out, animates back to it.
 */
internal class GoToPreviousPageRunnable(
    private val fragment: TrainingPlanChooseFragment
) : Runnable {
    override fun run() {
        val oldFadedTitleY = fragment.requireView().findViewById<View>(R.id.signupTitleFaded).y
        val oldContentLayoutY = fragment.requireView().findViewById<ConstraintLayout>(R.id.contentLayout).y
        val oldContentHeight = fragment.requireView().findViewById<ConstraintLayout>(R.id.contentLayout).height

        fragment.preparePageAnimation(fragment.currentSignUpPage)

        fragment.requireView().findViewById<View>(R.id.signupTitle).post {
            // Unlike AdvanceToPageRunnable, this leaves originalStepperX unchanged and passes true
            // as animateToPage's last argument.
            fragment.animateToPage(
                fragment.currentSignUpPage, oldFadedTitleY, oldContentLayoutY, oldContentHeight,
                fragment.requireView().findViewById<View>(R.id.signupTitleFaded).y,
                fragment.requireView().findViewById<ConstraintLayout>(R.id.contentLayout).y,
                fragment.requireView().findViewById<ConstraintLayout>(R.id.contentLayout).height,
                true
            )
        }
    }
}
