/*
 * Drives the run screen's two metric cards as one view. It inflates a nested MotionLayout, using a
 * compact layout when the screen is under 600dp tall, and moves it among startRunRecordingState,
 * grow, endRunRecordingState and endGrow through the public transition methods. Both cards live in
 * one view tree, so setupCardsViews and changeCurrentCard point the current and next-up references
 * at either the unprefixed or the second-prefixed views, and the data setters write through those
 * references. Touches are read in dispatchTouchEvent, where a short tap fires onCardsTapped and
 * can zoom a card in for three seconds. Blink effects chain posted colour changes and keep going
 * only while allowBeatTransition stays true.
 */
package com.lordeza.pioneer.run

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableString
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.widget.TextViewCompat

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.LordezaCircularProgressView
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.isVisible
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.run.calibration.CalibrationStep
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.threeten.bp.Duration

import kotlin.math.abs

/**
 * Custom view for the ongoing run screen which splits between current activity and next activity.
 */

private const val touchTapDistanceThreshold = 200

/**
 * Every state query and transition in this class goes to the inflated child motionLayout, never to
 * this view itself; findViewById on this view still reaches the child's descendants.
 */
class LiveCurrentNextCardSplitView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr) {

    /**
     * The inflated card layout. In nearly every method its currentState decides which card's views
     * are read or changed.
     */
    private var motionLayout: MotionLayout
    /**
     * Touches inside this region follow the normal routing in onInterceptTouchEvent, and touches
     * elsewhere are intercepted. Both layouts need a view with the id ongoingSegmentTouchableArea.
     */
    private val touchableArea: View

    /**
     * Pointer position of the last ACTION_DOWN, in pixels. It is null until the first down, and
     * ACTION_UP asserts that both values are set.
     */
    private var startX: Float? = null
    private var startY: Float? = null
    /**
     * When false, a tap never starts the zoom transition, and doClickTransition passes the tap to
     * actionAfterCardTapped instead.
     */
    var zoomTapEnabled: Boolean = true
    /**
     * Only a change to false updates views: the metric1 titles become the target title tinted
     * orange, and the metric3 titles become the estimated pace title tinted white. Setting true
     * leaves the views as they are. The flag also decides whether metric1 holds incline or power
     * and whether metric2 is shown.
     */
    var showIncline = true
        set(value) {
            field = value
            if (!value) {
                val estimatedPaceTitle = App.instance.getString(R.string.title_estimated_pace_abbreviated)
                findViewById<AppCompatTextView>(R.id.metric3Title).text = estimatedPaceTitle
                findViewById<AppCompatTextView>(R.id.secondMetric3Title).text = estimatedPaceTitle
                val targetTitle = App.instance.getString(R.string.target)
                findViewById<AppCompatTextView>(R.id.metric1Title).text = targetTitle
                findViewById<AppCompatTextView>(R.id.secondMetric1Title).text = targetTitle

                TextViewCompat.setCompoundDrawableTintList(
                    findViewById<TextView>(R.id.metric1Title),
                    ColorStateList.valueOf(ColorUtil.getColor(R.color.colorLordezaOrange))
                )
                TextViewCompat.setCompoundDrawableTintList(
                    findViewById<TextView>(R.id.secondMetric1Title),
                    ColorStateList.valueOf(ColorUtil.getColor(R.color.colorLordezaOrange))
                )
                TextViewCompat.setCompoundDrawableTintList(
                    findViewById<TextView>(R.id.metric1),
                    ColorStateList.valueOf(ColorUtil.getColor(R.color.colorLordezaOrange))
                )
                TextViewCompat.setCompoundDrawableTintList(
                    findViewById<TextView>(R.id.secondMetric1),
                    ColorStateList.valueOf(ColorUtil.getColor(R.color.colorLordezaOrange))
                )
                TextViewCompat.setCompoundDrawableTintList(
                    findViewById<TextView>(R.id.metric3Title),
                    ColorStateList.valueOf(ColorUtil.getColor(R.color.colorWhite))
                )
                TextViewCompat.setCompoundDrawableTintList(
                    findViewById<TextView>(R.id.secondMetric3Title),
                    ColorStateList.valueOf(ColorUtil.getColor(R.color.colorWhite))
                )
                TextViewCompat.setCompoundDrawableTintList(
                    findViewById<TextView>(R.id.metric3),
                    ColorStateList.valueOf(ColorUtil.getColor(R.color.colorWhite))
                )
                TextViewCompat.setCompoundDrawableTintList(
                    findViewById<TextView>(R.id.secondMetric3),
                    ColorStateList.valueOf(ColorUtil.getColor(R.color.colorWhite))
                )

                // field is already false at this point, so each condition below picks its
                // non-incline drawable: power for both metric1 titles and pace for both metric3
                // titles.
                findViewById<AppCompatTextView>(R.id.metric1Title).setCompoundDrawablesWithIntrinsicBounds(
                    if (showIncline) R.drawable.ic_metric_grade_small else R.drawable.ic_metric_power, 0, 0, 0
                )
                findViewById<AppCompatTextView>(R.id.secondMetric1Title).setCompoundDrawablesWithIntrinsicBounds(
                    if (!showIncline) R.drawable.ic_metric_power else R.drawable.ic_metric_grade_small, 0, 0, 0
                )
                findViewById<AppCompatTextView>(R.id.metric3Title).setCompoundDrawablesWithIntrinsicBounds(
                    if (showIncline) R.drawable.ic_metric_power else R.drawable.ic_metric_pace, 0, 0, 0
                )
                findViewById<AppCompatTextView>(R.id.secondMetric3Title).setCompoundDrawablesWithIntrinsicBounds(
                    if (!showIncline) R.drawable.ic_metric_pace else R.drawable.ic_metric_power, 0, 0, 0
                )
            }
        }
    /**
     * Gates every beat blink chain, and each step checks it again, so setting it false stops the
     * loops at their next step. The reset below returns the transition labels and the metric1 and
     * metric2 views of both cards to colorText.
     */
    var allowBeatTransition = false
        set(value) {
            field = value
            if (!value) {
                val textColor = ColorUtil.getColor(R.color.colorText)
                findViewById<AppCompatTextView>(R.id.beginTransaction).setTextColor(textColor)
                findViewById<AppCompatTextView>(R.id.secondBeginTransaction).setTextColor(textColor)
                findViewById<AppCompatTextView>(R.id.secondMetric1).setTextColor(textColor)
                findViewById<AppCompatTextView>(R.id.metric1).setTextColor(textColor)
                findViewById<AppCompatTextView>(R.id.secondMetric2).setTextColor(textColor)
                findViewById<AppCompatTextView>(R.id.metric2).setTextColor(textColor)
            }
        }
    /**
     * Set once in init when the screen is under 600dp tall. setCurrentCounterText then uses the
     * smaller text_title2 size for the counter inside the transition label.
     */
    var isSmallScreen = false
    /**
     * Invoked for every tap that passes isAClick, before any zoom handling, whether or not the tap
     * is consumed afterwards.
     */
    var onCardsTapped: (() -> Unit)? = null

