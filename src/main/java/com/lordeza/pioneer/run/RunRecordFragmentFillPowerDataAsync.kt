package com.lordeza.pioneer.run

import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.model.Workout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * Shows the power as the big number and moves the gauge to the power's place against the
 * segment's target range, in eight steps of 80 ms. RPE segments show their effort under the
 * number. Without the gauge (paused data) the progress is reset and nothing is animated.
 */
internal suspend fun fillPowerDataAsync(
    segment: Workout.Segment?,
    fragment: RunRecordFragment,
    currentPower: Int?,
    displayGagePower: Boolean,
    cp: Float?
) = with(fragment) {
    val power = currentPower ?: 0
    val newProgress = segment?.let {
        val target = it.getTargetValue(cp).toFloat()
        val minTarget = it.getMinTargetValue(cp)?.toFloat()
            ?: (target - RunRecordFragment.PADDING_TO_LET_USER_STABLISH_POWER)
        val maxTarget = it.getMaxTargetValue(cp)?.toFloat()
            ?: (target + RunRecordFragment.PADDING_TO_LET_USER_STABLISH_POWER)
        // The gauge edges stay at least MIN_EDGES_GAUGE_POWER_RANGE away from the target range.
        val edge = max(RunRecordFragment.MIN_EDGES_GAUGE_POWER_RANGE, maxTarget - minTarget)
        when {
            power < minTarget -> getLowerPartCircleProgress(minTarget, power, minTarget - edge)
            power > maxTarget -> getUpperPartCircleProgress(maxTarget + edge, maxTarget, power)
            else -> getCenterPartCircleProgress(maxTarget, minTarget, power)
        }
    } ?: 0f

    val currentProgress = withContext(Dispatchers.Main) {
        if (!isAdded) return@withContext null
        fillPowerDataBigNumber(currentPower, displayGagePower)
        if (segment?.intensityType == Workout.Segment.IntensityType.RPE) {
            fillPowerDataRpeText(segment.getTargetText(cp, getNonNullContext()))
        } else {
            clearBelowTextFirst()
        }
        oldPowerometerProgress()
    } ?: return@with

    if (!displayGagePower || currentProgress == newProgress) return@with

    val delta = (newProgress - currentProgress) / 8
    val iterProgress = Ref.FloatRef().apply { element = currentProgress }
    repeat(8) {
        iterProgress.element += delta
        withContext(Dispatchers.Main) {
            if (isAdded) setPowerometerProgress(iterProgress)
        }
        delay(80)
    }
}
