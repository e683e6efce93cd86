package com.lordeza.pioneer.custom_views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that shows at most limitedMaxLines lines and expands to its full length (or shrinks back)
 * with a height animation when tapped.
 */
open class ExpandableTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var limitedMaxLines = 3
    private var isExpanded = false
    private var onAnimationEnded: (() -> Unit)? = null

    init {
        ellipsize = TextUtils.TruncateAt.END
        maxLines = limitedMaxLines
        setOnClickListener { toggle() }
    }

    fun setOriginalText(originalText: CharSequence?) {
        isExpanded = false
        maxLines = limitedMaxLines
        text = originalText ?: ""
    }

    fun setLimitedMaxLines(maxLines: Int) {
        limitedMaxLines = maxLines
        if (!isExpanded) {
            this.maxLines = maxLines
        }
    }

    fun setOnAnimationEnded(onAnimationEnded: () -> Unit) {
        this.onAnimationEnded = onAnimationEnded
    }

    private fun toggle() {
        val startHeight = height
        isExpanded = !isExpanded
        maxLines = if (isExpanded) Int.MAX_VALUE else limitedMaxLines
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        ValueAnimator.ofInt(startHeight, measuredHeight).apply {
            addUpdateListener {
                layoutParams.height = it.animatedValue as Int
                requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    requestLayout()
                    onAnimationEnded?.invoke()
                }
            })
            start()
        }
    }
}
