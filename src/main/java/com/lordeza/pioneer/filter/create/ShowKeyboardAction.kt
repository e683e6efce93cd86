/*
 * Suspending action that calls the showKeyboard extension on the EditText passed at construction.
 */
package com.lordeza.pioneer.filter.create

import android.widget.EditText
import com.lordeza.pioneer.extensions.showKeyboard

class ShowKeyboardAction(private val edittext: EditText) {

    suspend fun run() {
        edittext.showKeyboard()
    }
}
