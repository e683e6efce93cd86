/*
 * Runnable that puts a failed command back on the queue.
 */
package com.lordeza.pioneer.ble

import com.lordeza.pioneer.ble.BleManager.sendCmd

internal class SendCmdRetryTask(private val values: ByteArray) : Runnable {
    override fun run() = sendCmd(values)

}
