/*
 * Hosts an inflated MotionLayout overlay for a running workout and takes over its touch handling.
 * dispatchTouchEvent sorts touches: a short, nearly still touch becomes a click on the pause,
 * start or stop button if it is hit, visible and enabled. Otherwise it toggles the overlay between
 * its start and end states. Other touches go through normal dispatch. onInterceptTouchEvent
 * decides which touches may reach the children, and setWorkout fills a three-column metrics grid.
 */
package com.lordeza.pioneer.run

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.databinding.ViewWorkoutOverlayBinding
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.isVisible
import com.lordeza.pioneer.reusable.GridSpacingItemDecoration
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView
import org.threeten.bp.LocalDateTime

class WorkoutOverlayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : MotionLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is inflated without attaching so init can add its root itself; that root is the
     * MotionLayout whose progress and states drive every transition below.
     */
    private val viewWorkoutOverlayBinding = ViewWorkoutOverlayBinding.inflate(LayoutInflater.from(context), this, false)
    private val motionLayout = viewWorkoutOverlayBinding.root
    val fabStart = motionLayout.findViewById<View>(R.id.fab_start)
    val fabStop = motionLayout.findViewById<View>(R.id.fab_stop)
    val fabPause = motionLayout.findViewById<View>(R.id.fab_pause)
    val touchableArea = motionLayout.findViewById<View>(R.id.workout_overlay_touchable_area)
    val metricsRecycler = motionLayout.findViewById<RecyclerView>(R.id.topMetricsRecycler)
    val workoutDrawable = motionLayout.findViewById<WorkoutDrawableView>(R.id.workoutDrawable)
    val buttonsLayout = motionLayout.findViewById<ConstraintLayout>(R.id.buttonsLayout)
    /**
     * Set on each ACTION_DOWN and read on the following ACTION_UP to decide whether the touch was
     * a click.
     */
    private var startTimestamp: LocalDateTime? = null
    private var startX: Float? = null
    private var startY: Float? = null

    val metricsAdapter = DefaultAdapter()

    init {
        addView(motionLayout)
        // Three columns; the spacing decoration is given the same span count so its gaps line up
        // with the grid.
        metricsRecycler.layoutManager = GridLayoutManager(context, 3)
        metricsRecycler.itemAnimator = null
        metricsRecycler.adapter = metricsAdapter
        metricsRecycler.addItemDecoration(GridSpacingItemDecoration(3, 0, true))
        metricsRecycler.addDividerItemDecorator(colorRes = R.color.colorBackgroundFourth)
    }

    fun setWorkout(metricItems: List<DefaultAdapterItem>) {
        metricsAdapter.submitList(metricItems)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // touches are not handled by this view itself
        return false
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are inspected; every other action, and an ACTION_UP that is
     * not a click or triggers nothing, falls through to the normal dispatch at the end.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                startTimestamp = LocalDateTime.now()
                startX = ev.x
                startY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val endX = ev.x
                val endY = ev.y
                if (isAClick(startX!!, endX, startY!!, endY)) {
                    // Buttons are checked in the order pause, start, stop; the first one hit that
                    // is visible and enabled gets the click, and its result is returned without
                    // passing the event on.
                    if (touchEventInsideTargetView(fabPause, ev) && fabPause.isVisible() && fabPause.isEnabled) {
                        return fabPause.performClick()
                    }
                    if (touchEventInsideTargetView(fabStart, ev) && fabStart.isVisible() && fabStart.isEnabled) {
                        return fabStart.performClick()
                    }
                    if (touchEventInsideTargetView(fabStop, ev) && fabStop.isVisible() && fabStop.isEnabled) {
                        return fabStop.performClick()
                    }
                    // Toggling only happens at rest; a tap during a running transition, with
                    // progress strictly between 0 and 1, goes to normal dispatch instead.
                    if (motionLayout.progress == 0f || motionLayout.progress == 1f) {
                        return doClickTransition()
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Touches are left to MotionLayout's own interception while a transition is running or when
     * they fall inside one of the four listed areas; anywhere else this view intercepts them, and
     * since onTouchEvent returns false they stay unconsumed here.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (motionLayout.progress > 0f && motionLayout.progress < 1f || touchEventInsideTargetView(touchableArea, ev)
                || touchEventInsideTargetView(metricsRecycler, ev) || touchEventInsideTargetView(workoutDrawable, ev) ||
                touchEventInsideTargetView(buttonsLayout, ev)) {
            super.onInterceptTouchEvent(ev)
        } else {
            true
        }
    }

    /**
     * The thresholds pick the direction: progress 0 moves to endWorkoutOverlay and progress 1
     * moves back to startWorkoutOverlay, while any progress from 0.05 to 0.95 changes nothing and
     * returns false.
     */
    private fun doClickTransition(): Boolean {
        when {
            motionLayout.progress < 0.05f -> {
                motionLayout.transitionToState(R.id.endWorkoutOverlay)
                return true
            }
            motionLayout.progress > 0.95f -> {
                motionLayout.transitionToState(R.id.startWorkoutOverlay)
                return true
            }
        }

        return false
    }

    /**
     * Does nothing when already in startWorkoutOverlay or while a transition is under way; for
     * example progress 0.5 is left alone, while progress 1 away from the start state moves back to
     * start.
     */
    fun transitionToStartIfNeeded() {
        if (motionLayout.currentState != R.id.startWorkoutOverlay && (motionLayout.progress < 0.05f || motionLayout.progress > 0.95f)) {
            motionLayout.transitionToState(R.id.startWorkoutOverlay)
        }
    }

    // A click is a touch shorter than 300 ms that moved at most 100 px on each axis
    private fun isAClick(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
        if (startTimestamp!! < LocalDateTime.now().minusNanos(300000000)) {
            return false
        }
        // Example: down at (10, 10) and up at (90, 150) moves 80 px on x but 140 px on y, so it is
        // not a click.
        val differenceX = Math.abs(startX - endX)
        val differenceY = Math.abs(startY - endY)
        return differenceX <= 100 && differenceY <= 100
    }

    /**
     * Bounds are strict, so a touch exactly on an edge counts as outside; left, top, right and
     * bottom are in the view's parent coordinates, while ev.x and ev.y are relative to this view.
     */
    private fun touchEventInsideTargetView(v: View, ev: MotionEvent): Boolean {
        return ev.x > v.left &&
                ev.x < v.right &&
                ev.y > v.top &&
                ev.y < v.bottom
    }
}
