/*
 * Shows the speed-up-to-target-power step in the second card, then refreshes overlay and info and
 * resets the powerometer progress to zero.
 */
package com.lordeza.pioneer.run

import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.run.calibration.CalibrationStep

internal fun RunRecordFragment.showSpeedUpStep(workout: Workout?) {
    // A null workout counts as not a treadmill workout.
    fragmentRunBinding.liveCurrentNextCardSplit.changeSecondCardContent(
        CalibrationStep.SPEED_UP_TO_TARGET_POWER,
        workout?.isTreadmillWorkout == true
    )
    //Update the workout target overlay UI
    showHideWorkoutOverlay()
    setupWorkoutInfo()
    fragmentRunBinding.powerometerMotionLayout.setProgress(0f)

}
