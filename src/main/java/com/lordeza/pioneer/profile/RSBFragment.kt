/*
 * Shows a score as a ring gauge: six coloured value bands, a pin at the current score, the number
 * in the centre, the band's title along the ring, and a seven-value sparkline below. The hosting
 * Activity must implement OnFragmentInteractionListener. onAttach stores that listener and builds
 * the sorted band list, which the drawing code and the info message both use. updateRSBView stores
 * new numbers on the UI thread, picks the band, redraws and sets the band's text; onViewCreated
 * repeats this with the stored values once the view exists. drawRSBChart posts its work to the
 * image view so it runs after layout, and it renders into a fresh bitmap each time.
 */
package com.lordeza.pioneer.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.facebook.FacebookSdk
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.graphing.Graph
import com.lordeza.pioneer.model.RSBCategory
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import java.util.Locale
import kotlin.math.PI

class RSBFragment : Fragment() {
    // properties
    private var listener: OnFragmentInteractionListener? = null

    /**
     * These fields hold the last values passed to updateRSBView. Before any update they are 0 and
     * an empty list, so the first draw shows 0 in the -10 to 5 band with no sparkline.
     */
    private var rsb = 0
    private var yesterdaysFatigue = 0
    private var yesterdaysFitness = 0
    private var rsbLast7: List<Int> = listOf()
    /**
     * This is the band chosen for rsb. It is replaced on every update and drawn with the thicker
     * stroke.
     */
    private var category = RSBCategory()
    /**
     * The bands are ordered by value and contiguous from -45 to 45. The list is filled in
     * onAttach, and drawRSBChart calls first() and last() on it, so it must not be empty when
     * drawing.
     */
    private var categories: List<RSBCategory> = listOf()

    // lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rsb, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Update the RSB view when it exists
        updateRSBView(rsb, yesterdaysFatigue, yesterdaysFitness, rsbLast7)

