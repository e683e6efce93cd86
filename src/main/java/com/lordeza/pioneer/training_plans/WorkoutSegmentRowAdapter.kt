/*
 * Binds workout segment rows into a RecyclerView list in which every item uses one layout. Each
 * bind hides the segment card first. It then shows and fills the card only for lone or
 * repeat-block rows, giving each kind its own start margin, so any other row type leaves the card
 * hidden. Filling sets the type label, the duration and target texts, the colour tints and an
 * optional range indicator. After layout, a bitmap sized to the image view is drawn for the row
 * background, and a given click listener makes the whole row clickable and shows the end icon.
 */
package com.lordeza.pioneer.training_plans

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.custom_views.RangeIndicatorView
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.roundTo
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.post_run.ValueInRangeType
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

import kotlin.math.roundToInt

/**
 * The diff treats rows as the same item when both row type and segment type match. Two rows
 * sharing that pair can therefore be paired by the diff even if they sit in different repeat
 * blocks.
 */
class WorkoutSegmentRowAdapter(
    private val itemClickListener: ((SegmentRow) -> Unit)? = null
) : LordezaListAdapter<SegmentRow> (
    areItemsTheSame = { old, new -> 
        old.rowType == new.rowType &&
        old.segmentType == new.segmentType
    },
    areContentsTheSame = { old, new ->
        old.durationText == new.durationText &&
        old.targetText == new.targetText &&
        old.targetMax == new.targetMax &&
        old.targetMin == new.targetMin &&
        old.targetValue == new.targetValue &&
        old.hasTopConnector == new.hasTopConnector &&
        old.hasBottomConnector == new.hasBottomConnector &&
        old.repeatHeaderText == new.repeatHeaderText &&
        old.targetSubHeader == new.targetSubHeader
    }
) {
    override fun getItemViewForItem(item: SegmentRow): Int = R.layout.item_workout_segment

    // Runs the base bind, then hides the bottom divider on the last row only. If itemList is null,
    // lastIndex is null, the comparison is true, and the divider stays visible.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.findViewById<View>(R.id.bottomDivider).run {
            visibleHiddenIf(position != itemList?.lastIndex)
        }
    }

    override fun onBindViewHolder(itemView: View, segmentRow: SegmentRow) {
        /***  Lone segment cards get a small start margin, children of a Repeat block a larger one */
        val loneSegmentMargin = (8 * DrawUtil.scaleFactor).roundToInt()
        val repeatContainerItemSegmentMargin = (20 * DrawUtil.scaleFactor).roundToInt()

        val segmentCard = itemView.findViewById<ConstraintLayout>(R.id.segmentCard)

        // Recycled views may still show a card from an earlier row, so the card is hidden before
        // the row type decides whether to show it again.
        segmentCard.gone()

        when (segmentRow.rowType) {
            SegmentRowType.LONE_SEGMENT -> {
                // Zeroes the image's layout height. drawSegmentBackgroundImage skips drawing while
                // the measured height is still 0.
                itemView.findViewById<ImageView>(R.id.image).layoutParams.height = 0
                itemView.findViewById<ConstraintLayout>(R.id.segmentCard).visible()
                fillSegmentContent(itemView, segmentRow)

                // The params are assigned back to the view so the changed margin takes effect on
                // the next layout.
                val segmentCardLayoutParams = itemView.findViewById<ConstraintLayout>(R.id.segmentCard).layoutParams as ViewGroup.MarginLayoutParams
                segmentCardLayoutParams.marginStart = loneSegmentMargin
                itemView.findViewById<ConstraintLayout>(R.id.segmentCard).layoutParams = segmentCardLayoutParams
            }
            SegmentRowType.SEGMENT_IN_REPEAT_BLOCK -> {
                itemView.findViewById<ImageView>(R.id.image).layoutParams.height = 0
                itemView.findViewById<ConstraintLayout>(R.id.segmentCard).visible()
                fillSegmentContent(itemView, segmentRow)

                val segmentCardLayoutParams = itemView.findViewById<ConstraintLayout>(R.id.segmentCard).layoutParams as ViewGroup.MarginLayoutParams
                segmentCardLayoutParams.marginStart = repeatContainerItemSegmentMargin
                itemView.findViewById<ConstraintLayout>(R.id.segmentCard).layoutParams = segmentCardLayoutParams
            }
            else -> {
            }
        }

        // The end icon appears only when rows are clickable.
        itemView.findViewById<FrameLayout>(R.id.endIconContainer).visibleIf(itemClickListener != null)

        drawSegmentBackgroundImage(segmentRow, itemView)

        // The listener is cleared explicitly because a recycled view would otherwise keep a
        // listener bound to an earlier row.
        if (itemClickListener == null) {
            itemView.setOnClickListener(null)
        } else {
            itemView.setOnClickListener { itemClickListener.invoke(segmentRow) }
        }
    }

    // The work is posted so it runs after layout, when the image has its final size. Each bind
    // creates a new bitmap of that size.
    private fun drawSegmentBackgroundImage(segmentRow: SegmentRow, holder: View) {
        holder.findViewById<ImageView>(R.id.image)?.post {
            if (holder.findViewById<ImageView>(R.id.image) != null) {
                // Bitmap.createBitmap throws on a zero width or height, so an unmeasured image is
                // left undrawn.
                if (holder.findViewById<ImageView>(R.id.image).width == 0
                    || holder.findViewById<ImageView>(R.id.image).height == 0) {
                    return@post
                }
                val bitmap = Bitmap.createBitmap(
                    holder.findViewById<ImageView>(R.id.image).width,
                    holder.findViewById<ImageView>(R.id.image).height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                DrawUtil.drawSegmentRowImage(canvas, segmentRow)
                holder.findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
            }
        }
    }

    private fun fillSegmentContent(itemView: View, segmentRow: SegmentRow) {
        // A row without a segment type is shown with the rest type's label and colours.
        val segmentType = segmentRow.segmentType ?: Workout.Segment.IntensityClass.rest

        itemView.findViewById<TextView>(R.id.segmentTypeText)
            .setText(segmentType.displayNameStringRes)
        itemView.findViewById<TextView>(R.id.segmentDurationText).text = segmentRow.durationText
        itemView.findViewById<AppCompatTextView>(R.id.segmentTargetText).text =
            segmentRow.targetText
        itemView.findViewById<AppCompatTextView>(R.id.segmentTargetSubHeaderText).visibleIf(
            segmentRow.targetSubHeader.isNullOrBlank().not()
        )
        itemView.findViewById<AppCompatTextView>(R.id.segmentTargetSubHeaderText).text =
            (segmentRow.targetSubHeader ?: "").toString()

        // The background uses the type colour at 0.3 alpha, while the start marker's stroke uses
        // the full colour.
        itemView.findViewById<View>(R.id.viewForBackgroundPaint)
            .setBackgroundColor(ColorUtil.getColorWithAlphaFromRes(segmentType.color, 0.3))
        itemView.findViewById<MaterialCardView>(R.id.startMarker).setStrokeColor(ColorUtil.getColor(segmentType.color))

        // The range indicator is visible only when both bounds are present, which matches the
        // guard below.
        itemView.findViewById<RangeIndicatorView>(R.id.rangedSeekBar).visibleIf(segmentRow.targetMin != null && segmentRow.targetMax != null)

        val minValue = segmentRow.targetMin?.toFloat()
        val maxValue = segmentRow.targetMax?.toFloat()

        if (minValue != null && maxValue != null) {
            // The fill colour is classified from the target value rounded to two places, and a
            // missing value counts as 0.
            itemView.findViewById<RangeIndicatorView>(R.id.rangedSeekBar)
                .setFillColorRes(ValueInRangeType.getValueInRangeType(minValue, maxValue, segmentRow.targetValue?.roundTo(2)
                    ?: 0f).colorRes)

            // targetValue is passed unchanged as the indicator's percentage, with null becoming 0.
            val currPercentage = segmentRow.targetValue ?: 0f
            itemView.findViewById<RangeIndicatorView>(R.id.rangedSeekBar)
                .setRange(minValue, maxValue)
            itemView.findViewById<RangeIndicatorView>(R.id.rangedSeekBar)
                .currentValuePercentage = currPercentage
            // The redraw request is posted so it runs after the range and percentage set above,
            // once the view has been laid out.
            itemView.post {
                run {
                    itemView.findViewById<RangeIndicatorView>(R.id.rangedSeekBar)
                        .notifyDataChanged()
                }
            }
        }
   }
}