    /**
     * On zoom in/out process needs to know actions to be taken.
     */
    var actionAfterCardTapped: (() -> Boolean)? = null
    /**
     * True while a tap-started zoom is showing, that is, grow or endGrow entered through
     * handleNextClickTransition. It blocks further tap handling and tells the three-second timer
     * that the zoom should be undone. doGrowTransition and jumpToNextCycle clear it.
     */
    private var isInZoomMode = false

    /**
     * As both cards need to show same views and data, putting references locally so we do not need to [findViewById] everytime
     */
    lateinit var currentCountdownTextView: AppCompatTextView
    /**
     * setupCardsViews and changeCurrentCard re-point these references, so the same setter writes
     * to whichever card currently plays that role.
     */
    lateinit var metric1TextView: AppCompatTextView
    lateinit var metric2TextView: AppCompatTextView
    lateinit var metric3TextView: AppCompatTextView
    lateinit var circularProgressIndicatorTextView: LordezaCircularProgressView

    /**
     * Next-up counterparts, always on the opposite card from the current references above.
     */
    lateinit var nextUpCountdownTextView: AppCompatTextView
    lateinit var nextUpMetric1TextView: AppCompatTextView
    lateinit var nextUpMetric2TextView: AppCompatTextView
    lateinit var nextUpMetric3TextView: AppCompatTextView
    lateinit var nextUpCircularProgressIndicatorTextView: LordezaCircularProgressView


    /**
     * Looked up again on each access and nullable, so callers use safe calls. The main card's
     * calibration views are found inline where they are used.
     */
    val secondCalibStepIcon: AppCompatImageView?
        get() = findViewById(R.id.secondCalibStepIcon)

    val secondCalibTextView: AppCompatTextView?
        get() = findViewById(R.id.secondCalibTextView)


    init {
        // A screenHeightDp under 600 selects the compact layout and sets isSmallScreen. For
        // example, a 592dp-tall screen gets the small-screen layout.
        val viewToInflate = if (resources.configuration.screenHeightDp < 600) {
            isSmallScreen = true
            R.layout.item_run_record_ongoing_segment_small_screen
        } else {
            R.layout.item_run_record_ongoing_segment
        }
        // Inflated with attachToRoot false and added afterwards, so inflate returns the layout
        // root itself rather than this parent, which the cast below needs.
        val view = LayoutInflater.from(context).inflate(viewToInflate, this, false)
        motionLayout = (view as MotionLayout)
        addView(motionLayout)
        touchableArea = motionLayout.findViewById(R.id.ongoingSegmentTouchableArea)

        // Must run before any setter touches the lateinit card references. It starts with the
        // unprefixed views as the current card and the second-prefixed views as next up.
        setupCardsViews()
        // calibrationProgressView gets only the draw-circle-when-zero flag. The two card
        // indicators also get reversed progress, and setCurrentCounterText passes them the
        // remaining share.
        findViewById<LordezaCircularProgressView>(R.id.circularProgressIndicator).setDrawCircleWhenZero(true)
        findViewById<LordezaCircularProgressView>(R.id.secondCircularProgressIndicator).setDrawCircleWhenZero(true)
        findViewById<LordezaCircularProgressView>(R.id.calibrationProgressView).setDrawCircleWhenZero(true)
        findViewById<LordezaCircularProgressView>(R.id.secondCircularProgressIndicator).setReversedProgress(true)
        findViewById<LordezaCircularProgressView>(R.id.circularProgressIndicator).setReversedProgress(true)

        // Let's hide the views until they are ready to be shown
        showHideSecondCardValues(show = false)
        // changeFirstCardContent and changeSecondCardContent show these values again when given a
        // null step.
        showHideMainCardValues(show = false)

    }

