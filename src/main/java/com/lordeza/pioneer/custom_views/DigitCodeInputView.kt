/*
 * Builds a horizontal row of single-digit number boxes with equal flexible gaps between them, and
 * reports the joined code when every box holds exactly one character. Construction reads the box
 * count from XML attributes and then creates the boxes, while setDigitCount tears them down and
 * rebuilds them. Each box's listeners move focus forward after a typed digit and back after
 * backspace on an empty box, and spread pasted text across the following boxes through setCode.
 * The editTexts list holds the boxes in display order and is what every public method walks.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import androidx.annotation.ColorInt
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.getNewCopy

/**
 * A custom view for multi digit code input
 */
class DigitCodeInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Boxes in left-to-right order. A box's position here is the index its listeners were built
     * with, so this list must match the order the boxes were added to the layout.
     */
    private val editTexts = mutableListOf<PasteAwareEditText>()
    /**
     * Called after a single-character change leaves every box with one character. A paste sets
     * several boxes in turn, so this can be called more than once for the same code.
     */
    var onCodeCompleteListener: ((String) -> Unit)? = null

    /**
     * Only createEditTexts reads this, so changing the count after construction needs
     * setDigitCount.
     */
    private var digitCount: Int = 6

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        // Retrieve attributes
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.DigitCodeInputView).apply {
                // Reads the first attribute of the DigitCodeInputView styleable, falling back to
                // six boxes.
                digitCount = getInt(0, 6)
                recycle()
            }
        }

        // Runs after the attributes are read, so the configured count is the one used.
        createEditTexts()
    }

    private fun createEditTexts() {

        repeat(digitCount) { index ->

            if (index > 0) {
                // Add a Space to the right of all but the last EditText
                Space(context).apply {
                    // Each gap has weight 1, so leftover width is split equally between the gaps
                    // while the boxes keep their fixed size.
                    layoutParams = LayoutParams(0, 0, 1f)
                }.also {
                    addView(it)
                }
            }

            PasteAwareEditText(context).apply {
                // The size is in raw pixels, 100 by 150, not dp.
                layoutParams = LayoutParams(
                    100,
                    150
                )
                gravity = Gravity.CENTER

                inputType = InputType.TYPE_CLASS_NUMBER
                textSize = 18f
                imeOptions = EditorInfo.IME_ACTION_NEXT

                setBackgroundDrawable(DrawUtil.getDrawable(R.drawable.edit_text_code_box))
                backgroundTintList = null
                // Gives this box its key and text listeners with its own index.
                setupTextWatcher(this, index)

                editTexts.add(this)
                addView(this)
            }

        }
    }

    private fun setupTextWatcher(editText: EditText, index: Int) {

        // Check if the code is complete and notify the listener
        fun setCodeAndCheckCompletion() {
            editTexts.forEach {
                val text = it.text
                // This returns from setCodeAndCheckCompletion, so the listener is skipped while
                // any box is empty or holds more than one character.
                if (text == null || text.length != 1) return  // A text is not yet completed
            }
            onCodeCompleteListener?.invoke(getCode())
        }

        editText.apply {

            // Set a key listener to move back on backspace press
            setOnKeyListener { view, keyCode, event ->
                if (index > 0 && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    val editText = view as? EditText
                    val text = editText?.text
                    // Only an empty box hands focus back. On a box that still has a digit, the key
                    // falls through to false and that digit is deleted normally.
                    if (text?.toString()?.isBlank() == true) {
                        editTexts[index - 1].requestFocus()
                        return@setOnKeyListener true // The key event was handled
                    }
                }
                false
            }

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // More than one character means pasted text. Its digits are spread from this
                    // box onward, so setting this box's own text runs this watcher again with one
                    // character.
                    if (s != null && s.length > 1) {
                        // Text pasted in
                        val filteredCode = s.toString().filter { it.isDigit() }
                        // Example with six boxes: pasting "12-34" into index 2 fills indices 2 to
                        // 5 with 1, 2, 3 and 4. Boxes 0 and 1 are left as they were.
                        setCode(filteredCode, index)
                    } else {
                        // Text was entered manually
                        if (s != null && s.length == 1 && index < digitCount - 1) {
                            editTexts[index + 1].requestFocus()
                        }
                        setCodeAndCheckCompletion()
                    }
                }

            })
        }
    }


    /**
     * Output the entered code as a string
     */
    fun getCode(): String {
        // Empty boxes add nothing, so the result can be shorter than digitCount.
        return editTexts.joinToString("") { editText ->
            "${editText.text}"
        }
    }


    /**
     * Remove all entered digits
     */
    fun clearCode() {
        // Reset all of the digits to empty
        editTexts.forEach {
            // Each cleared box runs its watcher with empty text, which moves no focus and does not
            // complete the code.
            it.setText("")
        }

        // Move focus to the first editText
        editTexts.firstOrNull()?.requestFocus()
    }


    /**
     * Removes the gaps as well as the boxes, so any entered digits are lost. The completion
     * listener is kept.
     */
    fun setDigitCount(count: Int) {
        removeAllViews()
        editTexts.clear()

        this.digitCount = count
        createEditTexts()
    }


    /**
     * Programmatically set code from a string, starting at an optional index
     */
    fun setCode(codeString: String, startingAt: Int = 0) {
        // Boxes before startingAt are untouched. Boxes past the end of codeString are cleared, and
        // extra characters are dropped.
        editTexts.forEachIndexed { index, editText ->
            if (index >= startingAt) {
                val inputString = codeString.getOrNull(index - startingAt)?.toString() ?: ""
                editText.setText(inputString)
                if (index == editTexts.lastIndex) {
                    // Puts the cursor after the last box's digit.
                    editText.setSelection(editText.text?.length ?: 0)
                }
            }
        }
    }

    fun setBackgroundStrokeColor(@ColorInt color: Int) {
        editTexts.forEach {
            it.setBackgroundDrawable(
                DrawUtil.getDrawable(R.drawable.edit_text_code_box)
                    ?.getNewCopy()
                    ?.let { drawable: Drawable ->
                        val newBackground = drawable as? GradientDrawable
                        // The stroke is set to 1 dp in the given color only when the drawable is a
                        // GradientDrawable. Any other drawable is applied unchanged.
                        newBackground?.setStroke(1.getDpToPx(), color)
                        return@let drawable
                    }
            )
        }
    }

}
