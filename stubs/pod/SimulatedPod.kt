/*
 * Stand-in for the Lordeza power pod, the BLE device on the runner's shoe, which can't be had here.
 * A plain simulation for Robolectric runs: it advertises the scan record that BleParser parses,
 * exposes the pod's GATT services (descriptor 0x2902 on each notifying characteristic) and answers
 * each command that BleManager writes with the notification that BleManager.distribute decodes,
 * computed from its own state: stored runs (each an activity record, the app's LordezaActivity
 * message, as the pod hands them to the backend), footpath entries, health log, battery and the weight,
 * height, clock and association the app writes. Robolectric's Bluetooth shadows carry the link:
 * the test side hands the pod each new gatt with the app's callback (link) and each scan callback
 * (advertiser); the pod answers on the main looper, as the Android stack would.
 */
package pod

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import com.google.protobuf.Timestamp
import com.lordeza.ble.BleUUIDs
import java.util.UUID
import unnamed.LordezaActivity
import kotlin.math.roundToInt

class SimulatedPod(
    val address: String = "C1:D2:E3:F4:01:0A",
    var firmware: String = "2.1.31.19.10",
    var model: String = "14",
    var softwareRevision: String = "1",
) {
    /** In DFU mode the bootloader's name: "DfuTarg" before model 14, else "Dfu" + the address's last two bytes, the last plus one. */
    val name: String get() = if (!dfuMode) "Lordeza ${antId()}" else if (model.toInt() < 14) "DfuTarg" else
        address.split(":").takeLast(2).let { (a, b) -> a + if (b == "FF") "00" else (b.toInt(16) + 1).toString(16).uppercase() }
            .let { "Dfu" + if (it[0] == '0') it.substring(1) else if (it[2] == '0') it.removeRange(2, 3) else it }
    var battery = 87
        set(value) { field = value; chars[BleUUIDs.BATTERY_LEVEL_CHAR]?.value = byteArrayOf(value.toByte()) }
    var weightKg = 70
    var heightCm = 180
    var speed = 3.0f            // m/s while running
    var cadence = 170           // steps per minute
    var heartRate = 150
    var calibrationPercent = 0
    var running = false; private set
    var dfuMode = false; private set
    var clock = System.currentTimeMillis() / 1000; private set  // unix seconds, set by the app's time sync
    var associatedMac: ByteArray = ByteArray(6); private set
    val runs = mutableListOf<ByteArray>()                  // offline sessions
    val footpath = sortedMapOf<Int, ByteArray>()           // start time -> footpath entry
    val healthLog = mutableListOf<ByteArray>()
    val received = mutableListOf<ByteArray>()              // every command the app wrote

    /** Set by the test side: delivers a scan result to the scanner's active callbacks. */
    var advertiser: ((ScanResult) -> Unit)? = null
    /** Set by the test side: whether the app has closed a gatt, which drops its link as close() does on a phone. */
    var closed: (BluetoothGatt) -> Boolean = { false }
    lateinit var device: BluetoothDevice

    private val handler = Handler(Looper.getMainLooper())
    private val chars = mutableMapOf<UUID, BluetoothGattCharacteristic>()
    private val notifying = mutableSetOf<UUID>()
    private var gatt: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null
    private var session: LordezaActivity.ActivityRecord.Builder? = null
    private var runStart = 0
    private var distance = 0f

    val services: List<BluetoothGattService> = listOf(
        service(BleUUIDs.COMMAND_SERVICE, BleUUIDs.COMMAND_READ_CHAR to PROPERTY_NOTIFY, BleUUIDs.COMMAND_WRITE_CHAR to PROPERTY_WRITE),
        service(BleUUIDs.OFFLINE_FEATURE_SERVICE, BleUUIDs.OFFLINE_FEATURE_CHAR to PROPERTY_NOTIFY),
        service(BleUUIDs.DEBUG_SERVICE, BleUUIDs.DEBUG_CHAR to PROPERTY_NOTIFY),
        service(BleUUIDs.RAW_DATA_SERVICE, BleUUIDs.RAW_DATA_CHAR to PROPERTY_NOTIFY),
        service(BleUUIDs.SPD_CADENCE_SERVICE, BleUUIDs.SPD_CADENCE_CHAR to PROPERTY_NOTIFY),
        service(BleUUIDs.POWER_SERVICE, BleUUIDs.POWER_CHAR to PROPERTY_NOTIFY),
        service(BleUUIDs.HEART_RATE_SERVICE, BleUUIDs.HEART_RATE_CHAR to PROPERTY_NOTIFY),
        service(BleUUIDs.DEVICE_INFO_SERVICE, BleUUIDs.FIRMWARE_VERSION_CHAR to PROPERTY_READ, BleUUIDs.MODEL_NUMBER_CHAR to PROPERTY_READ,
            BleUUIDs.SOFTWARE_REVISION_CHAR to PROPERTY_READ, BleUUIDs.MANUFACTURE_NAME_CHAR to PROPERTY_READ),
        service(BleUUIDs.BATTERY_SERVICE, BleUUIDs.BATTERY_LEVEL_CHAR to PROPERTY_READ),
    )

    private fun service(uuid: UUID, vararg characteristics: Pair<UUID, Int>) =
        BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            characteristics.forEach { (charUuid, property) ->
                val ch = BluetoothGattCharacteristic(charUuid, property, PERMISSION_READ or PERMISSION_WRITE)
                if (property == PROPERTY_NOTIFY) {
                    ch.addDescriptor(BluetoothGattDescriptor(BleUUIDs.CLIENT_CHARACTERISTIC_CONFIG, PERMISSION_READ or PERMISSION_WRITE))
                }
                addCharacteristic(ch)
                chars[charUuid] = ch
            }
        }

    fun antId() = address.split(":").takeLast(2).joinToString("").toInt(16)

    /** What the pod advertises: flags, then manufacturer data AA AA ANT[1] battery flags sessions weight ANT[0], then the name. */
    fun scanRecord(): ByteArray {
        val flags = (if (running) 0x80 else 0) or (if (footpath.isNotEmpty()) 0x40 else 0) or ((runs.size shr 8) and 0x0F)
        val data = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), (antId() shr 8).toByte(), battery.toByte(), flags.toByte(),
            runs.size.toByte(), weightKg.toByte(), antId().toByte())
        val nameBytes = name.toByteArray()
        return byteArrayOf(2, 1, 6, (data.size + 1).toByte(), 0xFF.toByte()) + data + byteArrayOf((nameBytes.size + 1).toByte(), 9) + nameBytes
    }

    /** Advertises every 100 ms while not connected. */
    fun powerOn() {
        handler.removeCallbacks(advertise)
        handler.post(advertise)
    }

    private val advertise: Runnable = object : Runnable {
        override fun run() {
            if (gatt?.let(closed) == true) gatt = null
            if (gatt == null) {
                advertiser?.invoke(ScanResult(device, ScanRecord.parseFromBytes(scanRecord()), -50, System.nanoTime()))
            }
            handler.postDelayed(this, 100)
        }
    }

    /**
     * Takes a new connection from the app: returns the callback the stack should call. The pod
     * accepts the connection on the next looper turn.
     */
    fun link(newGatt: BluetoothGatt, appCallback: BluetoothGattCallback): BluetoothGattCallback {
        gatt = newGatt
        app = appCallback
        notifying.clear()
        chars[BleUUIDs.FIRMWARE_VERSION_CHAR]?.value = firmware.toByteArray()
        chars[BleUUIDs.MODEL_NUMBER_CHAR]?.value = model.toByteArray()
        chars[BleUUIDs.SOFTWARE_REVISION_CHAR]?.value = softwareRevision.toByteArray()
        chars[BleUUIDs.MANUFACTURE_NAME_CHAR]?.value = "Lordeza".toByteArray()
        battery = battery
        handler.post { newGatt.connect() }
        return Link(newGatt, appCallback)
    }

    private inner class Link(val linked: BluetoothGatt, val appCallback: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt === linked) gatt = null
            handler.post { appCallback.onConnectionStateChange(g, status, newState) }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            handler.post { appCallback.onServicesDiscovered(g, status) }
        }

        override fun onCharacteristicRead(g: BluetoothGatt, ch: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            handler.post { appCallback.onCharacteristicRead(g, ch, value, status) }
        }

        @Deprecated("Used natively in Android 12 and lower")
        override fun onCharacteristicRead(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
            handler.post { @Suppress("DEPRECATION") appCallback.onCharacteristicRead(g, ch, status) }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
            val command = ch.value?.copyOf() ?: byteArrayOf()
            handler.post {
                appCallback.onCharacteristicWrite(g, ch, status)
                if (ch.uuid == BleUUIDs.COMMAND_WRITE_CHAR) handle(command)
            }
        }

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            if (d.uuid == BleUUIDs.CLIENT_CHARACTERISTIC_CONFIG) {
                if (d.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) notifying += d.characteristic.uuid
                else notifying -= d.characteristic.uuid
            }
            handler.post { appCallback.onDescriptorWrite(g, d, status) }
        }
    }

    /** Sends a notification if the app enabled it; the value is set right before the callback. */
    private fun notify(uuid: UUID, bytes: ByteArray) {
        val g = gatt ?: return
        val callback = app ?: return
        if (uuid !in notifying) return
        val ch = chars.getValue(uuid)
        handler.post {
            ch.value = bytes
            callback.onCharacteristicChanged(g, ch, bytes)
        }
    }

    private fun reply(vararg bytes: Int) = notify(BleUUIDs.COMMAND_READ_CHAR, ByteArray(bytes.size) { bytes[it].toByte() })
    private fun ack(cmd: ByteArray) = notify(BleUUIDs.COMMAND_READ_CHAR, byteArrayOf(cmd[0], 0) + cmd.drop(1))
    private fun nak(cmd: ByteArray, reason: Int) = reply(0, 0, cmd.firstOrNull()?.toInt() ?: 0, 0, reason)

    /** Sends data over the offline-feature characteristic in 20-byte chunks, then the end marker. */
    private fun stream(data: List<ByteArray>, endHeader: Int) {
        data.fold(byteArrayOf()) { all, next -> all + next }.toList().chunked(20).forEach {
            notify(BleUUIDs.OFFLINE_FEATURE_CHAR, it.toByteArray())
        }
        reply(endHeader)
    }

    private fun u8(b: Byte) = b.toInt() and 0xFF
    private fun le(value: Int, size: Int) = ByteArray(size) { (value shr (8 * it)).toByte() }
    private fun leInt(bytes: ByteArray, at: Int) = (0..3).sumOf { u8(bytes[at + it]) shl (8 * it) }

    fun handle(cmd: ByteArray) {
        received += cmd
        if (cmd.isEmpty()) return
        val footpathRegion = cmd.size >= 3 && u8(cmd[1]) == 3 && u8(cmd[2]) == 2
        when (u8(cmd[0])) {
            0xB1 -> { stopRun(); ack(cmd) }
            0x02 -> if (cmd.size == 5) { clock = leInt(cmd, 1).toLong(); ack(byteArrayOf(2)) } else nak(cmd, 2)
            0x16 -> if (cmd.size == 2) { weightKg = u8(cmd[1]); ack(cmd) } else nak(cmd, 2)
            0x1F -> if (cmd.size == 2) { heightCm = u8(cmd[1]); ack(cmd) } else nak(cmd, 2)
            0x15 -> if (cmd.size == 2) {
                if (u8(cmd[1]) == 0xFF) calibrationPercent = 100 else startRun()
                reply(0x15, 0, u8(cmd[1]), 0, 0, 0, 0, 0, 0, 0, calibrationPercent)
            } else nak(cmd, 2)
            0x04 -> when {
                running -> nak(cmd, 5)
                cmd.size == 1 -> stream(runs, 0x04)
                footpathRegion && cmd.size == 3 -> stream(footpath.values.toList(), 0x04)
                footpathRegion && cmd.size == 11 -> stream(footpath.subMap(leInt(cmd, 3), leInt(cmd, 7) + 1).values.toList(), 0x04)
                else -> nak(cmd, 3)
            }
            0x0D -> if (cmd.size == 3) stream(healthLog, 0x0D) else nak(cmd, 2)
            0x0E -> if (footpathRegion) {
                val size = footpath.size
                val oldest = if (size > 0) footpath.firstKey() else 0
                val newest = if (size > 0) footpath.lastKey() else 0
                notify(BleUUIDs.COMMAND_READ_CHAR, byteArrayOf(0x0E, 0, 3, 2) + le(size, 4) + le(oldest, 4) + le(newest, 4))
            } else nak(cmd, 3)
            0x0F -> if (footpathRegion && cmd.size == 11) {
                footpath.subMap(leInt(cmd, 3), leInt(cmd, 7) + 1).clear(); ack(cmd)
            } else nak(cmd, 3)
            0x06 -> { runs.clear(); ack(cmd) }
            0x5A -> when (if (cmd.size == 2) u8(cmd[1]) else -1) {
                0xF7 -> { footpath.clear(); ack(cmd) }
                0xC7 -> { calibrationPercent = 0; ack(cmd) }
                else -> nak(cmd, 3)
            }
            0xDE -> { log(1); ack(cmd) }
            0xA7 -> { runs.clear(); footpath.clear(); associatedMac = ByteArray(6); log(2); ack(cmd) }
            0x3C -> when (if (cmd.size == 2) u8(cmd[1]) else -1) {
                0x15 -> reply(0x3C, 0, 0, 0, 0x15, 0, 0, 0, *associatedMac.map { u8(it) }.toIntArray())
                0xC7 -> reply(0x3C, 0, 0, 0, 0xC7, 0, 0, 0, 0, if (calibrationPercent == 100) 2 else 0)
                else -> nak(cmd, 3)
            }
            0x3D -> if (cmd.size >= 4 && u8(cmd[1]) == 0x22 && u8(cmd[2]) == 0x22) {
                associatedMac = cmd.copyOfRange(3, minOf(cmd.size, 9)).copyOf(6); ack(cmd)
            } else ack(cmd)
            0x3F -> reply(0x3F, u8(cmd.getOrElse(1) { 0 }), 0)
            0xBB -> ack(cmd)
            0x67 -> enterDfu()
            0x00 -> nak(cmd, 1)
            else -> nak(cmd, 0)
        }
    }

    private fun timestamp() = Timestamp.newBuilder().setSeconds(clock).build()

    private fun log(event: Int) {
        healthLog += le(clock.toInt(), 4) + byteArrayOf(battery.toByte(), event.toByte())
    }

    fun startRun() {
        if (running) return
        running = true
        session = LordezaActivity.ActivityRecord.newBuilder().setSource("Lordeza pod $address")
            .setTimestamp(timestamp()).setStartTime(timestamp())
        runStart = clock.toInt()
        distance = 0f
        log(3)
        handler.postDelayed(tick, 1000)
    }

    private val tick: Runnable = object : Runnable {
        override fun run() {
            if (!running) return
            step()
            handler.postDelayed(this, 1000)
        }
    }

    /** One second of running: records a sample and, when connected, sends the live metrics. */
    fun step() {
        val record = session ?: return
        val power = (weightKg * speed * 1.04f).roundToInt()
        val stride = (speed * 60f / cadence * 200f).roundToInt()   // cm per stride of two steps
        distance += speed
        clock++
        if (record.dataCount % 600 == 599) battery = maxOf(0, battery - 1)
        record.addData(LordezaActivity.DataPoint.newBuilder().setTimestamp(timestamp())
            .setCommonMetrics(LordezaActivity.CommonMetrics.newBuilder().setDistance(distance.toDouble()).setSpeed(speed.toDouble())
                .setCadence(cadence).setHeartRate(heartRate).setStrideLength(stride / 100.0))
            .setLordezaMetrics(LordezaActivity.LordezaMetrics.newBuilder().setPower(power.toDouble())))
        // Running speed and cadence: flags 7 = stride length and distance present, running.
        notify(BleUUIDs.SPD_CADENCE_CHAR, byteArrayOf(7) + le((speed * 256).roundToInt(), 2) + byteArrayOf((cadence / 2).toByte()) +
            le(stride, 2) + le((distance * 10).roundToInt(), 4))
        notify(BleUUIDs.POWER_CHAR, le(0, 2) + le(power, 2))
        notify(BleUUIDs.HEART_RATE_CHAR, byteArrayOf(0, heartRate.toByte()))
        notify(BleUUIDs.COMMAND_READ_CHAR, byteArrayOf(0x32, 4) + le(40, 2) + le(0, 2) + le(85, 2) + le(power / 10, 2) +
            byteArrayOf(80, 0) + le(0, 4) + le(20, 2) + le(power / 50, 2))
    }

    /** Ends the run: the session and its footpath entry are stored. */
    fun stopRun() {
        if (!running) return
        running = false
        handler.removeCallbacks(tick)
        val record = session ?: return
        session = null
        if (record.dataCount == 0) return
        runs += record.build().toByteArray()
        val steps = record.dataCount * cadence / 60
        footpath[runStart] = le(runStart, 4) + le(steps, 2) + le((distance * 100 / maxOf(1, steps)).roundToInt(), 2)
        log(4)
    }

    /** A run done away from the phone, as the runner would: the pod records [seconds] of it. */
    fun runOffline(seconds: Int) {
        startRun()
        repeat(seconds) { step() }
        stopRun()
    }

    /** OTA: the pod drops the link and comes back as its DFU bootloader. */
    private fun enterDfu() {
        dfuMode = true
        gatt?.let { handler.post { it.disconnect() } }
    }
}
