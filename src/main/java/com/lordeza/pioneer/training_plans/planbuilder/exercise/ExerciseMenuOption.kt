/*
 * Lists the actions of an exercise menu and chooses which ones to show for an exercise's done
 * state. getAvailableOptions keeps declaration order and drops both mark actions while the
 * supplement-as-completed flag is off. It then keeps only the mark action that fits isDone, so
 * with the flag on and isDone true it returns MARK_AS_UNDONE, RESCHEDULE and DELETE.
 */
package com.lordeza.pioneer.training_plans.planbuilder.exercise

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.FeatureFlag
import com.lordeza.pioneer.R

enum class ExerciseMenuOption(val identifier: Int, @StringRes val menuDisplayString: Int, @ColorRes val colorRes: Int? = null){
    /**
     * Both mark actions share identifier 0, and the second filter never returns them together.
     */
    MARK_AS_DONE(0,R.string.action_mark_as_done),
    MARK_AS_UNDONE(0,R.string.action_mark_as_undone),
    RESCHEDULE(1,R.string.action_reschedule),
    DELETE(2,R.string.action_delete,R.color.colorRed);

    companion object{
        fun getAvailableOptions(isDone: Boolean): List<ExerciseMenuOption> {
            return values()
                .filter {
                    if (FeatureFlag.IS_SUPPLEMENT_AS_COMPLETED_ENABLED.isEnabled) {
                        true
                    } else {
                        it != MARK_AS_DONE && it != MARK_AS_UNDONE
                    }
                }
                .filter{
                    when (it) {
                        MARK_AS_DONE -> !isDone
                        MARK_AS_UNDONE -> isDone
                        else -> true
                    }
                }
        }
    }
}