    /**
     * Always declines, so an intercepted event that reaches this view is dropped rather than
     * handled here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches are handled in dispatchTouchEvent
        return false
    }


    /**
     * Taps are read here before any child sees them. ACTION_DOWN is consumed without calling
     * super, so neither the children nor onInterceptTouchEvent receive the down. ACTION_UP goes to
     * super unless a click transition consumed it, and every other action goes straight to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null)
            when (ev.action) {
                // Let's store initial position of event
                MotionEvent.ACTION_DOWN -> {
                    startX = ev.x
                    startY = ev.y
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // Did not allow for long press for now
                    val upX = ev.x
                    val upY = ev.y

                    // startX!! and startY!! rely on an earlier ACTION_DOWN. isAClick accepts up to
                    // 200px of travel on each axis as a tap.
                    if (isAClick(
                            startX!!, upX, startY!!, upY
                        )
                    ) {
                        onCardsTapped?.invoke()
                        // Only a consumed zoom or a handled actionAfterCardTapped returns early.
                        // Otherwise the up event still reaches the children through super.
                        if (doClickTransition()) {
                            return true
                        }
                    }

                }
            }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Events keep their normal routing while a transition runs or when they fall inside
     * touchableArea. Anywhere else this returns true, which takes the event from the children and
     * sends it to onTouchEvent, where it is ignored.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A progress of 0.4 counts as transitioning, while exactly 0 or exactly 1 is a rest state.
        val isTransitioning = motionLayout.progress > 0 && motionLayout.progress < 1
        val isClickingInValidArea = touchEventInsideTargetView(touchableArea, ev)
        if (isTransitioning || isClickingInValidArea) {
            return super.onInterceptTouchEvent(ev)
        }

        return true
    }


    /**
     * Returns true when the tap was consumed, either because a zoom started or because
     * actionAfterCardTapped reported handling it. Nothing happens while the layout is
     * mid-transition or already zoomed in by a tap.
     */
    private fun doClickTransition(): Boolean {
        // First let's see if a transition is already in progress. If that is the case, we do not disturb the transition.
        if (motionLayout.progress == 0f || motionLayout.progress == 1f) {
            if (!isInZoomMode) {
                // Taps zoom only from a rest state that is not already grown. In grow or endGrow,
                // or with zoomTapEnabled false, the tap goes to actionAfterCardTapped instead.
                if (motionLayout.currentState != R.id.grow && motionLayout.currentState != R.id.endGrow && zoomTapEnabled) {
                    // This handles the state from normal mode to zoom mode
                    handleNextClickTransition()

                    // Now set the delayed posted element
                    MainScope().launch {
                        // After three seconds the zoom is undone only if the view is still
                        // attached and nothing has cleared isInZoomMode in the meantime.
                        // handleNextClickTransition then picks the reverse target from the state
                        // at that moment, for example grow back to startRunRecordingState.
                        delay(Duration.ofSeconds(3).toMillis())
                        withContext(Dispatchers.Main) {
                            if (isAttachedToWindow && isInZoomMode) handleNextClickTransition()
                        }
                    }
                    // Returned even though the transition has only just started, so the up event
                    // is not dispatched to the children.
                    return true
                }
                if (actionAfterCardTapped?.invoke() == true) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Because MotionLayout will call views by the same Ids, in some scenarios we might need to know which is which
     * So we keep a reference to the card that we can keep track of.
     */
    fun changeCurrentCard() {
        // As we are changing cards we should remove all the started transaction labels
        findViewById<View>(R.id.beginTransaction).gone()
        findViewById<View>(R.id.secondBeginTransaction).gone()

        // In startRunRecordingState or grow, the second-prefixed views become current and the
        // unprefixed ones become next up. In endGrow or endRunRecordingState, the mapping from
        // setupCardsViews is restored. Any other state leaves the references unchanged.
        when (motionLayout.currentState) {
            R.id.grow, R.id.startRunRecordingState -> {

                // Our card will be the second card set up, and we reference to the next one
                currentCountdownTextView = findViewById(R.id.secondCountDownTextView)
                metric2TextView = findViewById(R.id.secondMetric2)
                metric1TextView = findViewById(R.id.secondMetric1)
                metric3TextView = findViewById(R.id.secondMetric3)
                circularProgressIndicatorTextView = findViewById(R.id.secondCircularProgressIndicator)

                nextUpCountdownTextView = findViewById(R.id.countDownTextView)
                nextUpMetric2TextView = findViewById(R.id.metric2)
                nextUpMetric1TextView = findViewById(R.id.metric1)
                nextUpMetric3TextView = findViewById(R.id.metric3)
                nextUpCircularProgressIndicatorTextView = findViewById(R.id.circularProgressIndicator)
            }
            R.id.endGrow, R.id.endRunRecordingState -> {
                setupCardsViews()
            }

            else -> {
                // do nothing here
            }
        }

    }

    /**
     * The default mapping: unprefixed views are current and second-prefixed views are next up.
     * resetToStart and the end-state branch of changeCurrentCard reuse it.
     */
    private fun setupCardsViews() {
        currentCountdownTextView = findViewById(R.id.countDownTextView)
        metric2TextView = findViewById(R.id.metric2)
        metric1TextView = findViewById(R.id.metric1)
        metric3TextView = findViewById(R.id.metric3)
        circularProgressIndicatorTextView = findViewById(R.id.circularProgressIndicator)

        nextUpCountdownTextView = findViewById(R.id.secondCountDownTextView)
        nextUpMetric1TextView = findViewById(R.id.secondMetric1)
        nextUpMetric2TextView = findViewById(R.id.secondMetric2)
        nextUpMetric3TextView = findViewById(R.id.secondMetric3)
        nextUpCircularProgressIndicatorTextView = findViewById(R.id.secondCircularProgressIndicator)
    }

    /**
     * Toggles the tap zoom, startRunRecordingState ↔ grow and endRunRecordingState ↔ endGrow, and
     * sets isInZoomMode to match the target. Any other state leaves both isInZoomMode and the
     * layout untouched. The small-card icons are updated for the target before the transition
     * starts.
     */
    fun handleNextClickTransition() {
        val newStateIdToApply: Int?
        when (motionLayout.currentState) {
            R.id.startRunRecordingState -> {
                newStateIdToApply = R.id.grow
                isInZoomMode = true
            }

            R.id.grow -> {
                newStateIdToApply = R.id.startRunRecordingState
                isInZoomMode = false
            }

            R.id.endGrow -> {
                newStateIdToApply = R.id.endRunRecordingState
                isInZoomMode = false
            }

            R.id.endRunRecordingState -> {
                newStateIdToApply = R.id.endGrow
                isInZoomMode = true
            }

            else -> {
                newStateIdToApply = null
            }
        }
        // With a null target the icon helper changes no icons.
        putCorrectDrawableOnSmallCardLabels(newStateIdToApply)
        newStateIdToApply?.let {
            motionLayout.transitionToState(newStateIdToApply)
        }
    }

    /**
     * Restores the default card mapping, then queues transitions that bring the layout back to
     * startRunRecordingState. isInZoomMode is not touched here.
     */
    fun resetToStart() {
        // We need to reset our cards as well
        setupCardsViews()

        when (motionLayout.currentState) {
            R.id.startRunRecordingState -> {
                doNothing()
            }
            R.id.grow -> {
                motionLayout.scheduleTransitionTo(R.id.startRunRecordingState)
            }
            // Two scheduled targets run in order: endGrow first, then startRunRecordingState.
            R.id.endRunRecordingState -> {
                // Start there and go directly to main screen
                motionLayout.scheduleTransitionTo(R.id.endGrow)
                motionLayout.scheduleTransitionTo(R.id.startRunRecordingState)
            }
            R.id.endGrow -> {
                motionLayout.scheduleTransitionTo(R.id.startRunRecordingState)
            }
            else -> {
                doNothing()
            }
        }
    }

    /**
     * Moves from a rest state into its grown state: startRunRecordingState → grow and
     * endRunRecordingState → endGrow. Unlike a tap zoom, it clears isInZoomMode and sets no timer,
     * so the grown state stays until another call moves the layout. With scheduled true, the
     * transition is queued behind any running one instead of starting at once.
     */
    fun doGrowTransition(scheduled: Boolean = false) {
        isInZoomMode = false
        // Calibration text sizes are set from the state before the transition. For example, in
        // startRunRecordingState calibTextView gets the small text_title3 size and
        // secondCalibTextView the huge headline size.
        updateCalibStepTextSizingForTransition()
        val newStateIfToApply: Int?
        when (motionLayout.currentState) {
            R.id.startRunRecordingState -> {
                newStateIfToApply = R.id.grow
            }
            R.id.endRunRecordingState -> {
                newStateIfToApply = R.id.endGrow
            }
            else -> {
                newStateIfToApply = null
            }
        }
        putCorrectDrawableOnSmallCardLabels(newStateIfToApply)
        newStateIfToApply?.let {
            if (scheduled) {
                motionLayout.scheduleTransitionTo(newStateIfToApply)
            } else {
                motionLayout.transitionToState(newStateIfToApply)
            }
        }
    }

    /**
     * Advances one step around the cycle start → grow → endRunRecordingState → endGrow → start.
     * Leaving a grown state hides both transition labels, and entering one keeps them.
     * isInZoomMode is not changed.
     */
    fun doNextTransition() {
        val newStateIfToApply: Int?

        when (motionLayout.currentState) {
            R.id.grow -> {
                findViewById<View>(R.id.beginTransaction).gone()
                findViewById<View>(R.id.secondBeginTransaction).gone()
                newStateIfToApply = R.id.endRunRecordingState
            }

            R.id.startRunRecordingState -> {
                newStateIfToApply = R.id.grow
            }
            R.id.endGrow -> {
                findViewById<View>(R.id.beginTransaction).gone()
                findViewById<View>(R.id.secondBeginTransaction).gone()
                newStateIfToApply = R.id.startRunRecordingState
            }
            R.id.endRunRecordingState -> {
                newStateIfToApply = R.id.endGrow
            }
            else -> {
                newStateIfToApply = null

            }
        }
        putCorrectDrawableOnSmallCardLabels(newStateIfToApply)
        newStateIfToApply?.let {
            motionLayout.transitionToState(newStateIfToApply)
        }
    }

    /**
     * Jumps to endRunRecordingState from any state without updating icons, calibration sizes, card
     * references or isInZoomMode.
     */
    fun transitionToEndRecordingState() {
        motionLayout.transitionToState(R.id.endRunRecordingState)
    }

    /**
     * Worked example: a down at (100, 100) and an up at (250, 320) give dx 150 and dy 220. dy
     * exceeds 200, so this is not a click. A move of exactly 200 on an axis still counts as a
     * click.
     */
    private fun isAClick(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
        val differenceX = abs(startX - endX)
        val differenceY = abs(startY - endY)
        return !(differenceX > touchTapDistanceThreshold || differenceY > touchTapDistanceThreshold)
    }

    /**
     * The strict comparisons treat points on an edge as outside. The event's coordinates are
     * compared with v's left, top, right and bottom, which are positions relative to v's parent.
     */
    private fun touchEventInsideTargetView(v: View, ev: MotionEvent): Boolean {
        return ev.x > v.left && ev.x < v.right && ev.y > v.top && ev.y < v.bottom
    }

    /**
     * Loops while allowBeatTransition is true. It blinks the transition label of the active side,
     * then doBeatTransitionProcess2 blinks the other card's metric1 (and metric2 when
     * showIncline), then this method runs again. In start or grow the label is beginTransaction
     * and the metrics belong to the second card, and in the end states it is the other way round.
     */
    fun doBeatTransitionProcess() {
        if (allowBeatTransition) {
            // In any other state nothing blinks and the loop ends.
            val textToBlink: AppCompatTextView? = when (motionLayout.currentState) {
                R.id.startRunRecordingState, R.id.grow -> findViewById(R.id.beginTransaction)
                R.id.endRunRecordingState, R.id.endGrow -> findViewById(R.id.secondBeginTransaction)
                else -> null
            }
            textToBlink?.let {
                doBlinking(arrayListOf(it)) {
                    it.setTextColor(ColorUtil.getColor(R.color.colorText))
                    doBeatTransitionProcess2 {
                        doBeatTransitionProcess()
                    }

                }
            }
        }
    }

    /**
     * Calls onBeatProcess2Finished only when every blink has finished and allowBeatTransition
     * still holds. A false flag at any step ends the chain without calling it.
     */
    private fun doBeatTransitionProcess2(onBeatProcess2Finished: () -> Unit) {
        if (allowBeatTransition) {
            var textToBlink: AppCompatTextView? = when (motionLayout.currentState) {
                R.id.startRunRecordingState, R.id.grow -> findViewById(R.id.secondMetric1)
                R.id.endRunRecordingState, R.id.endGrow -> findViewById(R.id.metric1)
                else -> null
            }
            textToBlink?.let {
                doBlinking(arrayListOf(it)) {
                    it.setTextColor(ColorUtil.getColor(R.color.colorText))
                    // Checked again after the metric1 blink, since the flag may have been cleared
                    // during its roughly four seconds.
                    if (allowBeatTransition) {
                        if (showIncline) {
                            // The state is read again here, so if the layout moved in the
                            // meantime, the metric2 view chosen may belong to the other card.
                            textToBlink = when (motionLayout.currentState) {
                                R.id.startRunRecordingState, R.id.grow -> findViewById(R.id.secondMetric2)
                                R.id.endRunRecordingState, R.id.endGrow -> findViewById(R.id.metric2)
                                else -> null
                            }
                            textToBlink?.let {
                                doBlinking(arrayListOf(it)) {
                                    it.setTextColor(ColorUtil.getColor(R.color.colorText))
                                    onBeatProcess2Finished()
                                }
                            }
                        } else {
                            onBeatProcess2Finished()
                        }
                    }
                }
            }
        }
    }

    /**
     * Same loop as doBeatTransitionProcess, except that the first blink is the calibration text of
     * the active side: calibTextView in start or grow, secondCalibTextView in the end states.
     */
    fun doBeatMatchInclinePowerBlinkingProcess() {
        if (allowBeatTransition) {

            val textToBlink: AppCompatTextView? = when (motionLayout.currentState) {
                R.id.startRunRecordingState, R.id.grow -> findViewById(R.id.calibTextView)
                R.id.endRunRecordingState, R.id.endGrow -> secondCalibTextView
                else -> null
            }
            textToBlink?.let {
                doBlinking(arrayListOf(it)) {
                    it.setTextColor(ColorUtil.getColor(R.color.colorText))
                    doBeatTransitionProcess2 {
                        doBeatMatchInclinePowerBlinkingProcess()
                    }
                }
            }
        }
    }

    /**
     * Runs four colour changes back to back, then onBlinkFlowDone. Traced timing: orange from 0 to
     * 1500 ms, colorText from 1500 to 2000, orange from 2000 to 3500, colorText from 3500 to 4000.
     * At 4000 orange is set again, and every caller immediately resets the view to colorText.
     * forceBlinking lets the chain run even with allowBeatTransition false.
     */
    private fun doBlinking(
        textViews: List<AppCompatTextView>,
        forceBlinking: Boolean = false,
        onBlinkFlowDone: () -> Unit
    ) {
        // We need to perform four changes
        doBeatColorChange(textViews, true, forceBlinking = forceBlinking) {
            doBeatColorChange(
                textViews, false,
                forceBlinking = forceBlinking
            ) {
                doBeatColorChange(
                    textViews, true,
                    forceBlinking = forceBlinking
                ) {
                    doBeatColorChange(
                        textViews, false,
                        forceBlinking = forceBlinking
                    ) {
                        onBlinkFlowDone.invoke()
                    }
                }
            }
        }
    }

    /**
     * Sets colorToChangeTo at once and colorForReturning after blinkDuration, then calls finished.
     * The delay is posted on the first visible view. If no view is visible, nothing is posted and
     * finished never runs, which ends the chain. If the flag is off when the delay fires, finished
     * is skipped as well.
     */
    private fun doBeatColorChange(
        textViews: List<AppCompatTextView>,
        changeColor: Boolean,
        forceBlinking: Boolean,
        finished: () -> Unit
    ) {
        if (allowBeatTransition || forceBlinking) {
            val blinkDuration: Long

            val colorToChangeTo: Int
            val colorForReturning: Int
            // changeColor true means orange for 1500 ms, then colorText. False means colorText for
            // 500 ms, then orange.
            if (changeColor) {
                blinkDuration = 1500
                colorToChangeTo = ColorUtil.getColor(R.color.colorLordezaOrange)
                colorForReturning = ColorUtil.getColor(R.color.colorText)
            } else {
                blinkDuration = 500
                colorToChangeTo = ColorUtil.getColor(R.color.colorText)
                colorForReturning = ColorUtil.getColor(R.color.colorLordezaOrange)
            }


            textViews.forEach {
                it.setTextColor(colorToChangeTo)
            }

            textViews.firstOrNull { it.isVisible() }?.let { firstVisibleView ->
                firstVisibleView.postDelayed({
                    if (allowBeatTransition || forceBlinking) {
                        // If the anchor view was hidden during the delay, the colours are left as
                        // they are, but the chain still continues.
                        if (firstVisibleView.isVisible()) {
                            textViews.forEach {
                                it.setTextColor(colorForReturning)
                            }
                        }
                        finished()
                    }
                }, blinkDuration)
            }
        }
    }

    /**
     * Fills the current card and both transition labels. percentageCompleted is a fraction, and
     * the indicator receives the remaining share: 0.25 gives 75, and values outside 0 to 1 clamp
     * to 0 (above 100%) or 100 (below 0%).
     */
    fun setCurrentCounterText(
        currentCounterText: String,
        percentageCompleted: Double,
        incline: Double,
        estimatedSpeedText: String,
        powerTarget: CharSequence,
        progressColor: Int,
        isLastTransition: Boolean = false
    ) {
        currentCountdownTextView.text = currentCounterText

        // Update transform label
        val transformContextLabelText =
            App.instance.getString(if (isLastTransition) R.string.title_completion else R.string.title_transition_now)
        // DrawUtil.changeTextSize receives the joined counter and title string, the counter part,
        // and a pixel size: text_title_30 normally, text_title2 on small screens.
        val finalText = DrawUtil.changeTextSize(
            SpannableString("$currentCounterText $transformContextLabelText"),
            currentCounterText,
            DrawUtil.getDimenPixelSize(if (isSmallScreen) R.dimen.text_title2 else R.dimen.text_title_30)
        )

        findViewById<AppCompatTextView>(R.id.beginTransaction).text = finalText
        findViewById<AppCompatTextView>(R.id.secondBeginTransaction).text = finalText

        // With showIncline, metric1 shows the incline passed through roundToIntOrZero followed by
        // '%'. Otherwise it shows powerTarget as given.
        val mainMetricValueToShow: CharSequence
        if (showIncline) {
            mainMetricValueToShow = "${incline.roundToIntOrZero()}%"
        } else {
            mainMetricValueToShow = powerTarget
        }

        if (metric1TextView.text.toString() != mainMetricValueToShow) {
            metric1TextView.text = mainMetricValueToShow
        }
        if (metric2TextView.text.toString() != mainMetricValueToShow) {
            metric2TextView.text = estimatedSpeedText
        }
        // metric2 is hidden when showIncline is false, so speed moves to metric3 in that case.
        // With incline shown, metric3 carries power instead.
        val metric3ToShow: CharSequence
        if (showIncline) {
            metric3ToShow = powerTarget
        } else {
            metric3ToShow = estimatedSpeedText
        }
        // Compared as strings so that an unchanged value does not reset the text.
        if (metric3TextView.text.toString() != metric3ToShow.toString()) {
            metric3TextView.text = metric3ToShow
        }

        // Traced values: 1.2 becomes 120 and the indicator gets 0; -0.1 becomes -10 and it gets
        // 100.
        val progress = percentageCompleted.toFloat() * 100
        circularProgressIndicatorTextView.setProgress(
            when {
                progress > 100f -> 0f
                progress < 0f -> 100f
                else -> 100f - progress
            }
        )
        circularProgressIndicatorTextView.setColor(progressColor)
    }

    /**
     * Updates the next up card, only replacing texts that changed.
     */
    fun updateNextUpCard(
        incline: Double,
        estimatedSpeedText: String?,
        powerTarget: CharSequence,
        secondCountDownText: CharSequence,
        progressColor: Int
    ) {
        // Texts are compared by string content. A null estimatedSpeedText never equals the current
        // text, so it is always written, and TextView shows it as empty.
        if (nextUpCountdownTextView.text.toString() != secondCountDownText.toString()) {
            nextUpCountdownTextView.text = secondCountDownText
        }

        // Same incline-or-power choice for metric1 as on the current card.
        val mainMetricValueToShow: CharSequence
        if (showIncline) {
            mainMetricValueToShow = "${incline.roundToIntOrZero()}%"
        } else {
            mainMetricValueToShow = powerTarget
        }

        if (nextUpMetric1TextView.text.toString() != mainMetricValueToShow) {
            nextUpMetric1TextView.text = mainMetricValueToShow
        }
        if (nextUpMetric2TextView.text.toString() != estimatedSpeedText) {
            nextUpMetric2TextView.text = estimatedSpeedText
        }
        val metric3ToShow: CharSequence?
        if (showIncline) {
            metric3ToShow = powerTarget
        } else {
            metric3ToShow = estimatedSpeedText
        }
        // metric3ToShow is null only when showIncline is false and estimatedSpeedText is null.
        if (nextUpMetric3TextView.text.toString() != metric3ToShow?.toString()) {
            nextUpMetric3TextView.text = metric3ToShow
        }

        // The next-up indicator is always reset to zero progress, and only its colour follows the
        // caller.
        nextUpCircularProgressIndicatorTextView.setProgress(0f)
        nextUpCircularProgressIndicatorTextView.setColor(progressColor)
    }

    /**
     * Showing reveals only the label of the active side: secondBeginTransaction in the end states,
     * beginTransaction in start or grow, and nothing in other states. Hiding always clears both
     * labels.
     */
    fun showCurrentCountdown(showCountdown: Boolean) {
        if (showCountdown) {
            when (motionLayout.currentState) {
                R.id.endRunRecordingState, R.id.endGrow -> {
                    findViewById<View>(R.id.secondBeginTransaction).visible()
                }
                R.id.grow, R.id.startRunRecordingState -> {
                    findViewById<View>(R.id.beginTransaction).visible()
                }
                else -> {
                    doNothing()
                }
            }
        } else {
            findViewById<View>(R.id.beginTransaction).gone()
            findViewById<View>(R.id.secondBeginTransaction).gone()
        }
    }

    /**
     * Blinks the current countdown once, for about four seconds, even when allowBeatTransition is
     * false, because forceBlinking is passed as true. It leaves the countdown in colorText.
     */
    fun beatCurrentDuration() {
        doBlinking(arrayListOf(currentCountdownTextView), true) {
            currentCountdownTextView.setTextColor(ColorUtil.getColor(R.color.colorText))
        }

    }

    /**
     * From the start side it ends in endRunRecordingState, and from the end side in
     * startRunRecordingState. From a grown state it goes there directly. From a rest state it
     * first passes through that side's grown state and reaches the final state through a scheduled
     * second transition.
     */
    fun jumpToNextCycle() {
        // Moves straight to the next card and swaps the calibration text sizes accordingly
        isInZoomMode = false
        findViewById<View>(R.id.beginTransaction).gone()
        findViewById<View>(R.id.secondBeginTransaction).gone()

        // getDimensionPixelSize already returns pixels, which is why the sizes below use
        // COMPLEX_UNIT_PX. Passing them as sp would scale them a second time.
        val calibHeaderDimensionBig = App.instance.resources.getDimensionPixelSize(R.dimen.text_headline_huge)
        val calibHeaderDimensionSmall = App.instance.resources.getDimensionPixelSize(R.dimen.text_title3)
        // targetState is the final destination, so the icon update at the end matches where the
        // layout will settle, not the intermediate grown state.
        val targetState: Int? = when (motionLayout.currentState) {
            R.id.endGrow, R.id.endRunRecordingState -> R.id.startRunRecordingState
            R.id.grow, R.id.startRunRecordingState -> R.id.endRunRecordingState
            else -> null
        }
        when (motionLayout.currentState) {
            // Heading to the start side, the main card's calibration text becomes huge and the
            // second card's becomes small.
            R.id.endGrow -> {
                motionLayout.transitionToState(R.id.startRunRecordingState)
                findViewById<AppCompatTextView>(R.id.calibTextView)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionBig.toFloat()
                )

                secondCalibTextView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionSmall.toFloat()
                )

            }
            R.id.endRunRecordingState -> {
                motionLayout.transitionToState(R.id.endGrow)
                findViewById<AppCompatTextView>(R.id.calibTextView)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionBig.toFloat()
                )

                secondCalibTextView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionSmall.toFloat()
                )
                // Queued after the endGrow transition, so the layout carries on to
                // startRunRecordingState.
                motionLayout.scheduleTransitionTo(R.id.startRunRecordingState)
            }
            // Heading to the end side, the two sizes are swapped the other way.
            R.id.grow -> {
                motionLayout.transitionToState(R.id.endRunRecordingState)
                findViewById<AppCompatTextView>(R.id.calibTextView)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionSmall.toFloat()
                )

                secondCalibTextView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionBig.toFloat()
                )
            }
            R.id.startRunRecordingState -> {
                motionLayout.transitionToState(R.id.grow)
                findViewById<AppCompatTextView>(R.id.calibTextView)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionSmall.toFloat()
                )

                secondCalibTextView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionBig.toFloat()
                )
                motionLayout.scheduleTransitionTo(R.id.endRunRecordingState)
            }
            else -> {
                doNothing()
            }
        }
        putCorrectDrawableOnSmallCardLabels(targetState)

    }

    /**
     * show defaults to true. metric2 and its title also need showIncline, so they stay hidden when
     * showIncline is false even if show is true.
     */
    fun showHideSecondCardValues(show: Boolean = true) {
        findViewById<View>(R.id.secondCountDownTextView).visibleIf(show)
        findViewById<View>(R.id.secondMetric1).visibleIf(show)
        findViewById<View>(R.id.secondMetric2).visibleIf(show && showIncline)
        findViewById<View>(R.id.secondMetric3).visibleIf(show)

        findViewById<View>(R.id.secondMetric1Title).visibleIf(show)
        findViewById<View>(R.id.secondMetric2Title).visibleIf(show && showIncline)
        findViewById<View>(R.id.secondMetric3Title).visibleIf(show)

        findViewById<View>(R.id.secondCircularProgressIndicator).visibleIf(show)
        findViewById<View>(R.id.secondMainMetricsCardContainer).visibleIf(show)
    }

    /**
     * Main-card twin of showHideSecondCardValues, with the same showIncline rule for metric2 and
     * its title.
     */
    fun showHideMainCardValues(show: Boolean = true) {
        findViewById<View>(R.id.mainMetricsCardContainer).visibleIf(show)
        findViewById<View>(R.id.metric1).visibleIf(show)
        findViewById<View>(R.id.metric2).visibleIf(show && showIncline)
        findViewById<View>(R.id.metric3).visibleIf(show)
        findViewById<View>(R.id.metric1Title).visibleIf(show)
        findViewById<View>(R.id.metric2Title).visibleIf(show && showIncline)
        findViewById<View>(R.id.metric3Title).visibleIf(show)
        findViewById<View>(R.id.circularProgressIndicator).visibleIf(show)
        findViewById<View>(R.id.countDownTextView).visibleIf(show)

    }

    /**
     * A null step ends calibration on the first card: its calibration container is hidden and the
     * metric values are shown. Otherwise the icon, colour and text are updated, but no visibility
     * changes.
     */
    fun changeFirstCardContent(nextStep: CalibrationStep?, isTreadmillRun: Boolean = true) {
        if (nextStep == null) {
            findViewById<View>(R.id.calibrationTextContainer).gone()
            showHideMainCardValues()
        } else {
            if (nextStep.drawableRes == null) {
                findViewById<AppCompatImageView>(R.id.calibStepIcon).setImageDrawable(null)
            } else {
                // mutate() gives this drawable its own state, so the tint does not change other
                // drawables loaded from the same resource.
                val targetDrawable =
                    DrawUtil.getDrawable(nextStep.drawableRes)?.mutate()
                nextStep.drawableColorRes?.let {
                    targetDrawable?.setTint(ColorUtil.getColor(it))
                }
                findViewById<AppCompatImageView>(R.id.calibStepIcon).setImageDrawable(targetDrawable)
            }
            findViewById<AppCompatTextView>(R.id.calibTextView).setTextColor(
                ColorUtil.getColor(
                    nextStep.textColorRes
                )
            )
            // When getCorrectStringRes returns null, the previous text stays.
            nextStep.getCorrectStringRes(isTreadmillRun)?.let {
                findViewById<AppCompatTextView>(R.id.calibTextView).setText(it)
            }
        }
    }

    /**
     * Second-card twin of changeFirstCardContent. Its views go through the nullable getters, so a
     * missing view is skipped.
     */
    fun changeSecondCardContent(nextStep: CalibrationStep?, isTreadmillRun: Boolean = true) {
        if (nextStep == null) {
            findViewById<View>(R.id.secondCalibrationTextContainer).gone()
            showHideSecondCardValues()
        } else {
            if (nextStep.drawableRes == null) {
                secondCalibStepIcon?.setImageDrawable(null)
            } else {
                val targetDrawable =
                    DrawUtil.getDrawable(nextStep.drawableRes)?.mutate()
                nextStep.drawableColorRes?.let {
                    targetDrawable?.setTint(ColorUtil.getColor(it))
                }
                secondCalibStepIcon?.setImageDrawable(targetDrawable)
            }

            secondCalibTextView?.setTextColor(ColorUtil.getColor(nextStep.textColorRes))
            nextStep.getCorrectStringRes(isTreadmillRun)?.let {
                secondCalibTextView?.setText(it)
            }
        }
    }

    /**
     * Marks the workout as done on the card chosen by state: the main card in start or grow, the
     * second card in the end states. Its metric values are hidden, and its calibration container
     * is reused to show a check icon and the completed title. Other states change nothing.
     */
    fun updateNextUpCardAsWorkoutCompleted() {
        when (motionLayout.currentState) {
            R.id.grow, R.id.startRunRecordingState -> {
                showHideMainCardValues(false)
                findViewById<AppCompatImageView>(R.id.calibStepIcon).setImageDrawable(
                    DrawUtil.getDrawable(
                        R.drawable.ic_circled_check
                    )
                )

                findViewById<AppCompatTextView>(R.id.calibTextView).setTextColor(
                    ColorUtil.getColor(
                        R.color.colorText
                    )
                )
                findViewById<AppCompatTextView>(R.id.calibTextView).setText(App.instance.getText(R.string.title_workout_completed))
                findViewById<View>(R.id.calibrationTextContainer).visible()

            }
            R.id.endRunRecordingState, R.id.endGrow -> {
                showHideSecondCardValues(false)
                secondCalibStepIcon?.setImageDrawable(DrawUtil.getDrawable(R.drawable.ic_circled_check))
                secondCalibTextView?.setTextColor(ColorUtil.getColor(R.color.colorText))
                secondCalibTextView?.setText(App.instance.getText(R.string.title_workout_completed))
                findViewById<View>(R.id.secondCalibrationTextContainer).visible()
            }
            else -> {

            }
        }
    }

    /**
     * Applies the same size pairs that jumpToNextCycle uses for the same starting state. The end
     * side gives calibTextView the huge size and secondCalibTextView the small one, and the start
     * side gives the reverse. Other states change nothing.
     */
    fun updateCalibStepTextSizingForTransition() {
        // Swap the calibration text sizes of both cards according to the current state
        val calibHeaderDimensionBig = App.instance.resources.getDimensionPixelSize(R.dimen.text_headline_huge)
        val calibHeaderDimensionSmall = App.instance.resources.getDimensionPixelSize(R.dimen.text_title3)
        when (motionLayout.currentState) {
            R.id.endGrow -> {
                findViewById<AppCompatTextView>(R.id.calibTextView)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionBig.toFloat()
                )

                secondCalibTextView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionSmall.toFloat()
                )

            }
            R.id.endRunRecordingState -> {
                findViewById<AppCompatTextView>(R.id.calibTextView)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionBig.toFloat()
                )

                secondCalibTextView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionSmall.toFloat()
                )
            }
            R.id.grow -> {

                findViewById<AppCompatTextView>(R.id.calibTextView)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionSmall.toFloat()
                )

                secondCalibTextView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionBig.toFloat()
                )
            }
            R.id.startRunRecordingState -> {
                findViewById<AppCompatTextView>(R.id.calibTextView)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionSmall.toFloat()
                )

                secondCalibTextView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    calibHeaderDimensionBig.toFloat()
                )
            }
            else -> {
                doNothing()
            }
        }
    }


    /**
     * Picks one card by state: the second card in start or grow, the main card in the end states.
     * It makes that card's container invisible and hides its values, and hides both transition
     * labels.
     */
    fun hideNonRequiredCard() {
        // Hide the card that is no longer required (we keep track of this by the state)
        when (motionLayout.currentState) {
            R.id.grow, R.id.startRunRecordingState -> {
                findViewById<View>(R.id.secondCardContainer).invisible()
                showHideSecondCardValues(false)
                showCurrentCountdown(false)
            }
            R.id.endRunRecordingState, R.id.endGrow -> {
                findViewById<View>(R.id.mainCardContainer).invisible()
                showHideMainCardValues(false)
                showCurrentCountdown(false)
            }
            else -> {
                doNothing()
            }
        }
    }

    /**
     * Puts icons on the metric values of one card and clears them from the other, keyed by the
     * state about to be entered. The second card gets icons for startRunRecordingState and
     * endGrow, and the main card for grow and endRunRecordingState. A null or other state changes
     * nothing.
     */
    private fun putCorrectDrawableOnSmallCardLabels(newState: Int?) {
        val gradeDrawableResource = R.drawable.ic_metric_grade_small
        val paceDrawableResource = R.drawable.ic_metric_pace
        when (newState) {
            R.id.startRunRecordingState, R.id.endGrow -> {
                // metric1 shows power when incline is off and grade otherwise. metric3 shows power
                // when incline is on and pace otherwise, matching the values setCurrentCounterText
                // writes.
                findViewById<AppCompatTextView>(R.id.secondMetric1).setCompoundDrawablesWithIntrinsicBounds(
                    if (!showIncline) R.drawable.ic_power_small else gradeDrawableResource,
                    0,
                    0,
                    0
                )
                findViewById<AppCompatTextView>(R.id.secondMetric2).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_speed,
                    0,
                    0,
                    0
                )
                findViewById<AppCompatTextView>(R.id.secondMetric3).setCompoundDrawablesWithIntrinsicBounds(
                    if (showIncline) R.drawable.ic_power_small else paceDrawableResource, 0, 0, 0
                )

                // Passing 0 for every side removes all compound drawables from the other card's
                // values.
                findViewById<AppCompatTextView>(R.id.metric1).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0
                    , 0, 0
                )
                findViewById<AppCompatTextView>(R.id.metric2).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0
                    , 0, 0
                )
                findViewById<AppCompatTextView>(R.id.metric3).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0
                    ,
                    0, 0
                )
            }
            R.id.grow, R.id.endRunRecordingState -> {
                findViewById<AppCompatTextView>(R.id.metric1).setCompoundDrawablesWithIntrinsicBounds(
                    if (!showIncline) R.drawable.ic_power_small else gradeDrawableResource, 0, 0, 0
                )
                findViewById<AppCompatTextView>(R.id.metric2).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_speed,
                    0,
                    0,
                    0
                )
                findViewById<AppCompatTextView>(R.id.metric3).setCompoundDrawablesWithIntrinsicBounds(
                    if (showIncline) R.drawable.ic_power_small else paceDrawableResource, 0, 0, 0
                )

                findViewById<AppCompatTextView>(R.id.secondMetric1).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0
                    , 0, 0
                )
                findViewById<AppCompatTextView>(R.id.secondMetric2).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0
                    , 0, 0
                )
                findViewById<AppCompatTextView>(R.id.secondMetric3).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0
                    , 0, 0
                )

            }
            else -> {
                // Nothing to do
            }
        }
    }

}