        // Increase the hit box for the tap to display the full description
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout)?.post {
            // This runs after layout. The null checks skip the enlargement if either view is
            // absent from the layout.
            if (requireView().findViewById<ConstraintLayout>(R.id.constraintLayout) != null && requireView().findViewById<ImageView>(R.id.infoImage) != null) {
                Util.increaseTouchArea(requireView().findViewById<ConstraintLayout>(R.id.constraintLayout), requireView().findViewById<ImageView>(R.id.infoImage), 40)
            }
        }
        // Notify the activity that the base info button has been pressed
        requireView().findViewById<ImageView>(R.id.infoImage).setOnClickListener {
            // Sends the current score, both component values and the whole band list. Nothing is
            // sent while detached, because listener is null then.
            listener?.messageFromRSBFragment(RSBDescriptionFragment.RSBInfo(rsb, yesterdaysFatigue, yesterdaysFitness, categories))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that lacks the interface fails here with a RuntimeException rather than silently
        // ignoring info taps.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        // define the catgories and turn that into a list of sorted items
        // that are used across both the RSB View and the RSB Description View
        categories = listOf(
            RSBCategory(getString(R.string.rsb_overreaching_title), getString(R.string.rsb_overreaching_description), getString(R.string.rsb_overreaching_description_you), -45F, -40F, R.color.colorPurple),
            RSBCategory(getString(R.string.rsb_cautionary_title), getString(R.string.rsb_cautionary_description), getString(R.string.rsb_cautionary_description_you), -40F, -25F, R.color.colorPurpleLight),
            RSBCategory(getString(R.string.rsb_productive_title), getString(R.string.rsb_productive_description), getString(R.string.rsb_productive_description_you), -25F, -10F, R.color.colorBlue),
            RSBCategory(getString(R.string.rsb_maintenance_title), getString(R.string.rsb_maintenance_description), getString(R.string.rsb_maintenance_description_you), -10F, 5F, R.color.colorTeal),
            RSBCategory(getString(R.string.rsb_performance_title), getString(R.string.rsb_performance_description), getString(R.string.rsb_performance_description_you), 5F, 25F, R.color.colorTealDark),
            RSBCategory(getString(R.string.rsb_NA_title), getString(R.string.rsb_NA_description), getString(R.string.rsb_NA_description_you), 25F, 45F, R.color.colorGray)
        )
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a click after detach no longer reaches the old Activity.
        listener = null
    }

    // actions
    // the main function that updates the view with RSB numbers that are provided
    fun updateRSBView(_rsb: Int, _yesterdaysFatigue: Int, _yesterdaysFitness: Int, _rsbLast7: List<Int>) {
        // If there is no Activity, nothing runs and the new values are not stored. The fields are
        // set before drawing because drawRSBChart reads the fields, not the arguments.
        activity?.runOnUiThread {
            this.rsb = _rsb
            this.yesterdaysFatigue = _yesterdaysFatigue
            this.yesterdaysFitness = _yesterdaysFitness
            this.rsbLast7 = _rsbLast7

            category = rsbToCategory(this.rsb, categories)
            drawRSBChart()
            requireView().findViewById<TextView>(R.id.description).text = category.youDescription
        }
    }

    // utilities
    private fun rsbToCategory(rsb: Int, rsbCategories: List<RSBCategory>): RSBCategory {
        // The first band also takes anything below its max, and the last band takes anything at or
        // above its min; the inner bands are min-inclusive and max-exclusive. For example, -50
        // matches at index 0. The value 5 fails Maintenance, whose max of 5 is exclusive, and
        // lands in Performance (5 to 25). The value 60 reaches the last band through the third
        // branch.
        for ((index, c) in rsbCategories.withIndex()) {
            if (index == 0 && rsb < c.maxValue) {
                return rsbCategories[index]
            } else if (rsb.toFloat() >= c.minValue && rsb.toFloat() < c.maxValue) {
                return rsbCategories[index]
            } else if (index == rsbCategories.lastIndex && rsb.toFloat() >= c.minValue) {
                return rsbCategories[index]
            }
        }
        // Reached only when no band matched; with an empty list this index throws.
        return rsbCategories[0]
    }

    private fun drawRSBChart() {
        // Posting delays drawing until the image view has been laid out and has a size.
        requireView().findViewById<ImageView>(R.id.rsbImage)?.post {
            val imageView = requireView().findViewById<ImageView>(R.id.rsbImage)
            if (imageView == null || imageView.width == 0 || imageView.height == 0) {
                // Image hasn't been added to view yet, skip drawing it
                return@post
            }

            // A new ARGB bitmap is made at the view's current pixel size, so the gauge scales with
            // the view.
            val bitmap = Bitmap.createBitmap(imageView.width, imageView.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Coordinates and radius
            val centerX = canvas!!.width * 0.5f
            val centerY = canvas.height * 0.5f
            // All sizes scale from the canvas width. For a 400 px wide image: radius 125, band
            // stroke 60, selected stroke 72, pin stroke 3.6, pin length 82.8, text offset 18.
            val radius = canvas.width * 0.3125f


            // Canvas angles grow clockwise from 3 o'clock. Starting at 135 degrees (lower left)
            // and sweeping 270 degrees leaves a 90 degree gap at the bottom.
            val startAngleOffset = 135F
            val maxDegrees = 270F

            val lineWidth = canvas.width * 0.15f
            val foregroundLineWidth = lineWidth * 1.2f
            val pinWidth = lineWidth * 0.06f // pin
            val pinOutlineWidth = pinWidth * 1.0f
            val pinRadius = foregroundLineWidth * 1.15f
            val textOffset = foregroundLineWidth * 0.25f

            // At 400 px wide, the spark box is 45 px tall and 75 px wide, with a 2.88 px line and
            // an 8.64 px end dot.
            val sparkHeight = lineWidth * 0.75f
            val sparkWidth = sparkHeight * (5.0f / 3.0f)
            val sparkLineWidth = pinWidth * 0.8f
            val sparkEndcapWidth = sparkLineWidth * 3.0f
            // At 400 px, the covering dot radius is 7.2 and the inner gap radius is 3.6.
            val pinGap = pinOutlineWidth * 1.0f
            val pinRadiusCovering = pinOutlineWidth * 2f
            val arcRect = RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius)


            // Draw the main category arc
            val paint = Paint()
            paint.color = Color.WHITE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = lineWidth.toFloat()
            paint.isAntiAlias = true

            // The range comes from the first band's min and the last band's max, so it relies on
            // the list being sorted. With these bands it runs from -45 to 45, a difference of 90.
            val rsbMin = categories.first().minValue
            val rsbMax = categories.last().maxValue
            val rsbDifference = rsbMax - rsbMin
            // Start angles of every category after the first, used for the separator lines
            val wordSpans: MutableList<Float> = mutableListOf()
            categories.withIndex().forEach { (index, category) ->
                val startValue = category.minValue
                val endValue = category.maxValue
                // Each band's start angle and sweep are proportional to its values. For example,
                // Maintenance (-10 to 5) gets span 270*15/90 = 45 and angle 135 + 270*35/90 = 240.
                // Performance (5 to 25) starts at 285 and sweeps 60.
                val span = maxDegrees * ((endValue - startValue) / rsbDifference)
                val angle = startAngleOffset + maxDegrees * ((startValue - rsbMin) / rsbDifference)
                // The first band's start is skipped because nothing precedes it, so six bands give
                // five separator angles.
                if (index != 0) {
                    wordSpans.add(angle)
                }

                paint.color = ContextCompat.getColor(FacebookSdk.getApplicationContext(), category.colorID)
                // The selected band is drawn with the wider stroke, so it sticks out on both sides
                // of the ring.
                if (category == this.category) {
                    paint.strokeWidth = foregroundLineWidth
                } else {
                    paint.strokeWidth = lineWidth
                }

                val path = Path()
                // Each band is drawn as its own path so it can take its own colour and width.
                path.arcTo(arcRect, angle, span,false)
                canvas.drawPath(path, paint)
            }

            // Draw the lines that separate the category arc
            val separatorPaint = Paint()
            separatorPaint.color = ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.colorBackground)
            separatorPaint.style = Paint.Style.STROKE
            separatorPaint.strokeWidth = pinOutlineWidth
            separatorPaint.isAntiAlias = true
            // Separators run from the centre to half the canvas height in the background colour.
            // They are drawn after the arcs so they cut gaps through the ring. On a 400 px square
            // they reach 200 px, past the 161 px outer edge of a selected band.
            val separatorLength = canvas.height / 2f
            for (angle in wordSpans) {
                val x = centerX + separatorLength * kotlin.math.cos(angle.times(PI/180)).toFloat()
                val y = centerY + separatorLength * kotlin.math.sin(angle.times(PI/180)).toFloat()
                canvas!!.drawLine(centerX, centerY, x, y, separatorPaint)
            }

            // Draw the position pin
            val pinPaint = Paint()
            pinPaint.color = DrawUtil.getTextColor()
            pinPaint.style = Paint.Style.STROKE
            pinPaint.strokeWidth = pinWidth
            pinPaint.isAntiAlias = true
            // Out-of-range scores are moved to the ends so the pin stays on the arc; -60 is drawn
            // at -45, which is angle 135.
            val clampedRSB = when {
                rsb < rsbMin -> {rsbMin.toInt()}
                rsb > rsbMax -> {rsbMax.toInt()}
                else -> { rsb }
            }
            // The pin straddles the ring radius by half its length on each side. At 400 px it runs
            // from 83.6 to 166.4 px from the centre.
            val innerRadius = radius - pinRadius/2
            val outerRadius = radius + pinRadius/2
            // For example, rsb 0 gives 135 + 270*45/90 = 270, the top of the ring.
            val angle = startAngleOffset + maxDegrees * ((clampedRSB - rsbMin) / rsbDifference)
            val cosAngle = kotlin.math.cos(angle.times(PI/180)).toFloat()
            val sinAngle = kotlin.math.sin(angle.times(PI/180)).toFloat()

            canvas.drawLine(centerX + cosAngle*innerRadius, centerY + sinAngle*innerRadius,
                centerX + cosAngle*outerRadius, centerY + sinAngle*outerRadius, pinPaint)

            // The inner end gets a filled dot in the text colour, then a background-coloured dot
            // half that radius on top. At 400 px this leaves a ring 3.6 px wide.
            pinPaint.style = Paint.Style.FILL
            canvas.drawCircle(centerX + cosAngle*innerRadius, centerY + sinAngle*innerRadius, pinRadiusCovering, pinPaint)
            pinPaint.color = ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.colorBackground)
            canvas.drawCircle(centerX + cosAngle*innerRadius, centerY + sinAngle*innerRadius, pinGap, pinPaint)

            // Create the RSB number to be inserted into the center of the ring.
            val rsbTextPaint = DrawUtil.textPaintWithFontColorSize(
                DrawUtil.getTrimMedium(),
                DrawUtil.getTextColor(),
                26f * DrawUtil.scaleFactor
            )
            val textArea = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
            // Negative values get two trailing spaces. This widens the string being centred, which
            // shifts where its characters land compared with a non-negative value.
            val rsbString = if (rsb < 0) {
                "${rsb}  "
            } else {
                "${rsb}"
            }
            DrawUtil.drawTextCenteredInRect(canvas, textArea, rsbString, rsbTextPaint)

            val subscriptTextPaint = DrawUtil.textPaintWithFontColorSize(
                DrawUtil.getTrimRegular(),
                DrawUtil.getTextColorSecondary(),
                10f * DrawUtil.scaleFactor
            )
            subscriptTextPaint.textAlign = Paint.Align.CENTER

            // The N/A band shows no title. The check compares against the same localized resource
            // used to build the list.
            val title = if (category.title != getNonNullContext().getString(R.string.rsb_NA_title)) {
                category.title!!.toUpperCase(Locale.getDefault())
            } else {
                ""
            }

            // This is the angle of the selected band's midpoint. For example, Maintenance
            // (-10+5)/2 = -2.5 gives 135 + 270*42.5/90 = 262.5.
            val angleForSubtitle = startAngleOffset + maxDegrees * ((category.maxValue.plus(category.minValue)/2f  - rsbMin) / rsbDifference)
            val subtitleArc = Path()
            // The text circle lies half the selected stroke plus textOffset outside the ring
            // radius, so titles clear the thicker band: 125 + 36 + 18 = 179 px at 400 px wide.
            val subtitleRadius = (foregroundLineWidth / 2F) + textOffset
            subtitleArc.addCircle(centerX, centerY, radius + subtitleRadius, Path.Direction.CW)

            canvas.save()
            // The rotation is about the centre, and restore undoes it, so only the title is
            // turned. The 180 degree offset works together with centre alignment along the full
            // circle.
            canvas.rotate(angleForSubtitle - 180f,centerX,centerY )
            canvas.drawTextOnPath(title,subtitleArc, 0f, 0f, subscriptTextPaint )
            canvas.restore()
            

            // draw the sparkline
            // Draw spark line but make sure there are exactly seven samples
            if (rsbLast7.size == 7) {
                // The spark box is centred horizontally and starts one spark height below the
                // centre. Any count other than seven values skips the sparkline entirely.
                val sparkLineTop = centerY + sparkHeight
                val sparkLineRect = RectF(centerX - sparkWidth/2, sparkLineTop, centerX + sparkWidth/2, sparkLineTop + sparkHeight)
                val sparkPaint = Paint()
                sparkPaint.color = DrawUtil.getTextColor()
                sparkPaint.style = Paint.Style.STROKE
                sparkPaint.strokeWidth = sparkLineWidth
                sparkPaint.strokeCap = Paint.Cap.ROUND
                sparkPaint.isAntiAlias = true

                // x is the day index 0 to 6 and y is the score. DrawUtil.dataSetToPointFs scales
                // them into sparkLineRect and may return null entries.
                val sparkPoints = rsbLast7.mapIndexed { index, rsbValue ->
                    Graph.DataPoint(rsbValue.toDouble(), index)
                }

                val sparkDataSet = Graph.DataSet(points = sparkPoints)
                val sparkPointFs = DrawUtil.dataSetToPointFs(sparkDataSet, sparkRect = sparkLineRect)

                val linePath = Path()

                // Null points are skipped, so the path joins the neighbouring points with a
                // straight line.
                sparkPointFs.withIndex().forEach {
                    if (it.value != null) {
                        if (it.index == 0) {
                            linePath.moveTo(it.value!!.x, it.value!!.y)
                        } else {
                            linePath.lineTo(it.value!!.x, it.value!!.y)
                        }
                    }
                }

                canvas.drawPath(linePath, sparkPaint)

                // Add a little circle to the last point
                sparkPaint.strokeWidth = sparkEndcapWidth
                // With the round cap, the wider stroke makes drawPoint draw a dot on the most
                // recent value.
                canvas.drawPoint(sparkPointFs.last()?.x ?: 0f, sparkPointFs.last()?.y ?: 0f, sparkPaint)
            }

            // The bitmap is handed to the view only after all drawing, replacing the previous
            // image.
            requireView().findViewById<ImageView>(R.id.rsbImage)!!.setImageBitmap(bitmap)
        }
    }

    /**
     * This interface is implemented by the owning Activity
     */
    interface OnFragmentInteractionListener {
        // a messaging channel to send messages from the RSBFragment to the owning Activity
        fun messageFromRSBFragment(rsbInfo: RSBDescriptionFragment.RSBInfo)
    }
}
