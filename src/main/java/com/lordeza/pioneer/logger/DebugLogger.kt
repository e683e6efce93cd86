/*
 * Forwards to logd and loge with the LORDEZA tag, naming DebugLogger as caller.
 */
package com.lordeza.pioneer.logger

object DebugLogger {
    @JvmStatic
    fun LOGD(text: String) = logd(text)

    fun LOGE(text: String) = loge(text)
}
