/*
 * Builds and binds the list rows that show a workout's segments. The companion factory walks a
 * Workout either as one flat list of segments or block by block. It marks block membership,
 * connectors, repeat headers and dividers, and spreads a single overall progress value across the
 * rows as per-row percentages. When a row is bound, setupWith resets the recycled view, sets
 * margins by row type, the end icon and the incline section, then fills the texts, colors, marker,
 * range bar and progress weight. Last, it posts a background bitmap draw that runs once the image
 * view has been laid out. The two diff methods treat rows with the same row type and intensity
 * class as the same item, and compare only a chosen set of fields to decide whether a row needs
 * rebinding.
 */
package com.lordeza.pioneer.training_plans

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.RangeIndicatorView
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.roundTo
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.PercentageMetric
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.post_run.AnalysisSegment
import com.lordeza.pioneer.post_run.ValueInRangeType
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import kotlin.math.roundToInt

/**
 * List item for a workout segment, either standalone or inside a repeat block.
 *
 * @property rowType Whether the segment stands alone or belongs to a repeat block
 * @property segment The underlying segment, used for the incline section
 * @property [repeatHeaderText] what text to display in the block repeat header (ex: "x2")
 * @property [onItemClickedListener] invoked when the row is clicked; the row is only clickable if set
 * @property [hasTopConnector] For segments in blocks to draw block graphics
 * @property [hasBottomConnector] For segments in blocks to draw block graphics
 */
