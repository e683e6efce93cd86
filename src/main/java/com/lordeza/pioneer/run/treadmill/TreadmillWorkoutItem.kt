/*
 * Turns a workout's segments into treadmill list rows and binds each row to the item_run_workout
 * layout. The companion factory maps each segment to one item and derives that row's progress from
 * a single float, whose integer part picks the current segment. setupWith then fills the lap,
 * duration, target and incline texts, picks colors from the intensity class, and sizes a progress
 * bar through layout weight. areItemsTheSame and areContentsTheSame let the adapter match old and
 * new rows by intensity class plus index, then compare their shown values.
 */
package com.lordeza.pioneer.run.treadmill

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.PercentageMetric
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.post_run.AnalysisSegment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.Util

/**
 * progress is this row's completion from 0 to 100, or null for rows after the current segment;
 * textsColorRes, when set, overrides the progress-based text color.
 */
data class TreadmillWorkoutItem(
        val segmentType: Workout.Segment.IntensityClass? = null,
        val durationText: String? = null,
        val targetText: CharSequence? = null,
        val targetMax: Float? = null,
        val targetMin: Float? = null,
        val targetValue: Float? = null,
        val isFlexible: Boolean = false,
        val analysisSegment: AnalysisSegment? = null,
        val index: Int,
        val lapText: String,
        val segment: Workout.Segment? = null,
        val progress: Float? = null,
        val textsColorRes: Int? = null,
) : DefaultAdapterItem(R.layout.item_run_workout) {

    override fun setupWith(itemView: View) {
        // Removes any click listener on the view, so the row does not react to taps.
        itemView.setOnClickListener(null)
        fillSegmentContent(itemView)
    }

    /**
     * A row keeps its identity by intensity class and index; any other item type compares false.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem as? TreadmillWorkoutItem)?.let {
            it.segmentType == segmentType && it.index == index
        } ?: false
    }

    /**
     * Incline is compared through segment rather than comparing whole segments.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem as? TreadmillWorkoutItem)?.let {
            it.durationText == durationText
            && it.targetText == targetText
            && it.targetMax == targetMax
            && it.targetMin == targetMin
            && it.targetValue == targetValue
            && it.lapText == lapText
            && it.segment?.incline == segment?.incline
            && it.progress == progress
        } ?: false
    }


    private fun fillSegmentContent(holderView: View) {
        // A null intensity class falls back to work, which sets every color below.
        val segmentClass = segmentType ?: Workout.Segment.IntensityClass.work
        // Incline is divided by 100 before formatting, so 2.5 becomes 0.025; a null incline
        // formats as 0.0, and a null segment sets the text to null.
        holderView.findViewById<AppCompatTextView>(R.id.inclinePercentageText)?.let { inclineText ->
            inclineText.text = segment?.let { PercentageMetric(it.incline?.let { incline -> incline/ 100 } ?: 0.0, 1).getFormattedStringWithUnit(App.instance) }
        }
        // Without textsColorRes, a row with progress gets white text and a row without it gets the
        // secondary color.
        val textColor = ColorUtil.getColor(textsColorRes ?: if (progress == null) R.color.colorTextSecondary else R.color.colorWhite)

        val lapText = holderView.findViewById<AppCompatTextView>(R.id.segmentLapText)
        lapText?.setTextColor(textColor)

        val durationText = holderView.findViewById<AppCompatTextView>(R.id.targetDistanceDurationText)
        val targetText = holderView.findViewById<AppCompatTextView>(R.id.powerRange)
        targetText?.setTextColor(textColor)

        val inclineTitleTextView = holderView.findViewById<AppCompatTextView>(R.id.inclineTitleText)
        inclineTitleTextView?.setTextColor(textColor)
        holderView.findViewById<AppCompatTextView>(R.id.inclinePercentageText)?.setTextColor(textColor)

        lapText?.text = this.lapText
        durationText?.text = this.durationText
        targetText?.text = this.targetText

        val progressContainer = holderView.findViewById<MaterialCardView>(R.id.progressContainer)
        // Flexible segments get a lighter fill (alpha 0.30 instead of 0.50) plus a 2dp stroke in
        // the class color.
        progressContainer?.setCardBackgroundColor(ColorUtil.getColorWithAlphaFromRes(segmentClass.color, if (isFlexible) 0.30 else 0.50))

        val color = ColorUtil.getColor(segmentClass.color)
        durationText?.setBackgroundColor(color)
        progressContainer?.strokeColor = color
        progressContainer?.strokeWidth = if (isFlexible) Util.dpToPixel(2) else 0

        val percentageProgressView = holderView.findViewById<View>(R.id.percentageRestCompletedView)
        var params = percentageProgressView?.layoutParams as? LinearLayout.LayoutParams
        // The bar's width comes from a layout weight equal to progress; null gives weight 0, an
        // empty bar.
        params?.weight = progress ?: 0f

        // The end marker shows only on a partly done row, with progress strictly between 0 and
        // 100.
        holderView.findViewById<View>(R.id.endProgressMarker)?.visibleIf(progress != null && progress > 0f && progress < 100f)

        // The params are assigned back so the view applies the new weight.
        percentageProgressView?.layoutParams = params
        percentageProgressView?.setBackgroundColor(color)
    }
    companion object {
        /**
         * cp is passed to each segment's target text, and labels come from App.instance except the
         * duration, which uses context.
         */
        fun generateTreadmillWorkoutItems(workout: Workout?, cp: Float?, context: Context, progress: Float? = null): MutableList<TreadmillWorkoutItem> {
            val items = mutableListOf<TreadmillWorkoutItem>()

            // A null workout or null segments leave the list empty.
            workout?.segments
                ?.mapIndexed { index, segment ->
                    TreadmillWorkoutItem(
                        segmentType = segment.intensityClass,
                        index = index,
                        durationText = segment.getFormattedDuration(context),
                        targetText = segment.getTargetText(cp, includeUnitText = false),
                        isFlexible = segment.flexible,
                        lapText = App.instance.getString(R.string.title_lap) + ": " + (index + 1),
                        // The integer part of progress is the current segment, the fraction its completion
                        progress = progress?.let { floatProgress ->
                            val necessaryIndex = floatProgress.toInt()
                            // With progress 2.4, row 2 gets about 40, rows 0 and 1 get 100, and
                            // rows 3 on get null.
                            when {
                                necessaryIndex == index -> (floatProgress - index) * 100
                                necessaryIndex > index -> 100f
                                else -> null
                            }
                        },
                        segment = segment,
                        textsColorRes = if (progress != null && progress.toInt() == index) R.color.colorWhite else R.color.colorTextSecondary
                    )
                }?.let {
                    items.addAll(it)
                }

            // Returns a fresh list, empty rather than null when there are no segments.
            return items
        }
    }
}
