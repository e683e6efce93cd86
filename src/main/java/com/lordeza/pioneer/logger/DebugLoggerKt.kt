@file:JvmName("DebugLoggerKt")

package com.lordeza.pioneer.logger

import android.util.Log
import com.lordeza.pioneer.App

/**
 * Log at debug level with a tag categorization
 */
fun Any.logd(text: String) = logd(Tag.LORDEZA, text)

/**
 * Log at debug level with a tag categorization
 */
fun Any.logd(tag: Tag, text: String) {
    logd(tag, this, text)
}

fun logd(tag: Tag, classObj: Any, text: String) =
        log({ tag, message -> Log.d(tag, message) }, tag, classObj, text)

@JvmName("logdOf")
fun logd(classObj: Any, text: String) = logd(Tag.LORDEZA, classObj, text)

@JvmName("logdOfTag")
fun logd(classObj: Any, tag: Tag, text: String) = logd(tag, classObj, text)

/**
 * Log an Error with a tag categorization
 */
fun Any.loge(text: String) = loge(Tag.LORDEZA, text)

/**
 * Log an Error with a tag categorization
 */
fun Any.loge(tag: Tag, text: String) {
    log({ tag, message -> Log.e(tag, message) }, tag, this, text)
}

@JvmName("logeOf")
fun loge(classObj: Any, text: String) = classObj.loge(text)

private fun log(logFn: (String, String) -> Unit, tag: Tag, classObj: Any, text: String) {
    if (shouldLog(tag))
        // Tag and caller class are joined, e.g. "Lordeza Billing - Foo".
        logFn("${tag.str} - ${classObj::class.simpleName}", text)
}

/**
 * A tag logs unless its preference is true. Before App.prefs is set, every tag logs.
 */
private fun shouldLog(tag: Tag) = try {
    !App.prefs.getBoolean(tag.prefStr, false)
} catch (e: UninitializedPropertyAccessException) {
    // if prefs have not been initialised, do not suppress any logs
    true
}
