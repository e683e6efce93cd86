/*
 * Draws a running stress balance value as a 270-degree ring gauge split into coloured category
 * arcs, and binds that gauge into a list item. The companion builds a Bitmap in order: category
 * arcs (the selected one wider), divider lines at inner category boundaries, a marker at the
 * clamped value, the number in the centre and, optionally, an arched uppercase title. setupWith
 * fills the text views, then posts bitmap creation until the image view has a nonzero size. Item
 * identity treats every instance as the same item, and content equality compares category, divider
 * colour and value.
 */
package com.lordeza.pioneer.insights.running_stress_balance

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.RSBCategory
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/**
 * Creates a pie chart graphic showing the performance with Running Stress Balance category
 */
class PiePerformanceRunningStressChart(
    val rsb: Int = 0,
    val category: RSBCategory = RSBCategory(),
    val context: Context,
    @ColorRes val dividerColorRes : Int = R.color.colorBackgroundSecondary,
    val onClicked: (() -> Unit)? = null
) : DefaultAdapterItem(
    R.layout.fragment_rsb
) {
    companion object {

        /**
         * Categories must be non-empty and in ascending order, because first().minValue and
         * last().maxValue set the whole range; an empty list throws. Angles are in degrees,
         * clockwise from the positive x axis since the canvas y axis points down. So 135 is
         * lower-left and the gauge ends at 405, leaving its open gap at the bottom.
         */
        fun getRsbChartBitmap(containerHeight : Int,
                              containerWidth : Int,
                              categories: List<RSBCategory>,
                              selectedCategory: RSBCategory,
                              rsb:Int,
                              context: Context,
                              @ColorRes dividerColorRes : Int = R.color.colorBackground,
                              drawRsbCurvedTitle: Boolean = false): Bitmap {
            //Build the bitmap canvas
            val bm = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888)
            val c = Canvas(bm)

            val w = c.width.toFloat()
            val h = c.height.toFloat()
            val yOffset = getDpToPx(8).toFloat()
            // Moves the ring centre 8dp below the bitmap's vertical middle.
            val centerY = (h * 0.5f) + yOffset

            // Radius and stroke are fractions of the width. They are smaller in title mode, where
            // the title is drawn just outside the ring.
            val pieRadius = w * if (drawRsbCurvedTitle) 0.3125f else 0.34375f
            val strokeThickness =  w * if (drawRsbCurvedTitle) 0.15f else 0.2f
            val selectedStrokeThickness = strokeThickness * 1.2f
            val dividerStrokeThickness = strokeThickness * 0.06f
            // Length of the value marker: 1.15 times the selected stroke, so it sticks out past
            // the widest arc on both sides.
            val lineRadiusBonus = selectedStrokeThickness  * 1.15f
            val lineWidth = dividerStrokeThickness
            // The marker dot is a filled circle of twice the line width with a background-coloured
            // circle of one line width on top, which forms a ring.
            val innerCircleRadius = lineWidth * 1f
            val outerCircleRadius = lineWidth * 2f


            val centerX = w * 0.5f
            val circleRect = RectF(centerX - pieRadius, centerY - pieRadius, centerX + pieRadius, centerY + pieRadius)

            //Draw the pie segments of category
            val pieSegmentsPaint = Paint()
            pieSegmentsPaint.color = Color.WHITE
            pieSegmentsPaint.style = Paint.Style.STROKE
            pieSegmentsPaint.strokeWidth = strokeThickness
            pieSegmentsPaint.isAntiAlias = true

            val minRsbValue = categories.first().minValue
            val maxRsbValue = categories.last().maxValue
            val totalRsbRange = maxRsbValue - minRsbValue

            val gapAngles = mutableListOf<Float>()

            //Loop through and draw all of the categories within the arc
            categories.forEachIndexed { index, item ->
                val categorySpanStart = 270f * ((item.minValue - minRsbValue) / totalRsbRange) + 135
                val sweep = 270f * ((item.maxValue - item.minValue) / totalRsbRange)

                // The first category's start is the gauge's open end, so only interior boundaries
                // get a divider.
                if (index != 0) gapAngles.add(categorySpanStart)

                val itemPrimaryColor = ColorUtil.getColor(item.colorID)
                pieSegmentsPaint.color = itemPrimaryColor
                // Selection uses equals on RSBCategory, so any category equal to selectedCategory
                // is drawn with the wider stroke.
                val selectedWeight = if(item == selectedCategory) selectedStrokeThickness else strokeThickness
                pieSegmentsPaint.strokeWidth = selectedWeight

                val path = Path()
                // Each arc gets a fresh Path, so arcTo begins at the arc's own start point rather
                // than joining the previous arc.
                path.arcTo(circleRect, categorySpanStart, sweep, false)
                c.drawPath(path, pieSegmentsPaint)
            }

            //Draw the lines that divide categories
            val dividerPaint = Paint()
            dividerPaint.color = ColorUtil.getColor(dividerColorRes)
            dividerPaint.style = Paint.Style.STROKE
            dividerPaint.strokeWidth = dividerStrokeThickness
            dividerPaint.isAntiAlias = true

            var index = 0
            // Dividers run from the centre to half the bitmap height, past the ring, so they cut
            // across the full stroke. They are drawn after the arcs so they show on top of them.
            val lineRadius = h / 2f
            while(index < gapAngles.size) {
                val angle = gapAngles[index]
                val angleRadians = angle * (Math.PI / 180)
                val startX = centerX
                val startY = centerY
                val endX = centerX + cos(angleRadians).toFloat() * lineRadius
                val endY = centerY + sin(angleRadians).toFloat() * lineRadius
                c.drawLine(startX, startY, endX, endY, dividerPaint)
                index ++
            }

            //Draw the rsb progress on pie
            val progressPaint = Paint()
            progressPaint.color = DrawUtil.textColor
            progressPaint.style = Paint.Style.STROKE
            progressPaint.strokeWidth = lineWidth
            progressPaint.isAntiAlias = true

            // Clamps the value only for its angle, so the marker stays on the arc while the centre
            // text still shows the raw rsb.
            val rsbForAngle = if(rsb < minRsbValue) minRsbValue.toInt()
            else if(rsb > maxRsbValue) maxRsbValue.toInt() else rsb

            val innerOverLayRadius = pieRadius - lineRadiusBonus/2
            val outerOverLayRadius = pieRadius + lineRadiusBonus/2
            // Example: rsb 15 on a -30..30 range gives 135 + (45/60)*270 = 337.5 degrees.
            val rsbAngle = 135f + (rsbForAngle.toFloat() - minRsbValue) / totalRsbRange * 270f
            val angleRadians = rsbAngle * (Math.PI / 180)
            // The marker starts inside the ring and ends outside it along the same angle; the dot
            // is centred on the inner end.
            val startX = centerX + cos(angleRadians).toFloat() * innerOverLayRadius
            val startY = centerY + sin(angleRadians).toFloat() * innerOverLayRadius
            val endX = centerX + cos(angleRadians).toFloat() * outerOverLayRadius
            val endY = centerY + sin(angleRadians).toFloat() * outerOverLayRadius

            c.drawLine(startX, startY, endX, endY, progressPaint)

            progressPaint.style = Paint.Style.FILL
            c.drawCircle(startX, startY, outerCircleRadius, progressPaint)

            // Changed after the line and outer dot are drawn, so only the inner dot takes the
            // background colour.
            progressPaint.color = ColorUtil.getColor(R.color.colorBackground)
            c.drawCircle(startX, startY, innerCircleRadius, progressPaint)


            val textColor = DrawUtil.textColor
            val valueFontSize = DrawUtil.scaleFactor * 26.0f
            val valueFont = DrawUtil.trimMedium
            val paint: Paint = DrawUtil.textPaintWithFontColorSize(valueFont, textColor, valueFontSize)
            val viewRect = RectF(0f, 0f, w, c.height.toFloat())

            //Draw the rsb number centered in the pie chart
            val numberTextPadding = getDpToPx(8)
            // Negative values get two trailing spaces, which widens the text that is centred in
            // the whole bitmap.
            DrawUtil.drawTextCenteredInRect(c, viewRect, "$rsb${if(rsb < 0) "  " else ""}", paint, numberTextPadding)

            //Draw arched text onto bitmap for rsb title
            if(drawRsbCurvedTitle) {
                val subtitleTextColor = DrawUtil.textColorSecondary
                val subtitleFontSize = DrawUtil.scaleFactor * 10.0f
                val subtitleFont = DrawUtil.trimRegular
                val subtitlePaint: Paint = DrawUtil.textPaintWithFontColorSize(subtitleFont, subtitleTextColor, subtitleFontSize)
                subtitlePaint.textAlign = Paint.Align.CENTER

                // A category whose title equals the NA string gets an empty arched title.
                val titleText = when (selectedCategory.title) {
                    context.getString(R.string.rsb_NA_title) -> ""
                    else -> selectedCategory.title.uppercase(Locale.getDefault())
                }

                val offset = selectedStrokeThickness *.25f
                val midRSB = (selectedCategory.minValue + selectedCategory.maxValue) / 2f
                // Path.addCircle with CW direction starts at the rightmost point (angle 0).
                // Rotating the canvas by this angle therefore moves the text path's start to the
                // category's midpoint angle minus 180.
                val midRSBAngle = 135f + (midRSB - minRsbValue) / totalRsbRange * 270f - 180f

                //Draw the arched text centered at angle
                val arcTextRadius = pieRadius + (selectedStrokeThickness / 2f) + offset
                val textArcRect = Path()
                textArcRect.addCircle(centerX, centerY, arcTextRadius, Path.Direction.CW)

                // The save and restore pair limits the rotation to the arched title.
                c.save()
                c.rotate(midRSBAngle, centerX, centerY)
                c.drawTextOnPath(titleText, textArcRect, 0F, 0F, subtitlePaint)
                c.restore()
            }

            return bm
        }
    }

    override fun setupWith(itemView: View) {
        itemView.setLordezaOnClickListener(onClicked)
        // The row is clickable only when a click handler is supplied; the end arrow below follows
        // the same condition.
        itemView.isEnabled = onClicked != null

        val categories = RSBCategory.getCategories(context)

        itemView.findViewById<AppCompatTextView>(R.id.description)?.text = category.youDescription

        val rsbTypeTextView = itemView.findViewById<AppCompatTextView>(R.id.rsbStatusTitle)!!
        rsbTypeTextView?.text = category.title
        TextViewCompat.setCompoundDrawableTintList(
            rsbTypeTextView,
            ColorStateList.valueOf(ColorUtil.getColor(category.colorID))
        )

        itemView.findViewById<View>(R.id.endArrowIcon)?.visibleIf(onClicked != null)

        // Runs after layout so the image view has real dimensions; a zero-sized view gets no
        // bitmap. Height is passed before width to match the builder's parameter order, and the
        // title is never arched here.
        itemView.findViewById<View>(R.id.rsbImage)?.post {
            val rsbImageView = itemView.findViewById<AppCompatImageView>(R.id.rsbImage)
            if(rsbImageView != null && rsbImageView.width != 0 && rsbImageView.height != 0) {
                //Create the rsbBitmap
                val rsbBitmap = PiePerformanceRunningStressChart.getRsbChartBitmap(
                    rsbImageView.height, rsbImageView.width, categories, category, rsb, context, dividerColorRes, drawRsbCurvedTitle = false
                )

                rsbImageView.setImageBitmap(rsbBitmap)
            }
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Every instance counts as the same item; whether it redraws depends only on
        // areContentsTheSame.
        return oldItem is PiePerformanceRunningStressChart
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // context and onClicked are not compared, so a change to only those does not count as a
        // content change.
        return ((oldItem is PiePerformanceRunningStressChart) && (category == oldItem.category) && (dividerColorRes == oldItem.dividerColorRes) && (rsb == oldItem.rsb))
    }
}
