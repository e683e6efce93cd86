/*
 * Limits an edit field to at most maxDigits digits by undoing each grown edit whose last character
 * is not a digit or passes the limit. It calls onChanged on every change.
 */
package com.lordeza.pioneer.util

import android.text.Editable
import android.text.TextWatcher

class IntegerEntryTextWatcher(private val maxDigits: Int, private val onChanged: () -> Unit) : TextWatcher {
    private var previousLength = 0

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        previousLength = s.length
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        onChanged()
    }

    override fun afterTextChanged(s: Editable) {
        if (s.length > previousLength) {
            val newEntry = s.last()
            if (!"1234567890".contains(newEntry) || s.length > maxDigits) {
                // This delete re-enters the watcher with previousLength at the longer length, so
                // the shorter text is left alone. With maxDigits 3, typing 4 after 123 removes the
                // 4.
                s.delete(s.lastIndex, s.lastIndex + 1)
            }
        }
    }
}
