/*
 * Compound row that inflates a title and description layout into itself, reads XML attributes into
 * its properties, then applies them to the inflated views. Properties with setters push each new
 * value straight to the views, while the color and size properties are read only once, by
 * initializeView during construction. The binding must stay declared above the init block, because
 * Kotlin runs initializers in declaration order and the setters used during attribute binding
 * touch the binding.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ItemHorizontalTitleDescriptionBinding
import com.lordeza.pioneer.extensions.setLordezaOnClickListener

class StretchedHorizontalTitleDescriptionView(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    /**
     * Attached to this view (third argument true), so the layout's children become children of
     * this LinearLayout.
     */
    private val itemHorizontalTitleDescriptionBinding: ItemHorizontalTitleDescriptionBinding =
        ItemHorizontalTitleDescriptionBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    var title: CharSequence = ""
        set(value) {
            field = value
            itemHorizontalTitleDescriptionBinding.horizontalTitle.text = value
        }

    var text: CharSequence = ""
        set(value) {
            field = value
            itemHorizontalTitleDescriptionBinding.horizontalDescription.text = value
        }

    /**
     * Colors and sizes have no setters and take effect only when initializeView reads them, so
     * assigning them after construction changes nothing on screen; NOT_SELECTED (-1) keeps the
     * layout's own value.
     */
    var textColor: Int = NOT_SELECTED
    var titleColor: Int = NOT_SELECTED

    var textSize: Int = NOT_SELECTED
    var titleSize: Int = NOT_SELECTED

    var drawableEnd: Drawable? = null
        set(value) {
            field = value
            // Goes in the third (right) slot at the drawable's intrinsic size; null clears it.
            itemHorizontalTitleDescriptionBinding.horizontalDescription
                .setCompoundDrawablesWithIntrinsicBounds(null, null, value, null)
        }

    var pickerClickListener: (() -> Unit)? = null
        set(value) {
            field = value
            // The title container is enabled only while a listener is set.
            itemHorizontalTitleDescriptionBinding.horizontalTitleContainer.isEnabled =  value != null
            itemHorizontalTitleDescriptionBinding.root.setLordezaOnClickListener(value)
        }

    init {
        bindAttributes(context, attrs)
        initializeView()
    }

    private fun bindAttributes(context: Context, attrs: AttributeSet) {
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.StretchedHorizontalTitleDescriptionView, 0, 0
        )
        // Styleable indices: 0 text size, 1 text, 2 title, 3 drawable end, 4 text color, 5 title color, 6 title size
        text = attributes.getString(1) ?: ""
        title = attributes.getString(2) ?: ""
        textColor = attributes.getColor(4, NOT_SELECTED)
        titleColor = attributes.getColor(5, NOT_SELECTED)
        // Dimensions come back in pixels, which is why initializeView sets sizes with
        // COMPLEX_UNIT_PX so they are not scaled a second time.
        textSize = attributes.getDimensionPixelSize(0, NOT_SELECTED)
        titleSize = attributes.getDimensionPixelSize(6, NOT_SELECTED)
        drawableEnd = attributes.getDrawable(3)
        attributes.recycle()
    }

    private fun initializeView() {
        itemHorizontalTitleDescriptionBinding.horizontalTitle.text = title
        itemHorizontalTitleDescriptionBinding.horizontalDescription.text = text
        if(textColor != NOT_SELECTED) {
            itemHorizontalTitleDescriptionBinding.horizontalDescription.setTextColor(textColor)
        }

        if (titleColor != NOT_SELECTED) {
            itemHorizontalTitleDescriptionBinding.horizontalTitle.setTextColor(titleColor)
        }

        if (textSize != NOT_SELECTED) {
            itemHorizontalTitleDescriptionBinding.horizontalDescription.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, textSize.toFloat()
            )
        }

        if (titleSize != NOT_SELECTED) {
            itemHorizontalTitleDescriptionBinding.horizontalTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat()
            )
        }
        // pickerClickListener is still null here, because its initializer writes the field without
        // calling the setter; a listener only takes effect when assigned later.
        itemHorizontalTitleDescriptionBinding.root.setLordezaOnClickListener(pickerClickListener)
    }

    companion object {
        const val NOT_SELECTED = -1
    }
}
