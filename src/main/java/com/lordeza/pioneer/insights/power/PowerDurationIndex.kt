package com.lordeza.pioneer.insights.power

import org.threeten.bp.Duration

// Map of an index in the chart list to the duration value
enum class PowerDurationIndex(val indexVal:Float, val duration:Duration) {

    /**
     * indexVal is a chart position, not seconds. Values must increase in declaration order because
     * getLabelValuesFor uses takeWhile.
     */
    TEN_SEC(10f, Duration.ofSeconds(10)),
    ONE_MIN(60f, Duration.ofMinutes(1)),
    FIVE_MIN(108f, Duration.ofMinutes(5)),
    TEN_MIN(168f, Duration.ofMinutes(10)),
    FIFTEEN_MIN(228f, Duration.ofMinutes(15)),
    TWENTY_MIN(288f, Duration.ofMinutes(20)),
    FOURTY_MIN(328f, Duration.ofMinutes(40)),
    ONE_HOUR(368f, Duration.ofHours(1)),
    TWO_HOUR(428f, Duration.ofHours(2)),
    THREE_HOUR(488f, Duration.ofHours(3)),
    FOUR_HOUR(500f, Duration.ofHours(4));

    companion object {
        // given the largest index of a dataset, return the chart label values to use
        fun getLabelValuesFor(maxIndex: Float): List<Float> {
            // For example, maxIndex 200 gives 10, 60, 108 and 168.
            var results = values().takeWhile { maxIndex >= it.indexVal }
            if (results.isEmpty()) {
                // if the largest index is a very low value(less than TEN_SEC), always show some values
                results = values().takeWhile { it.indexVal <= ONE_HOUR.indexVal }
            }
            return results
                .map { it.indexVal }
        }
    }
}
