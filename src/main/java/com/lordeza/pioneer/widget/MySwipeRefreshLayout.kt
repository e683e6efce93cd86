/*
 * A SwipeRefreshLayout with fixed colours, trigger distance and size that declines to intercept
 * gestures whose horizontal travel outweighs their vertical travel. From ACTION_DOWN it sums the
 * absolute x and y movement of each move event. As long as the x total is larger, it returns false
 * so that the child keeps the gesture; otherwise the parent's refresh handling decides.
 */
package com.lordeza.pioneer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lordeza.pioneer.R
import kotlin.math.abs

class MySwipeRefreshLayout : SwipeRefreshLayout {
    /**
     * Running sums of absolute horizontal and vertical travel since the last ACTION_DOWN.
     */
    private var mX = 0f
    /**
     * Previous event position, used to compute each move's delta.
     */
    private var mXLast = 0f
    private var mY = 0f
    private var mYLast = 0f
    private val mContext: Context

    /**
     * Both constructors apply the same appearance settings, so a change to one should be mirrored
     * in the other.
     */
    constructor(context: Context) : super(context) {
        setProgressBackgroundColorSchemeResource(R.color.colorBackgroundTertiary)
        setColorSchemeResources(R.color.colorBlue, R.color.colorPurpleLight)
        setDistanceToTriggerSync(150)
        setSize(SwipeRefreshLayout.DEFAULT)
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setProgressBackgroundColorSchemeResource(R.color.colorBackgroundTertiary)
        setColorSchemeResources(R.color.colorBlue, R.color.colorPurpleLight)
        setDistanceToTriggerSync(150)
        setSize(SwipeRefreshLayout.DEFAULT)
        mContext = context
    }

    // Let mostly horizontal gestures pass through instead of starting a refresh
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean{
        // Example: moves of (+10, +2) then (−8, +3) give mX = 18 and mY = 5, so the gesture is not
        // intercepted; back-and-forth motion adds up rather than cancelling out.
        ev?.let {
            when (it.action) {
                MotionEvent.ACTION_MOVE -> {
                    val x = it.x
                    val y = it.y
                    val dx = x - mXLast
                    val dy = y - mYLast
                    mX += abs(dx)
                    mY += abs(dy)
                    mXLast = x
                    mYLast = y
                    // On a tie or when vertical travel leads, control passes to the parent's
                    // interception check below.
                    if (mX > mY) {
                        return false
                    }
                }
                // Resets the sums and anchors the start point so each gesture is measured on its
                // own.
                MotionEvent.ACTION_DOWN -> {
                    mY = 0f
                    mX = 0f
                    mXLast = it.x
                    mYLast = it.y
                }
            }
        }
        // Also reached for down events, and for moves that are mostly vertical, so the parent
        // still tracks the refresh pull.
        return super.onInterceptTouchEvent(ev)
    }
}
