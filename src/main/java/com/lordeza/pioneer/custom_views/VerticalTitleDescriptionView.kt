/*
 * Inflates a layout holding an icon, a title and a description into this LinearLayout, and exposes
 * each of them as a property whose setter writes straight to the bound view. At construction,
 * bindAttributes reads the styled XML attributes and passes them through those same setters, so
 * the XML controls the initial texts and icon visibility. After that, code can change the
 * properties directly.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ViewVerticalTitleDescriptionBinding
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.Util

class VerticalTitleDescriptionView(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    /**
     * The binding is declared before init, so it exists when bindAttributes calls the setters.
     * attachToRoot true makes the inflated views children of this layout.
     */
    private val viewVerticalTitleDescriptionBinding: ViewVerticalTitleDescriptionBinding =
        ViewVerticalTitleDescriptionBinding.inflate(LayoutInflater.from(context), this, true)

    var drawableStart: Drawable? = null
        set(value) {
            field = value
            // A null drawable hides the icon and a non-null one shows it.
            viewVerticalTitleDescriptionBinding.itemIcon.visibleIf(value != null)
            viewVerticalTitleDescriptionBinding.itemIcon.setImageDrawable(value)
        }

    var titleString: CharSequence = ""
        set(value) {
            field = value
            viewVerticalTitleDescriptionBinding.itemTitle.text = value
        }

    /**
     * There is no backing field. The getter returns the TextView's size in pixels, but the
     * setter's value goes to setTextSize, which reads it as sp.
     */
    var titleSize: Float
        get() = viewVerticalTitleDescriptionBinding.itemTitle.textSize
        set(value) {
            viewVerticalTitleDescriptionBinding.itemTitle.textSize = value
        }

    var textString: CharSequence = ""
        set(value) {
            field = value
            viewVerticalTitleDescriptionBinding.itemDescription.text = value
        }

    init {
        bindAttributes(context, attrs)
    }

    private fun bindAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalTitleDescriptionView, 0,0)

        // A missing attribute becomes an empty string rather than null.
        titleString = typedArray.getString(R.styleable.VerticalTitleDescriptionView_titleString) ?: ""
        textString = typedArray.getString(R.styleable.VerticalTitleDescriptionView_textString) ?: ""
        drawableStart = typedArray.getDrawable(R.styleable.VerticalTitleDescriptionView_drawableStart)
        // The attribute and the text_size_B2 fallback are read in pixels, then converted to
        // sp.
        titleSize = Util.pxToSp(typedArray.getDimensionPixelSize(
            R.styleable.VerticalTitleDescriptionView_titleSize,
            App.instance.resources.getDimensionPixelSize(R.dimen.text_size_B2)
        )).toFloat()

        // The TypedArray is recycled only after every attribute has been read, because it must not
        // be used after recycle.
        typedArray.recycle()
    }

}
