package com.lordeza.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothStatusCodes
import android.os.Build

@JvmOverloads
fun ByteArray?.toHexString(
    separator: CharSequence = " ",
    prefix: CharSequence = "[",
    postfix: CharSequence = "]",
): String? = this?.joinToString(separator, prefix, postfix) { it.toHexString() }


fun Byte?.toHexString(): String {
    if (this == null) return "null"
    // %02X treats a negative Byte as unsigned, so -1 prints as 0xFF.
    return String.format("0x%02X", this)
}

fun List<ByteArray>?.deepToStringHex(): String {
    if (this == null) return "null"
    return this.toList().map { it.toHexString() }.joinToString(prefix = "[", postfix = "]")
}


/**
 * Parses the last two octets as one hex number. For example, "...:01:0A" gives "010A", which is
 * 266. Text that is not hex throws NumberFormatException.
 */
fun String?.getAntIdFromMacAddress(): String? {
    if (this != null) {
        val numbers = this.split(":")
        val number = numbers.takeLast(2).joinToString("")
        return number.toLong(16).toString()
    }
    return null
}

fun BluetoothGatt.writeCommandSupport(
    mCommandWriter: BluetoothGattCharacteristic,
    valueToSend: ByteArray,
    writeType: Int = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
) : Int{
   // The pre-33 writeCharacteristic sends the value stored on the characteristic, so it must be
   // set first.
   mCommandWriter.value = valueToSend
   mCommandWriter.writeType = writeType

    // On API 33 and above the platform status is returned, where 0 is
    // BluetoothStatusCodes.SUCCESS. Older APIs map true to 0 and false to Int.MAX_VALUE, so
    // callers can test the result against 0 either way.
    if (Build.VERSION.SDK_INT >= 33) {
        return this.writeCharacteristic(
            mCommandWriter,
            valueToSend,
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        )
    } else {
        if(this.writeCharacteristic(mCommandWriter)){
            return 0
        }else{
            return Int.MAX_VALUE
        }
    }
}

fun Int.getBluetoothStatusCodeName(): String {
    // BluetoothStatusCodes exists only from API 31, so older versions return the plain number.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val fields = BluetoothStatusCodes::class.java.declaredFields
        // Look up the constant in BluetoothStatusCodes whose value equals this code
        return fields.firstOrNull { field ->
            try {
                (field.type == Int::class.java || field.type == Int::class.javaPrimitiveType) &&
                    field.getInt(this) == this
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }?.name ?: "UNKNOWN_ERROR_CODE"
    } else {
        return this.toString()
    }
}


fun BluetoothGatt.requestSafeConnectionPriority(
    connectionPriority: Int,
    logger: BleLogger? = null
) {
    // Failures here, such as a SecurityException, are logged instead of propagated.
    try {
        this.requestConnectionPriority(connectionPriority)
    } catch (e: Exception) {
        logger?.loge("Failed to change ConnectionPriority to: $connectionPriority - ${e.message}")
    }
}
