package com.lordeza.pioneer.analysis.filter.create

import android.widget.EditText
import com.lordeza.pioneer.extensions.showKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Waits a second, then shows the keyboard on the main thread
suspend fun showKeyboardAfterDelay(edittext: EditText) {
    val delayMs = 1000L
    // If the coroutine is cancelled during this wait, the keyboard is never shown.
    delay(delayMs)
    withContext(Dispatchers.Main) {
        showKeyboard(edittext)
    }
}