data class SegmentRow(
    val rowType: SegmentRowType,
    val segmentType: Workout.Segment.IntensityClass? = null,
    val durationText: String? = null,
    val targetText: CharSequence? = null,
    val targetSubHeader: CharSequence? = null,
    val targetMax: Float? = null,
    val targetMin: Float? = null,
    val targetValue: Float? = null, // Only showing one current value in range line
    val isFlexible: Boolean = false,
    val hasTopConnector: Boolean? = null,
    val hasBottomConnector: Boolean? = null,
    val repeatHeaderText: String? = null,
    val analysisSegment: AnalysisSegment? = null,
    val index: Int,
    val segment: Workout.Segment? = null,
    val progress: Float? = null,
    val showIncline: Boolean = false,
    val showBottomDivider: Boolean = true,
    val onItemClickedListener: ((segment: SegmentRow) -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_workout_segment) {

    /**
     * Holds the factory that turns a Workout into rows. These rows leave targetMin, targetMax,
     * targetValue and analysisSegment null.
     */
    companion object {

        /**
         * Returns an empty list when workout is null. progress is read as a segment count plus a
         * fraction. Its integer part is how many segments are fully done, and its fraction is how
         * far into the next one. For example, 2.4 gives 100 to the first two rows, 40 to the third
         * and 0 to the rest. A null progress leaves every row's progress null.
         */
        fun generateSegmentRows(
            workout: Workout?,
            cp: Float?,
            context: Context,
            progress: Float? = null,
            splitRepeatBlocks: Boolean = false
        ): List<SegmentRow> {
            val items = mutableListOf<SegmentRow>()
            // Declared outside both branches, but only the block-by-block branch uses it. There it
            // keeps counting across blocks, so progress is matched against the segment's position
            // in the whole workout, not within its block.
            var percentageComplete = -1

            if (splitRepeatBlocks) {
                // Starts at -1 because it is incremented before the comparison, so the first
                // segment is compared against 0.
                var progTrack = -1
                // A null workout or null segment list gives no rows.
                workout?.getSegments().orEmpty().also { segmentList ->
                    val isTreadmill = workout?.isTreadmillWorkout
                    items.addAll(
                        segmentList.mapIndexed { index, segment ->
                            val segmentProgress = progress?.let {
                                progTrack++
                                when {
                                    // This is the segment that is in progress: only the fractional
                                    // part counts, scaled to 0–100. For progress 2.4 at position
                                    // 2, that is about 40.
                                    it.toInt() == progTrack -> {
                                        (it - progTrack) * 100
                                    }
                                    // The workout has already passed this position, so the segment
                                    // shows as complete.
                                    it.toInt() > progTrack -> {
                                        100f
                                    }
                                    else -> {
                                        // The segment has not been reached yet.
                                        0f
                                    }
                                }
                            }
                            // Every row in this mode is a lone segment with no repeat header. Only
                            // the very first row gets a top connector and only the very last gets
                            // a bottom connector, and the divider is left off the last row alone.
                            SegmentRow(
                                rowType = SegmentRowType.LONE_SEGMENT,
                                segmentType = segment.intensityClass,
                                durationText = segment.getFormattedDuration(context),
                                isFlexible = segment.flexible,
                                hasTopConnector = index == 0,
                                hasBottomConnector = segmentList.lastIndex == index,
                                targetText = segment.getTargetText(cp),
                                targetSubHeader = if (segment.intensityType == Workout.Segment.IntensityType.Percentage && cp != null) segment.getTargetPercentageText() else null,
                                index = index,
                                segment = segment,
                                progress = segmentProgress,
                                showIncline = isTreadmill == true,
                                showBottomDivider = segmentList.lastIndex != index
                            )
                        }
                    )
                }
            } else {
                // A null block list gives no rows. The factory adds rows only in this per-block
                // walk, so each listed segment of a block yields exactly one row, whatever the
                // block's repeat count.
                workout?.blocks?.forEachIndexed { blockIndex, block ->
                    val isRepeat = (block.repeatCount > 1)
                    val lastSegmentIndex = block.segments?.lastIndex
                    // Connectors are drawn only for blocks with two or more segments, even when a
                    // single-segment block repeats.
                    val isMultiSegmentBlock =
                        block.segments != null && block.segments!!.size > 1

                    block.segments?.forEachIndexed { index, segment ->

                        val segmentRowType = when {
                            // For example, one segment repeated 3 times becomes an in-block row
                            // with an "x3" header but no connectors. A two-segment block with a
                            // count of 1 is also an in-block row, with an "x1" header.
                            isRepeat || isMultiSegmentBlock -> {
                                // We draw repeat graphics if more than one segment in a block (simple repeats)
                                SegmentRowType.SEGMENT_IN_REPEAT_BLOCK
                            }
                            else -> SegmentRowType.LONE_SEGMENT
                        }

                        // Only the block's first row carries the header, so a block shows it once.
                        val segmentRowRepeatText: String? = if (index == 0 && (isRepeat || isMultiSegmentBlock)) {
                            "x${block.repeatCount}"
                        } else null

                        // Uses the same completed, partial and pending rule as the flat branch,
                        // driven by the shared counter.
                        val segmentProgress = progress?.let {
                            percentageComplete++
                            when {
                                it.toInt() == percentageComplete -> {
                                    (it - percentageComplete) * 100
                                }
                                it.toInt() > percentageComplete -> {
                                    100f
                                }
                                else -> {
                                    0f
                                }
                            }
                        }

                        // The row's index is its position within the block, so it restarts at 0 in
                        // each block. The divider is left off only the last segment of the last
                        // block. Inside this lambda, workout is known to be non-null, so
                        // isTreadmillWorkout is read directly.
                        items.add(
                            SegmentRow(
                                rowType = segmentRowType,
                                segmentType = segment.intensityClass,
                                durationText = segment.getFormattedDuration(context),
                                isFlexible = segment.flexible,
                                hasTopConnector = index == 0 && isMultiSegmentBlock,
                                hasBottomConnector = lastSegmentIndex != null && lastSegmentIndex == index && isMultiSegmentBlock,
                                repeatHeaderText = segmentRowRepeatText,
                                targetText = segment.getTargetText(cp),
                                targetSubHeader = if (segment.intensityType == Workout.Segment.IntensityType.Percentage && cp != null) segment.getTargetPercentageText() else null,
                                index = index,
                                segment = segment,
                                progress = segmentProgress,
                                showIncline = workout.isTreadmillWorkout,
                                showBottomDivider = !(block.segments?.lastIndex == index && workout.blocks?.lastIndex == blockIndex)
                            )
                        )
                    }
                }
            }

            // Rows come out in workout order: blocks in order, and segments in order within each
            // block.
            return items
        }
    }

    /**
     * Only the fields listed here decide a rebind.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // rowType, segmentType, index, analysisSegment and the click listener are not compared.
        // From the segment, only incline is compared, so other changes to the segment alone will
        // not trigger a rebind.
        return if (oldItem is SegmentRow) {
            (oldItem.let {
                (it.durationText == this.durationText) &&
                it.targetText == this.targetText &&
                it.targetSubHeader == this.targetSubHeader &&
                it.isFlexible == this.isFlexible &&
                it.targetMax == this.targetMax &&
                it.targetMin == this.targetMin &&
                it.targetValue == this.targetValue &&
                it.hasTopConnector == this.hasTopConnector &&
                it.hasBottomConnector == this.hasBottomConnector &&
                it.showBottomDivider == this.showBottomDivider &&
                it.repeatHeaderText == this.repeatHeaderText &&
                it.showIncline == this.showIncline &&
                (it.segment?.incline == this.segment?.incline) &&
                (it.progress == this.progress)
            })
        } else false
    }

    /**
     * Identity rests only on row type and intensity class. Two work segments in the same kind of
     * row count as the same item even at different positions, and their differences are then
     * settled by areContentsTheSame.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is SegmentRow) {
            (oldItem.let {
                it.rowType == this.rowType &&
                it.segmentType == this.segmentType
            })
        } else false
    }

    /**
     * Clears any listener left on the recycled view. Without this, a row with no listener would
     * still react to clicks meant for an earlier row.
     */
    override fun setupWith(itemView: View) {
        itemView.setOnClickListener(null)

        // The offsets 8 and 20 are scaled by DrawUtil.scaleFactor and rounded to whole pixels.
        val scaledSmallMargin = (8 * DrawUtil.scaleFactor).roundToInt()
        val scaledBlockMargin = (20 * DrawUtil.scaleFactor).roundToInt()

        // The card is hidden first and shown again only by a row-type branch. A row type with no
        // branch would stay hidden.
        itemView.findViewById<View>(R.id.segmentCard).also { mainContainer ->
            mainContainer.gone()

            itemView.findViewById<View>(R.id.bottomDivider).also { bottomDivider ->
                bottomDivider.visibleIf(showBottomDivider)
            }

            itemView.findViewById<AppCompatImageView>(R.id.image).also { image ->
                when (rowType) {
                    SegmentRowType.LONE_SEGMENT -> {
                        // The backing image is given zero height here. drawSegmentBackgroundImage
                        // skips drawing whenever the image measures zero width or height.
                        image.layoutParams.height = 0
                        mainContainer.visible()
                        fillSegmentContent(itemView)
                        (mainContainer.layoutParams as ViewGroup.MarginLayoutParams).also { params ->
                            params.marginStart = scaledSmallMargin
                            mainContainer.layoutParams = params
                        }
                    }
                    // Same as the lone branch, except block rows are indented by 20 scaled units
                    // instead of 8.
                    SegmentRowType.SEGMENT_IN_REPEAT_BLOCK -> {
                        image.layoutParams.height = 0
                        mainContainer.visible()
                        fillSegmentContent(itemView)
                        (mainContainer.layoutParams as ViewGroup.MarginLayoutParams).also { params ->
                            params.marginStart = scaledBlockMargin
                            mainContainer.layoutParams = params
                        }
                    }
                }
            }

            // The also here only groups the lookups that follow; its receiver is not used.
            rowType.also {
                itemView.findViewById<View>(R.id.endIconContainer).also { endIcon ->
                    // Only show the end icon when the row is clickable
                    endIcon.visibleIf(onItemClickedListener != null)
                }

                // The incline section needs both the showIncline flag and a segment. Rows without
                // a segment hide it even on treadmill workouts.
                itemView.findViewById<View>(R.id.gradeDescriptionContainer).also { gradeSection ->
                    gradeSection.visibleIf(showIncline && segment != null)
                    if (showIncline && segment != null) {

                        val grade = segment?.incline
                        // Only a positive grade counts as filled in. A null, zero or negative
                        // grade draws the title, icon and subtitle in the dimmed background color.
                        val filledIn = (grade != null && grade > 0)

                        val iconIconResId =
                            if (filledIn) R.color.colorWhite else R.color.colorBackgroundFourth
                        val subTextColorResId = if (filledIn) {
                            R.color.colorTextSecondary
                        } else R.color.colorBackgroundFourth

                        itemView.findViewById<AppCompatTextView>(R.id.inclineTitleText)
                            .also { gradeStartTitle ->
                                gradeStartTitle.setTextColor(ColorUtil.getColor(iconIconResId))
                                itemView.findViewById<AppCompatImageView>(R.id.gradeStartIcon)
                                    .also { icon ->
                                        icon.imageTintList =
                                            ColorStateList.valueOf(
                                                ColorUtil.getColor(
                                                    iconIconResId
                                                )
                                            )
                                    }
                                itemView.findViewById<AppCompatTextView>(R.id.inclineSubtitleText)
                                    .also {
                                        it.setTextColor(
                                            ColorUtil.getColor(subTextColorResId)
                                        )
                                    }

                                // The incline is divided by 100 before formatting with one
                                // decimal, so an incline of 2.5 is passed as 0.025. A null incline
                                // is formatted as 0.0.
                                val gradeValue = grade?.let { grade -> grade / 100 } ?: 0.0
                                val iconText = PercentageMetric(
                                    percent = gradeValue,
                                    decimals = 1
                                ).getFormattedStringWithUnit(App.instance)

                                // If the formatter returns null, the title shows empty text.
                                gradeStartTitle.text = iconText ?: ""
                            }
                    }
                }
            }

            // Runs after all views are bound, because the drawing reads this row's fields.
            drawSegmentBackgroundImage(itemView)
        }

        // The listener receives this row itself, so the caller can tell which segment was tapped.
        onItemClickedListener?.let { listener ->
            itemView.setOnClickListener {
                listener.invoke(this)
            }
        }
    }

    /**
     * Posted to the view's queue so that it runs after layout, when the image view has real
     * dimensions. Each pass allocates a new ARGB_8888 bitmap the size of the image view, and
     * DrawUtil paints it from this row. If the view is missing or measures zero in either
     * dimension, nothing is drawn and any previous bitmap stays.
     */
    private fun drawSegmentBackgroundImage(holder: View?) {
        holder?.post {
            val imageView = holder.findViewById<AppCompatImageView>(R.id.image)

            // If all things used to create the bitmap are ready
            if (imageView != null && imageView.width != 0 && imageView.height != 0) {

                // Draw the bitmap
                Bitmap.createBitmap(
                    imageView.width,
                    imageView.height,
                    Bitmap.Config.ARGB_8888
                ).also { bitmap ->
                    val canvas = Canvas(bitmap)
                    // Set image properties to draw backing image
                    DrawUtil.drawSegmentRowImage(
                        canvas,
                        this
                    )

                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }

    private fun fillSegmentContent(itemView: View) {
        // A null intensity class falls back to work, which decides the label and every color
        // below.
        val itemIntensity = segmentType ?: Workout.Segment.IntensityClass.work

        itemView.findViewById<TextView>(R.id.segmentTypeText)
            .setText(itemIntensity.displayNameStringRes)

        itemView.findViewById<TextView>(R.id.segmentDurationText)
            .setText(durationText)

        itemView.findViewById<AppCompatTextView>(R.id.topRightTextView)
            .setText(targetText)

        itemView.findViewById<AppCompatTextView>(R.id.segmentTargetSubHeaderText)
            .also { textView ->
                textView.visibleIf(!targetSubHeader.isNullOrBlank())
                textView.text = (targetSubHeader ?: "").toString()
            }

        val segmentIsFlexible = isFlexible

        // Flexible segments get the intensity color at 30% alpha as their background; others get
        // it fully opaque.
        itemView.findViewById<AppCompatImageView>(R.id.viewForBackgroundPaint)
            .also { backgroundPaintView ->
                backgroundPaintView.setBackgroundColor(
                    ColorUtil.getColorWithAlphaFromRes(
                        itemIntensity.color,
                        if (segmentIsFlexible) .3 else 1.0
                    )
                )
            }

        itemView.findViewById<MaterialCardView>(R.id.startMarker)
            .also { startMarker ->
                startMarker.strokeColor = ColorUtil.getColor(itemIntensity.color)
                // Flexible segments get a 2dp outline in the intensity color and a marker shrunk
                // from 30dp to 29dp; other segments have no stroke.
                startMarker.strokeWidth = if (segmentIsFlexible) Util.dpToPixel(2) else 0
                (startMarker.layoutParams as? ViewGroup.MarginLayoutParams)?.also { params ->
                    val markerSize = if (segmentIsFlexible) 29 else 30
                    params.height = markerSize.dpToPx
                    params.width = markerSize.dpToPx
                    startMarker.layoutParams = params
                }

                // The manual-advance icon is used only for flexible segments; other rows pass
                // null. The tint uses the full intensity color.
                itemView.findViewById<AppCompatImageView>(R.id.viewForBackgroundPaint)
                    .also { backgroundPaintView ->
                        backgroundPaintView.setImageDrawable(
                            DrawUtil.getDrawable(
                                if (isFlexible) R.drawable.ic_manually_advance else null
                            )
                        )
                        backgroundPaintView.imageTintList =
                            ColorStateList.valueOf(ColorUtil.getColor(itemIntensity.color))
                    }
            }

        // The bar is shown only when both bounds are set. Rows built by generateSegmentRows leave
        // both bounds null, so those rows hide it.
        itemView.findViewById<RangeIndicatorView>(R.id.rangedSeekBar)
            .also { seekbar ->
                seekbar.visibleIf(targetMin != null && targetMax != null)
                if (targetMin != null && targetMax != null) {
                    targetMin!!.also { min ->
                        targetMax!!.also { max ->
                            val minForValueBundle = min.roundTo(2)
                            val maxForValueBundle = max.roundTo(2)
                            val roundedTargetValue =
                                targetValue?.roundTo(2) ?: 0f

                            seekbar.setFillColorRes(
                                ValueInRangeType.getValueInRangeType(
                                    minForValueBundle,
                                    maxForValueBundle,
                                    roundedTargetValue
                                ).colorRes
                            )

                            // The bar's position uses the raw value, not the rounded one, with 0
                            // when there is no value.
                            val percentageValue = targetValue ?: 0f

                            seekbar.setRange(min, max)
                            seekbar.currentValuePercentage = percentageValue
                            // Posted so that the bar redraws after layout, once it knows its own
                            // width.
                            itemView.post { // Queue this to happen after the rows are drawn
                                seekbar.notifyDataChanged()
                            }
                        }
                    }
                }
            }

        // The row's progress becomes this view's layout weight, so 40 from the factory gives a
        // weight of 40. A null progress gives 0.
        itemView.findViewById<View>(R.id.percentageRestCompletedView)
            .also { restView ->
                val params = (restView.layoutParams as? LinearLayout.LayoutParams)?.also { params ->
                    params.weight = this.progress ?: 0f
                }

                // Reassigning the params applies the new weight.
                restView.layoutParams = params
                // The completed part is tinted with the intensity color at 30% alpha, whether or
                // not the segment is flexible.
                restView.setBackgroundColor(
                    ColorUtil.getColorWithAlphaFromRes(
                        itemIntensity.color,
                        .3
                    )
                )
            }
    }
}
