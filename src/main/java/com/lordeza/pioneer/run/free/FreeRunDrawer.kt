/*
 * Provides an animated overlay drawer for a free run. It shows metrics in a three-column grid
 * above a set of control buttons. It inflates its own MotionLayout and adds it as a child, then
 * handles touch by hand. It intercepts touches that fall outside its interactive areas. It spots
 * short taps in dispatchTouchEvent and sends each one to the visible, enabled button under the
 * finger, or else toggles the overlay between its start and end states. Touch-down stores a
 * position and a time, and the matching touch-up compares against them.
 */
package com.lordeza.pioneer.run.free

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.databinding.ViewFreeRunDrawerBinding
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.isVisible
import com.lordeza.pioneer.reusable.GridSpacingItemDecoration
import org.threeten.bp.LocalDateTime

class FreeRunDrawer @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : MotionLayout(
    context,
    attrs,
    defStyleAttr
  ) {
  private val metricsAdapter = DefaultAdapter()

  /**
   * Inflated with attachToRoot false, so its root is added to this view by hand in init.
   */
  var motionLayoutBinding: ViewFreeRunDrawerBinding
  internal lateinit var motionLayout: MotionLayout

  private val fabStart: View
  private val fabStop: View
  private val fabPause: View
  private val plusButton: View
  private val minusButton: View
  private val touchableArea: View
  private val metricsRecycler: RecyclerView
  private val buttonsLayout: ConstraintLayout

  init {
    motionLayoutBinding = ViewFreeRunDrawerBinding.inflate(LayoutInflater.from(context), this, false)
    motionLayout = motionLayoutBinding.root

    // Only an explicit "outdoor" value of false counts as treadmill. A missing extra or a context
    // that is not an activity takes the outdoor branch.
    val isTreadmill = (context as? Activity)?.intent?.extras?.getBoolean("outdoor") == false
    if (!isTreadmill) {
      // The outdoor scene is loaded just before the first draw and replaces the layout description
      // of the inflated root.
      OneShotPreDrawListener.add(this) {
        motionLayout.loadLayoutDescription(R.xml.view_free_run_outdoor_drawer_scene)
      }
    }
    addView(motionLayout)

    fabStart = motionLayout.findViewById(R.id.fab_start)
    fabStop = motionLayout.findViewById(R.id.fab_stop)
    fabPause = motionLayout.findViewById(R.id.fab_pause)
    plusButton = motionLayout.findViewById(R.id.plusInclineButton)
    minusButton = motionLayout.findViewById(R.id.minusInclineButton)
    touchableArea = motionLayout.findViewById(R.id.workout_overlay_touchable_area)
    metricsRecycler = motionLayout.findViewById(R.id.topMetricsRecycler)
    buttonsLayout = motionLayout.findViewById(R.id.buttonsLayout)

    // The three columns here must match the spanCount given to the spacing decoration below.
    metricsRecycler.layoutManager = GridLayoutManager(context, 3)
    // With no item animator, list updates are applied without change animations.
    metricsRecycler.itemAnimator = null
    metricsRecycler.adapter = metricsAdapter
    metricsRecycler.addItemDecoration(
      GridSpacingItemDecoration(
        spanCount = 3,
        spacing = 0,
        includeEdge = true
      )
    )
    metricsRecycler.addDividerItemDecorator(colorRes = R.color.colorBackgroundFourth)
  }

  fun setWorkout(metricItems: List<DefaultAdapterItem>) {
    metricsAdapter.submitList(metricItems)
  }

  @SuppressLint("RestrictedApi")
  private var startX: Float? = null
  @SuppressLint("RestrictedApi")
  private var startY: Float? = null
  @SuppressLint("RestrictedApi")
  private var startTimestamp: LocalDateTime? = null

  /**
   * This view consumes nothing itself; taps are handled in dispatchTouchEvent and
   * onInterceptTouchEvent.
   */
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    return false
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
    when (ev?.action) {
      MotionEvent.ACTION_DOWN -> {
        // Recorded so that isAClick can check it on the matching ACTION_UP.
        startTimestamp = LocalDateTime.now()
        startX = ev.x
        startY = ev.y
      }
      MotionEvent.ACTION_UP -> {
        val endX = ev.x
        val endY = ev.y
        // Only a short tap is routed here. Anything else falls through to the default dispatch at
        // the end.
        if (isAClick(startX!!, endX, startY!!, endY)) {
          // Buttons are checked in this order, so where bounds overlap, pause wins over start,
          // then stop, plus and minus.
          return when {
            tappedView(ev, fabPause) -> fabPause.performClick()
            tappedView(ev, fabStart) -> fabStart.performClick()
            tappedView(ev, fabStop) -> fabStop.performClick()
            tappedView(ev, plusButton) -> plusButton.performClick()
            tappedView(ev, minusButton) -> minusButton.performClick()
            // A tap above the incline plus button, while the overlay is fully at rest, toggles it.
            // Progress is exactly 0 or 1 on this path.
            ev.y < plusButton.top && (motionLayout.progress == 0F || motionLayout.progress == 1F) -> doClickTransition()
            else -> super.dispatchTouchEvent(ev)
          }
        }
      }
    }
    return super.dispatchTouchEvent(ev)
  }

  fun loadSceneWithNoIncline() {}

  /**
   * A hidden or disabled button never receives a routed tap.
   */
  private fun tappedView(ev: MotionEvent, view: View): Boolean = view.isVisible() && view.isEnabled && touchEventInsideTargetView(view, ev)

  /**
   * Returning true takes the gesture from the children. That happens only when the overlay is at
   * rest and the touch is outside the touchable area, the metrics grid and the buttons layout.
   */
  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    val isTransitioning = motionLayout.progress > 0F && motionLayout.progress < 1F
    val isInsideArea = touchEventInsideTargetView(touchableArea, ev) || touchEventInsideTargetView(metricsRecycler, ev) || touchEventInsideTargetView(buttonsLayout, ev)

    if (isTransitioning || isInsideArea) {
      return super.onInterceptTouchEvent(ev)
    }
    return true
  }

  /**
   * Progress under 0.05 animates to the end state, and progress over 0.95 animates back to the
   * start. Anything in between starts nothing and returns false.
   */
  private fun doClickTransition(): Boolean {
    when {
      motionLayout.progress < .05F -> {
        motionLayout.transitionToState(R.id.endFreeRunOverlay)
        return true
      }
      motionLayout.progress > .95F -> {
        motionLayout.transitionToState(R.id.startFreeRunOverlay)
        return true
      }
      else -> return false
    }
  }

  /**
   * Does nothing if already at the start state, or while progress is between 0.05 and 0.95, so an
   * animation in flight is left running.
   */
  fun transitionToStartIfNeeded() {
    if (motionLayout.currentState != R.id.startFreeRunOverlay) {
      if (motionLayout.progress < .05F || motionLayout.progress > .95F) {
        motionLayout.transitionToState(R.id.startFreeRunOverlay)
      }
    }
  }

  /**
   * A click needs the press to have begun within the last 300 ms and the finger to have moved at
   * most 100 px on each axis. For example, down at (10, 10) and up at (60, 150) gives a dy of 140,
   * so it is not a click.
   */
  private fun isAClick(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
    if (startTimestamp!! < LocalDateTime.now().minusNanos(300_000_000)) {
      return false
    }
    val differenceX: Float = Math.abs(startX - endX)
    val differenceY: Float = Math.abs(startY - endY)
    if (differenceX > 100 || differenceY > 100) {
      return false
    }
    return true
  }

  /**
   * Uses strict comparisons, so a touch exactly on an edge counts as outside. The event's local x
   * and y are compared directly with the view's left, right, top and bottom.
   */
  private fun touchEventInsideTargetView(v: View, ev: MotionEvent): Boolean = (ev.x > v.left) &&
    (ev.x < v.right) &&
    (ev.y > v.top) &&
    (ev.y < v.bottom)
}
