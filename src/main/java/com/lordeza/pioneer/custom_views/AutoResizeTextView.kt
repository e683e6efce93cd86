package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.spToPx

/**
 * Auto Resize Text View that scales down the text to fit within its bounds.
 */

class AutoResizeTextView(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // minimum text size
    private var minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)

    // maximum text size
    private var maxTextSize = textSize

    private var granularity = 1.spToPx.toFloat()

    val emojiPattern = "[\\p{So}\\p{Cn}]+".toRegex()

    val bounds = Rect()

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    init {
        attrs.bindAttributes(context)
    }

    fun setMinTextSize(minTextSize: Float) {
        this.minTextSize = minTextSize
        refitText(text.toString(), width)
    }

    fun setMaxTextSize(maxTextSize: Float) {
        this.maxTextSize = maxTextSize
        refitText(text.toString(), width)
    }

    private fun AttributeSet.bindAttributes(context: Context) {
        val styledAttrs = context.obtainStyledAttributes(this, R.styleable.AutoResizeTextView, 0, 0)
        // styleable indices: 0 = resize granularity, 1 = max text size, 2 = min text size
        maxTextSize = styledAttrs.getDimensionPixelSize(1, textSize.toInt()).toFloat()
        // With neither attribute set, both limits equal the current textSize and no shrinking
        // happens.
        minTextSize = styledAttrs.getDimensionPixelSize(2, textSize.toInt()).toFloat()
        granularity = styledAttrs.getDimensionPixelSize(0, 1.spToPx).toFloat()
        styledAttrs.recycle()
    }

    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        refitText(text.toString(), this.width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only a width change needs a refit, because height plays no part in the fit.
        if (w != oldw) {
            refitText(text.toString(), w)
        }
    }

    /**
     * Resize the text size to fit the specified width
     *
     * @param width  the width to fit
     */
    private fun refitText(text: String, width: Int) {
        // Before layout the width is 0, so nothing is fitted; onSizeChanged refits once a width is
        // known.
        if (width > 0 && text.isNotEmpty()) {
            // replace emoji with an equal-width substitute character in order to produce
            // consistent auto-sized text
            val consistentText = text.replace(emojiPattern, "O..")

            val targetWidth = width - this.paddingLeft - this.paddingRight

            // Each refit starts again from maxTextSize, so text grows back once it gets shorter.
            var size = maxTextSize
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            paint.getTextBounds(consistentText, 0, consistentText.length, bounds)

            // Size is checked before each step down, so the final size can land up to one
            // granularity below minTextSize (max 40, min 12, step 3 ends at 10). If maxTextSize is
            // not above minTextSize, the text stays at maxTextSize.
            while (size > minTextSize && bounds.width() > targetWidth) {
                size -= granularity
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
                paint.getTextBounds(consistentText, 0, consistentText.length, bounds)
            }
        }

    }
}
