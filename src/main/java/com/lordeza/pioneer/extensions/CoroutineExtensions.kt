/*
 * Provides two helpers: one runs a callback after a delay in a child coroutine of the receiver
 * scope, and one builds a Fuel deserializer that turns a literal null body into an empty JSON
 * array.
 */
package com.lordeza.pioneer.extensions

import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.json.FuelJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

fun CoroutineScope.doAfterDelay(
    delayMillis: Long,
    coroutineContext: CoroutineContext = Dispatchers.Main,
    callback: () -> Unit
) {
    launch {
        delay(delayMillis)
        // Only the callback switches to coroutineContext (Main by default); the delay runs on the
        // scope's own dispatcher, and cancelling the scope first skips the callback.
        withContext(coroutineContext) { callback() }
    }
}

fun nullableToEmptyArrayJsonDeserializer(): ResponseDeserializable<FuelJson> = object : ResponseDeserializable<FuelJson> {
    override fun deserialize(response: Response): FuelJson {
        val jsonString = String(response.data)
        // Only the exact bodies "null" and "null\n" become "[]".
        return FuelJson(if (jsonString == "null" || jsonString == "null\n") "[]" else jsonString)
    }
}
