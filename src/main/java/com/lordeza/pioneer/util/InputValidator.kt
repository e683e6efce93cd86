package com.lordeza.pioneer.util

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lordeza.pioneer.extensions.clearError
import com.lordeza.pioneer.extensions.getTextString

/**
 * Ties one input field to a ValidatorInputType. It shows the resulting error on the layout and can
 * report every check to onIsValid.
 */
class InputValidator(private val layout: TextInputLayout,
                     private val editText: TextInputEditText,
                     private val validatorInputType: ValidatorInputType,
                     val onIsValid: ((Boolean, String) -> Unit)? = null) {

    private val textWatcher: TextWatcher = AfterTextChangedWatcher { validate() }

    /**
     * Check for validity of the input
     *
     * Clear standard error if input is valid
     * Display custom message error if there is one
     * Send to the given lambda if the input is valid and what is the input string
     */
    fun validate() {
        val inputStringText = editText.getTextString()
        val error = getInputErrorIfExist(inputStringText)

        if (error == null) {
            layout.clearError()
        } else  {
            layout.error = layout.context.getString(error.errorStringRes)
        }

        // This is called on every validation, valid or not, with the raw text. Callers get
        // failures as well as successes.
        onIsValid?.invoke(error == null, inputStringText.orEmpty())
    }

    fun inputIsValid(): Boolean {
            return getInputErrorIfExist(editText.getTextString()) == null
    }

    fun getInputString(): String {
        return editText.getTextString().orEmpty()
    }

    fun enableAutoValidation() {
        // Auto-validation waits until the field first loses focus with non-blank text. After that,
        // the focus listener is removed and textWatcher validates on every edit.
        editText.setOnFocusChangeListener { _, hasFocus ->
            // Set the listener and textWatcher after lost focus at least once,
            // then validate at every change
            if (!hasFocus && editText.text?.isNotBlank() == true) {
                validate()
                editText.onFocusChangeListener = null
                editText.addTextChangedListener(textWatcher)
            }
        }

        // Trigger before the autoValidation kicks in
        editText.addTextChangedListener(object : TextWatcher {
            private var lastText: String = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only growth counts. The new range past the before replaced characters is what
                // was added. For example, "ab" to "abcd" leaves "cd", which has length 2 and
                // validates at once. Typing "ab" to "abc" leaves "c", which waits for focus loss,
                // also when the keyboard replaces the whole word it is composing.
                if (lastText.length < (s?.toString()?.length ?: 0)) {
                    s?.subSequence(start + before, start + count)?.toString().let {
                        if ((it?.length ?: 0 ) > 1 ) {
                            // Trigger immediately regardless of focus
                            validate()
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    fun disableAutoValidation() {
        // Removes only the focus listener and textWatcher, not the inline watcher added in
        // enableAutoValidation.
        editText.onFocusChangeListener = null
        editText.removeTextChangedListener(textWatcher)
    }

    fun enableTextWatcher() {
        // Validates on every change right away, skipping the wait for focus loss.
        editText.addTextChangedListener(textWatcher)
    }

    fun getInputErrorIfExist(input: String?): ValidationErrorStringRes? {
        return validatorInputType.checkIfValid(input)
    }
}
