/*
 * Compound view with a line of text and a marker below it; XML attributes give the text, one color
 * shared by text and marker, and a text size. Text, color resource and marker color have setters
 * that update the views at once, while textColor and textSize are applied only once, by
 * initializeView during construction.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.view.LayoutInflater
import androidx.annotation.ColorRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ItemSimpleTextWithBottomMarkerBinding
import com.lordeza.pioneer.util.ColorUtil

class TextViewWithBelowMarker(context: Context, attrs: AttributeSet) :
        LinearLayout(context, attrs) {

    private val itemSimpleTextWithBottomMarkerBinding: ItemSimpleTextWithBottomMarkerBinding =
            ItemSimpleTextWithBottomMarkerBinding.inflate(
                    LayoutInflater.from(context),
                    this,
                    true
            )

    var textString: CharSequence = ""
        set(value) {
            field = value
            itemSimpleTextWithBottomMarkerBinding.textViewWithBelowMarkerTextView.text = field
        }

    /**
     * Resolved through ColorUtil on each assignment; the initial value is never applied, since
     * property initializers bypass the setter.
     */
    @ColorRes
    var textColorRes: Int = R.color.colorText
        set(value) {
            field = value
            itemSimpleTextWithBottomMarkerBinding.textViewWithBelowMarkerTextView.setTextColor(
                ColorUtil.getColor(
                    textColorRes
                )
            )
        }

    /**
     * No setter, so only the value present when initializeView runs reaches the text view.
     */
    var textColor: Int = NOT_SELECTED

    var textSize: Int = NOT_SELECTED

    var bottomMarkerColor: Int = ColorUtil.getColor(R.color.colorTransparent)
        set(value) {
            field = value
            itemSimpleTextWithBottomMarkerBinding.firstbottomMarker.setBackgroundColor(value)
        }

    init {
        bindAttributes(context, attrs)
        initializeView()
    }

    private fun bindAttributes(context: Context, attrs: AttributeSet) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithBelowMarker, 0, 0)
        // Styleable indices: 0 text size, 1 color, 2 text
        textString = attributes.getString(2) ?: ""
        // Falls back to colorText, so initializeView always has a color to apply.
        textColor = attributes.getColor(1, ColorUtil.getColor(R.color.colorText))
        // Reads the same index as textColor, so one XML color paints both; only when it is absent
        // do they differ, the text getting colorText and the marker staying transparent. The
        // setter already paints the marker here.
        bottomMarkerColor = attributes.getColor(1, ColorUtil.getColor(R.color.colorTransparent))
        // Pixel size, applied with COMPLEX_UNIT_PX; NOT_SELECTED keeps the layout's size.
        textSize = attributes.getDimensionPixelSize(0, NOT_SELECTED)
        attributes.recycle()
    }

    private fun initializeView() {
        itemSimpleTextWithBottomMarkerBinding.textViewWithBelowMarkerTextView.text = textString
        itemSimpleTextWithBottomMarkerBinding.textViewWithBelowMarkerTextView.setTextColor(textColor)

        if (textSize != NOT_SELECTED) {
            itemSimpleTextWithBottomMarkerBinding.textViewWithBelowMarkerTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, textSize.toFloat()
            )
        }
    }

    companion object {
        const val NOT_SELECTED = -1
    }
}
