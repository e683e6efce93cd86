package com.lordeza.chart.util

import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class AxisForceLabelsDistanceToGranularity {

    companion object {

        /**
         * This calculates the values for forced labels:
         * - starts at the first multiple of the granularity at or above the rounded min value
         * - steps by the granularity until past the max value
         * - keeps only every n-th value, so that no more than about 1.5 times the label count remain
         * @param min the minimum value of the axis
         * @param max the maximum value of the axis
         *
         * @return the calculated floatArray of the label values
         */
        fun getCorrectEntriesForForcedLabels(
            xAxis: LordezaChartXAxis,
            min: Float,
            max: Float
        ): FloatArray {
            return getCorrectEntriesForForcedLabels(
                xAxis.granularity,
                xAxis.requiresEvenStartValue,
                xAxis.labelCount,
                min,
                max
            )
        }

        fun getCorrectEntriesForForcedLabels(
            yAxis: LordezaChartYAxis,
            min: Float,
            max: Float
        ): FloatArray {
            return getCorrectEntriesForForcedLabels(
                yAxis.granularity,
                yAxis.requiresEvenStartValue,
                yAxis.labelCount,
                min,
                max
            )
        }


        fun getCorrectEntriesForForcedLabels(
            granularity: Float,
            requiresEventStartValue: Boolean,
            labelCount: Int,
            min: Float,
            max: Float
        ): FloatArray {
            // Zero granularity would make the search for a multiple below loop forever, so it
            // returns empty here. A zero-width or infinite range also returns empty.
            if (abs(min - max) <= 0.0 || abs(max - min).isInfinite() || granularity == 0f) return floatArrayOf()

            // min is rounded to an integer first. With min 3.4 and granularity 5, it rounds to 3
            // and then advances to 5.
            var valueMultiplier = min.roundToInt()
            // advance to the first multiple of the granularity
            val granularityStep = abs(granularity).toDouble()
            var currentValue = (ceil(valueMultiplier / granularityStep) * granularityStep).toFloat()
            // With start 5, max 23 and granularity 5, this is floor(3.6) = 3 further steps.
            val rawCorrectLabelCount = floor((max - currentValue) / granularity.toDouble()).toInt()

            if (rawCorrectLabelCount + 1 <= 0) {
                return floatArrayOf()
            }

            // FIRST_STEP_AT_ZERO adds one more value, so the list can end past max. From the
            // example above it holds 5, 10, 15, 20, 25.
            val correctLabelCount = rawCorrectLabelCount + FIRST_STEP_AT_ZERO + 1
            val list = mutableListOf<Float>()

            repeat(correctLabelCount) {
                list.add(currentValue)
                currentValue += granularity
            }

            var entryFilter = 1
            // Smallest stride that keeps size / stride at most 1.5 × labelCount. 10 values with
            // labelCount 4 give stride 2, because 5 ≤ 6.
            while (list.size / entryFilter > 1.5 * labelCount) {
                entryFilter += 1
            }


            // Drops the first value when its multiple of granularity is odd, e.g. 5 / 5 = 1. The
            // stride above was computed before this removal.
            if (correctLabelCount > 0 && requiresEventStartValue && (list[0] / granularity).toInt() % 2 != 0) {
                list.removeAt(0)
            }

            val modifiedList = mutableListOf<Float>()

            // Keeps every entryFilter-th value, starting at index 0.
            list.forEachIndexed { index, value ->
                val nn = if (index % entryFilter == 0) value else null
                if (nn != null ) {
                    modifiedList.add(nn)
                }
            }


            return modifiedList.toFloatArray()
        }

        private const val FIRST_STEP_AT_ZERO = 1
    }
}
