package com.lordeza.pioneer.custom_views.recycler

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Tells onSnapPositionChangeListener the adapter position snapHelper snapped to, each time it
 * differs from the last one reported.
 */
class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    private val behavior: Behavior = Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
    private val onSnapPositionChangeListener: OnSnapPositionChangeListener? = null,
) : RecyclerView.OnScrollListener() {

    enum class Behavior {
        // Report only once scrolling has come to rest, so pages passed during a fling are skipped.
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            val layoutManager = recyclerView.layoutManager ?: return
            val snapView = snapHelper.findSnapView(layoutManager) ?: return
            val position = layoutManager.getPosition(snapView)
            if (position != snapPosition) {
                snapPosition = position
                onSnapPositionChangeListener?.onSnapPositionChange(position)
            }
        }
    }
}
