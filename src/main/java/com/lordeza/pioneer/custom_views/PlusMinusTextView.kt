/*
 * Shows a text label between add and remove controls. Its text color and text come from XML
 * attributes during construction, and the two properties can change them later because their
 * setters write straight to the label. Click handlers are attached separately through
 * setOnAddClick and setOnRemoveClick.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ViewPlusMinusBinding
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.util.ColorUtil

class PlusMinusTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Declared before the properties and the init block, so the binding already exists when their
     * setters run from bindAttributes.
     */
    private val viewPlusMinusBinding: ViewPlusMinusBinding =
        ViewPlusMinusBinding.inflate(LayoutInflater.from(context), this, true )

    /**
     * -1 is only the starting value; the init block replaces it with the attribute or the default
     * text color.
     */
    var textColor : Int = -1
    set(value) {
        field = value
        viewPlusMinusBinding.viewPlusMinusTextView.setTextColor(value)
    }

    var textString : String? = null
    set(value) {
        field = value
        viewPlusMinusBinding.viewPlusMinusTextView.text = value
    }

    init {
        bindAttributes(context, attrs)
    }

    fun setOnAddClick(onClickPerformed : (() -> Unit)? = null) {
        viewPlusMinusBinding.viewPlusMinusAddRep.setLordezaOnClickListener(onClickPerformed)
    }

    fun setOnRemoveClick(onClickPerformed : (() -> Unit)? = null) {
        viewPlusMinusBinding.viewPlusMinusremoveRep.setLordezaOnClickListener(onClickPerformed)
    }

    private fun bindAttributes(context: Context, attrs: AttributeSet?) {
        val attrsArray : TypedArray = context.obtainStyledAttributes(attrs, R.styleable.PlusMinusTextView, 0, 0)
        // Index 0: text color, index 1: text
        textColor = attrsArray.getColor(0, ColorUtil.getColor(R.color.colorText))
        // A missing text attribute becomes an empty string rather than null.
        textString = attrsArray.getString(1) ?: ""
        // The TypedArray must be recycled once it has been read, and no value can be read from it
        // afterwards.
        attrsArray.recycle()
    }
}
