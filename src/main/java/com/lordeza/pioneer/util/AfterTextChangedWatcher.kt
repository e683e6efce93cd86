package com.lordeza.pioneer.util

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that only reacts once the text has changed.
 */
class AfterTextChangedWatcher(private val onAfterTextChanged: (Editable?) -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        onAfterTextChanged(s)
    }
}
