/*
 * Each mode decides what a day cell summarises. It supplies a number taken from a planned workout
 * or from a completed run, a fixed ceiling for that number, and a colour resolved through
 * ColorUtil. Callers pick the overload that matches their data. Default returns 0.0 for every
 * value and ceiling, so it has nothing to scale.
 */
package com.lordeza.pioneer.model

import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.ColorUtil

enum class DayCellDisplayMode {

    Default {
        override fun summaryValue(workout: UserWorkoutInfo): Double {
            return 0.0
        }

        override fun summaryValue(runSummary: RunSummary): Double {
            return 0.0
        }

        override fun maxValue(): Double {
            return 0.0
        }

        override fun color(): Int {
            return ColorUtil.getColor(R.color.colorBlue)
        }
    },
    Stress {
        override fun summaryValue(workout: UserWorkoutInfo): Double {
            return workout.stress
        }

        override fun summaryValue(runSummary: RunSummary): Double {
            return runSummary.stress
        }

        override fun maxValue(): Double {
            return 150.0
        }

        override fun color(): Int {
            return ColorUtil.getColor(R.color.colorLordezaOrange)
        }
    },
    Distance {
        // Planned workouts supply no distance here, so only completed runs contribute a figure in
        // this mode.
        override fun summaryValue(workout: UserWorkoutInfo): Double {
            return 0.0
        }

        override fun summaryValue(runSummary: RunSummary): Double {
            return runSummary.distance
        }

        override fun maxValue(): Double {
            return 32000.0
        }

        override fun color(): Int {
            return ColorUtil.getColor(R.color.colorBlue)
        }
    },
    Duration {
        override fun summaryValue(workout: UserWorkoutInfo): Double {
            // The planned duration is converted to Double to match the run-based overload.
            return workout.duration.toDouble()
        }

        override fun summaryValue(runSummary: RunSummary): Double {
            // Completed runs are measured by moving time.
            return runSummary.movingTime
        }

        override fun maxValue(): Double {
            return 10800.0
        }

        override fun color(): Int {
            return ColorUtil.getColor(R.color.colorGreen)
        }
    };

    abstract fun summaryValue(workout: UserWorkoutInfo): Double

    abstract fun summaryValue(runSummary: RunSummary): Double

    /**
     * This is a fixed ceiling for each mode; Default returns 0.0 here rather than a positive
     * value.
     */
    abstract fun maxValue(): Double

    abstract fun color(): Int
}
