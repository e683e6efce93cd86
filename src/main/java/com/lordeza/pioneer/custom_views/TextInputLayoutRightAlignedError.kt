package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/**
 * A TextInputLayout whose error text sits at the end of the field instead of the start.
 */
class TextInputLayoutRightAlignedError @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = com.google.android.material.R.attr.textInputStyle
) : TextInputLayout(context, attrs, defStyleAttr) {

    override fun setError(errorText: CharSequence?) {
        super.setError(errorText)
        // The error view is created by the first setError, so it is aligned here.
        findViewById<TextView>(com.google.android.material.R.id.textinput_error)?.let { errorView ->
            errorView.layoutParams?.let {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                errorView.layoutParams = it
            }
            errorView.gravity = Gravity.END
        }
    }
}
