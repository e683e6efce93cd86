/*
 * Lists the exercise types, each tying a service identifier to a display string and an icon
 * resource. The companion lookup turns a service identifier back into its type and returns null
 * when nothing matches.
 */
package com.lordeza.pioneer.model.trainingplan

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.equalsIgnoreCase

/**
 * Define enum to group all the possible exercise types
 */
enum class ExerciseType(val serviceId: String, @StringRes val stringRes: Int, @DrawableRes val drawableRes: Int) {
    DRILL("drill", R.string.exercise_type_drill, R.drawable.ic_drills),
    CROSS_TRAINING("cross-training", R.string.exercise_type_cross_training, R.drawable.ic_cross_train),
    STRENGTH("strength", R.string.exercise_type_strength, R.drawable.ic_strength),
    STRETCH("stretch", R.string.exercise_type_stretch, R.drawable.ic_stretching),
    PLYOMETRICS("plyometrics", R.string.exercise_type_plyometrics, R.drawable.ic_plyometrics),
    /**
     * OTHER uses the shared title_other string instead of an exercise_type one.
     */
    OTHER("other", R.string.title_other, R.drawable.ic_other_exercise);

    companion object {
        /**
         * Scans the entries in declaration order with the equalsIgnoreCase extension and returns
         * the first match, so serviceIds must stay distinct.
         */
        fun getSupplementTypeByServiceIdentifier(identifier: String? = null): ExerciseType? {
            return values().firstOrNull {
                it.serviceId.equalsIgnoreCase(identifier)
            }
        }
    }
}
