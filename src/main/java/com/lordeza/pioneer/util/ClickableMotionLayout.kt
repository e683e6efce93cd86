/*
 * A MotionLayout that never intercepts touches, so each touch is dispatched to its child views
 * first, and the layout handles it only when no child consumes it.
 */
package com.lordeza.pioneer.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.motion.widget.MotionLayout

class ClickableMotionLayout : MotionLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
