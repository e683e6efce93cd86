package com.lordeza.ble

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BleParserTest {

    @Test
    fun scanRecordAfterMarkerGivesBatteryFlagsSessionsAndAntId() {
        // length/type bytes, then AA AA, ANT[1], battery 87, flags running|footpath|0x3, sessions low 0x10, weight 70, ANT[0]
        val record = byteArrayOf(0x09, 0xFF.toByte(), 0xAA.toByte(), 0xAA.toByte(), 0x12, 87, 0xC3.toByte(), 0x10, 70, 0x34)
        val result = BleParser.parseScanRecord(record)
        assertEquals(87, result.batteryLevel)
        assertTrue(result.isRunning)
        assertTrue(result.hasFootpath)
        assertEquals(3 * 256 + 16, result.sessionCount)
        assertEquals(70, result.weight)
        assertEquals(0x12.toByte(), result.ant1)
        assertEquals(0x34.toByte(), result.ant0)
    }

    @Test
    fun scanRecordWithoutMarkerGivesNoWeight() {
        val result = BleParser.parseScanRecord(byteArrayOf(0x02, 0x01, 0x06))
        assertEquals(-1, result.weight)
        assertEquals(0, result.batteryLevel)
    }
}
