package com.lordeza.pioneer.run.datafieldcomputer

import org.junit.Assert.assertEquals
import org.junit.Test

class AveragingDataFieldComputerTest {

    @Test
    fun threeSecondAverageFollowsTheLastThreeSecondsAndLapAverageRestartsOnLap() {
        val threeSeconds = AveragingDataFieldComputer(AverageDurationType.THREE_SECONDS)
        val lap = AveragingDataFieldComputer(AverageDurationType.LAP)
        listOf(100.0, 200.0, 300.0, 400.0).forEach {
            threeSeconds.computeValue(it, 1.0)
            lap.computeValue(it, 1.0)
        }
        assertEquals(300.0, threeSeconds.getValue()!!, 0.001)
        assertEquals(250.0, lap.getValue()!!, 0.001)

        lap.onLap()
        lap.computeValue(500.0, 1.0)
        assertEquals(500.0, lap.getValue()!!, 0.001)
    }
}
