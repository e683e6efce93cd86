/*
 * Defines training plan menu actions, each with a label string and a text color.
 */
package com.lordeza.pioneer.settings.trainingplans

import com.lordeza.pioneer.R

enum class TrainingPlanMenuItem(val displayStringRes: Int, val textColor: Int = R.color.colorWhite) {

    PAUSE(R.string.action_pause),
    RESUME(R.string.action_resume),
    DELETE(R.string.action_delete, R.color.colorRed);

    companion object {

        /**
         * Paused gives RESUME and DELETE; not paused gives PAUSE and DELETE, in declaration order.
         */
        fun getCorrectMenuOptions(isPaused: Boolean): List<TrainingPlanMenuItem> {
            return values().filter {
                ((isPaused && it != PAUSE) || (!isPaused && it != RESUME))
            }
        }
    }
}
