/*
 * Animates one stepper value change with two overlapping TextViews. valueText2 takes over the old
 * text and slides away, while valueText gets the new value and slides in to the resting x. Both
 * views are first snapped to their start states with zero-duration animations, and then the
 * visible animations run. When the incoming animation ends, it clears stepperIsAnimating and
 * starts the oldest entry of stepperAnimationQueue, so queued changes play one after another.
 */
package com.lordeza.pioneer.training_plans

import android.view.View
import android.widget.TextView
import com.lordeza.pioneer.R

/**
 * AnimateValueChangeRunnable slides the stepper's old value out and the new
 * value in, then starts the next queued stepper animation, if any.
 */
internal class AnimateValueChangeRunnable(
    private val fragment: TrainingPlanChooseFragment,
    private val stepperAnimation: TrainingPlanChooseFragment.StepperAnimation,
    private val translation: Float,
    private val scale: Float,
    private val duration: Long,
    private val delay: Long
) : Runnable {
    override fun run() {
        // This value is read once, so every position in this run shares the same resting x.
        val originalStepperX: Float = fragment.originalStepperX

        //get ready
        val valueText2TextView =
            fragment.requireView().findViewById<View>(R.id.stepperView).findViewById<TextView>(R.id.valueText2)
        valueText2TextView.visibility = View.VISIBLE
        // The order matters: the old text must be copied into valueText2 before valueText is
        // overwritten with the new value.
        fragment.requireView().findViewById<View>(R.id.stepperView).findViewById<TextView>(R.id.valueText2).text =
            fragment.requireView().findViewById<View>(R.id.stepperView).findViewById<TextView>(R.id.valueText).text
        fragment.requireView().findViewById<View>(R.id.stepperView).findViewById<TextView>(R.id.valueText).text =
            stepperAnimation.value.toString()
        // valueText2 now shows the old value exactly where valueText displayed it, at full opacity
        // and scale.
        fragment.requireView().findViewById<View>(R.id.stepperView).findViewById<TextView>(R.id.valueText2)
            .animate()
            .alpha(1f)
            .x(originalStepperX)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(0)
            .setDuration(0)
            .start()
        // The start offset depends on two flags. With increase true and end false, increase xor
        // end is true, so the new value starts at originalStepperX + translation while the old one
        // leaves toward originalStepperX - translation. With end also true, both use the minus
        // side.
        fragment.requireView().findViewById<View>(R.id.stepperView).findViewById<TextView>(R.id.valueText)
            .animate()
            .alpha(0f)
            .x(
                originalStepperX + if (stepperAnimation.increase xor stepperAnimation.end) translation else -translation
            )
            .scaleX(scale)
            .scaleY(scale)
            .setStartDelay(0)
            .setDuration(0)
            .start()

        //animate old text to far side
        fragment.requireView().findViewById<View>(R.id.stepperView).findViewById<TextView>(R.id.valueText2)
            .animate()
            .alpha(0f)
            .x(
                originalStepperX + if (stepperAnimation.increase) -translation else translation
            )
            .scaleX(scale)
            .scaleY(scale)
            .setStartDelay(0)
            .setDuration(duration)
            .start()
        //animate new text to center
        fragment.requireView().findViewById<View>(R.id.stepperView).findViewById<TextView>(R.id.valueText)
            .animate()
            .alpha(1f)
            .x(originalStepperX)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(delay)
            .setDuration(duration)
            .withEndAction {
                // The flag is cleared before the next queued animation is started. The isNotEmpty
                // check keeps first() from throwing on an empty queue.
                fragment.stepperIsAnimating = false
                if (fragment.stepperAnimationQueue.isNotEmpty()) {
                    val nextAnimation = fragment.stepperAnimationQueue.first()
                    fragment.stepperAnimationQueue.remove(nextAnimation)
                    fragment.animateValueChange(nextAnimation)
                }
            }
            .start()

    }
}
