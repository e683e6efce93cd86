package com.lordeza.pioneer.util

import android.text.Editable
import android.text.TextWatcher

/**
 * Formats typed time entries as HH:MM:SS, inserting and removing ':' separators as needed.
 */
class TimeEntryTextWatcher(private val onChanged: () -> Unit) : TextWatcher {
    /**
     * Set in beforeTextChanged so afterTextChanged can tell typing from deletion.
     */
    private var previousLength: Int = 0
    override fun afterTextChanged(editable: Editable) {
        if (editable.length > previousLength) { // going forward
            // ':' is kept only at lengths 3 and 6, where the separators belong.
            if (editable.last() == ':' && listOf(1, 2, 4, 5, 7, 8).contains(editable.length)) { // separator in a wrong position. Don't allow it.
                editable.delete(editable.lastIndex, editable.lastIndex + 1)
            } else if (listOf(3, 6).contains(editable.length) && (editable.last() != ':')) { // separators were missing
                // Typing a digit where ':' belongs inserts the separator before it, e.g. "123"
                // becomes "12:3".
                editable.replace(editable.lastIndex, editable.lastIndex + 1, ":" + editable.last())
            } else if (editable.length > 8) { // too long, ignore
                editable.delete(editable.lastIndex, editable.lastIndex + 1)
            }
        } else if (editable.length < previousLength) { // removal of separators on backwards progression
            // Deleting back onto a separator drops it too, so "12:3" becomes "12".
            if (editable.isNotEmpty() && editable.last().toString() == ":") editable.delete(editable.lastIndex, editable.lastIndex + 1)
        }
    }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        previousLength = s.length
    }
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        onChanged()
    }
}
