/*
 * Shared drawing, text-sizing, bitmap and span helpers for Android views. Dimensions, fonts,
 * colors and the scaled density are read once from App.instance resources when the object is first
 * touched, and the painters size their shapes from those values or from the canvas they are given.
 * The canvas painters (text, stacked circles, repeat-block connectors, battery, dial) create a new
 * Paint on each call, except the text helpers, which set the alignment of the Paint passed in. The
 * remaining helpers blur or crop bitmaps, resize drawables, build rounded-rectangle paths, and add
 * spans to the first case-insensitive match in a SpannableString.
 */
package com.lordeza.pioneer.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.colorInt
import com.lordeza.pioneer.training_plans.SegmentRow
import com.lordeza.pioneer.training_plans.SegmentRowType

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Every val below is computed during object initialization, so App.instance and its resources must
 * be ready before any member of DrawUtil is first used.
 */
object DrawUtil {

    //Dimensions
    @get:JvmName("marginHalfRef")
    val marginHalf = App.instance.resources.getDimensionPixelSize(R.dimen.margin_half)
    /**
     * Each renamed JVM getter keeps the Kotlin property getter from clashing with the explicit
     * getX function of the same signature declared further down.
     */
    @get:JvmName("marginNormalRef")
    val marginNormal = App.instance.resources.getDimensionPixelSize(R.dimen.margin_normal)
    @get:JvmName("marginQuarterRef")
    val marginQuarter = App.instance.resources.getDimensionPixelSize(R.dimen.margin_quarter)
    @get:JvmName("marginEigthRef")
    val marginEigth = App.instance.resources.getDimensionPixelSize(R.dimen.margin_eighth)
    /**
     * Twice margin_normal, in pixels; it has no explicit getter function, so it needs no JvmName.
     */
    val marginTopSectionTitle = App.instance.resources.getDimensionPixelSize(R.dimen.margin_normal) * 2
    val iconHeightWidth = App.instance.resources.getDimensionPixelSize(R.dimen.icon_material_height_width)

    //Fonts and colors
    @get:JvmName("trimRegularRef")
    val trimRegular = FontCache.getTypeface("font/trim_regular.otf", App.instance)!!
    @get:JvmName("trimMediumRef")
    val trimMedium = FontCache.getTypeface("font/trim_medium.otf", App.instance)!!
    val trimBold = FontCache.getTypeface("font/trim_bold.otf", App.instance)!!
    @get:JvmName("textColorRef")
    val textColor = ColorUtil.getColor(R.color.colorText)
    @get:JvmName("textColorSecondaryRef")
    val textColorSecondary = ColorUtil.getColor(R.color.colorTextSecondary)

    @get:JvmName("scaleFactorRef")
    val scaleFactor = App.instance.resources.displayMetrics.scaledDensity

    /**
     * Builds a new effect on each call: a 4dp dash followed by a 4dp gap, with no phase offset.
     */
    fun getDashPathEffect() : DashPathEffect {
        return DashPathEffect(floatArrayOf(4f.dpToPx(), 4f.dpToPx()), 0f)
    }

    val dashPathEffect: DashPathEffect
        /**
         * Not cached: each read of the property calls getDashPathEffect and returns a fresh
         * instance.
         */
        @JvmName("dashPathEffectRef") get() = getDashPathEffect()

    // Getter forms of the values above, as most callers read them.
    fun getMarginHalf() = marginHalf
    fun getMarginNormal() = marginNormal
    fun getMarginQuarter() = marginQuarter
    fun getMarginEigth() = marginEigth
    fun getTrimRegular() = trimRegular
    fun getTrimMedium() = trimMedium
    fun getTextColor() = textColor
    fun getTextColorSecondary() = textColorSecondary
    fun getScaleFactor() = scaleFactor

    /**
     * The size is used directly as Paint.textSize, so callers pass pixels, e.g. a dp value already
     * multiplied by scaleFactor.
     */
    fun textPaintWithFontColorSize(_typeface: Typeface, _color: Int, _size: Float): Paint {
        return Paint().apply {
            typeface = _typeface
            color = _color
            textSize = _size
            isAntiAlias = true
        }
    }

    /**
     * topMargin shifts the text's vertical centre down from the rectangle's centre by that many
     * pixels.
     */
    fun drawTextCenteredInRect(canvas: Canvas, boundingRect: RectF, text: String, textPaint: Paint, topMargin: Int = 0) {
        drawTextCenteredAtXY(canvas, boundingRect.centerX(), boundingRect.centerY() + topMargin, text, textPaint)
    }

    /**
     * This sets textAlign on the caller's paint, and the CENTER setting persists after the call.
     */
    fun drawTextCenteredAtXY(canvas: Canvas, x: Float, y: Float, text: String, textPaint: Paint) {
        textPaint.textAlign = Paint.Align.CENTER
        // ascent is negative and descent positive, so their halved sum is the offset from the
        // baseline to the middle of the glyphs; with ascent -20 and descent 6 the baseline lands
        // at y + 7, which puts the visual middle of the text on y.
        val yPos = (canvas.let { y } - (textPaint.descent() + textPaint.ascent()) / 2)
        canvas.drawText(text, x, yPos, textPaint)
    }

    /**
     * Same vertical centring as drawTextCenteredAtXY, but x is the left edge, and the paint is
     * left with LEFT alignment.
     */
    fun drawTextLeftAlignedVerticallyCentered(canvas: Canvas, x: Float, y: Float, text: String, textPaint: Paint) {
        textPaint.textAlign = Paint.Align.LEFT
        val yPos = (canvas.let { y } - (textPaint.descent() + textPaint.ascent()) / 2)
        canvas.drawText(text, x, yPos, textPaint)
    }



    /**
     * Draws one translucent disc with an opaque inset ring per value, in list order, all sharing
     * the same top-left corner, so later (and larger) circles overlap earlier ones.
     */
    fun drawCirclesForValues(canvas: Canvas, valuesAndColors: List<Pair<Double, Int>>, maxValue: Double) {
        val minDimen = min(canvas.width, canvas.height).toFloat()

        // Sizes are fractions of the shorter canvas side; for a 100px side the diameters range
        // from 13 to 60, the margin is 20 and the ring width is 3.64.
        val minimumOvalSize = 0.13f * minDimen
        val maximumOvalSize = 0.6f * minDimen

        val margin = (minDimen - maximumOvalSize) / 2

        val gapSize = minimumOvalSize * 0.28f

        //Paint
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = gapSize

        for ((i, valueAndColor) in valuesAndColors.withIndex()) {
            // Earlier entries are fainter: with three values the alphas are 0.8^3 ≈ 0.51 (131),
            // 0.8^2 = 0.64 (163) and 0.8 (204).
            val alpha = Math.pow(0.8, (valuesAndColors.size-i).toDouble())

            paint.color = valueAndColor.second
            paint.style = Paint.Style.FILL
            paint.alpha = (alpha*255).roundToInt()
            // The diameter is proportional to value/maxValue and clamped to [minimumOvalSize,
            // maximumOvalSize]; with a 100px side, value 5 and max 10 give 30, while value 0 still
            // gives 13.
            val size = min(max(minimumOvalSize,((valueAndColor.first / maxValue) * maximumOvalSize).toFloat()),maximumOvalSize)

            val rectF = RectF(margin, margin, margin + size, margin + size)
            canvas.drawOval(rectF, paint)

            //outline
            paint.style = Paint.Style.STROKE
            // The ring is drawn fully opaque in the same color as the disc.
            paint.alpha = 255
            // The oval is inset by half the stroke width so the stroke stays entirely inside the
            // disc's bounds.
            canvas.drawOval(rectF.let {
                RectF(it.left + gapSize/2,
                        it.top + gapSize/2,
                        it.right - gapSize/2,
                        it.bottom - gapSize/2)
            }, paint)
        }
    }


    /**
     * Returns a size in dp, not pixels; it shrinks from the original size in steps until the
     * widest word fits maximumWidth and the wrapped line count is at most maximumNumLines, or
     * until the minimum is reached.
     */
    fun fontSizeToFitLargestWordOrNumLines(text: String,
                                           originalFontSizeDP: Float,
                                           minimumFontSizeDP: Float,
                                           stepSizeDP: Float,
                                           maximumWidth: Float,
                                           maximumNumLines: Int): Float {

        // Newlines are treated as spaces only when choosing the widest word; findNumberOfLines
        // still receives the text unchanged.
        val lineBreakSensitivityHack = text.replace("\n", " ")
        val minimumFontSize = minimumFontSizeDP * scaleFactor
        val stepSize = stepSizeDP
        val maxTextWidth = maximumWidth

        // The widest word is chosen once at the starting size, and the same word is remeasured as
        // the size drops.
        val mutPaint = textPaintWithFontColorSize(trimRegular, textColor, originalFontSizeDP * scaleFactor)

        val words = lineBreakSensitivityHack.split(" ")
        val largestWord = words.maxByOrNull { mutPaint.measureText(it) } ?: ""

        var fontSize = originalFontSizeDP

        if (mutPaint.measureText(largestWord) > maxTextWidth || findNumberOfLines(text, mutPaint, maxTextWidth) > maximumNumLines){
            // The loop stops once another step would fall below the minimum. With original 20,
            // minimum 12, step 2 and scaleFactor 2, the bound is fontSize * 2 >= 28, so the result
            // never goes under 12.
            while(fontSize * scaleFactor >= minimumFontSize + stepSize * scaleFactor &&
                    (mutPaint.measureText(largestWord) > maxTextWidth || findNumberOfLines(text, mutPaint, maxTextWidth) > maximumNumLines)) {

                // Only the size in dp is decremented; the paint is updated to the matching pixel
                // size so that the next check measures at that size.
                fontSize -= stepSize
                mutPaint.textSize = fontSize * scaleFactor
            }
        }

        return fontSize
    }

    /**
     * Greedy wrap simulation: it measures the text from the current line start up to each
     * character and begins a new line whenever that width exceeds lineWidth. It returns at least
     * 1, even for empty text.
     */
    private fun findNumberOfLines(text: String, textPaint: Paint, lineWidth: Float) : Int {
        var lineBreakCount = 1
        var lineStart = 0
        var lastSpace = 0

        for (i in text.indices) {
            val substring = text.substring(lineStart, i + 1)
            val width = textPaint.measureText(substring)
            // lastSpace holds the index of the first character of the most recent word, which is
            // where a line starts when a word overflows.
            if (i > 0 && text[i] != ' ' && text[i - 1] == ' ') {
                lastSpace = i
            }
            // For width 50 and "aaa bbb" where "aaa b" is the first overflow, the count becomes 2
            // and the next line starts at index 4, the start of "bbb".
            if (width > lineWidth) {
                lineBreakCount++
                lineStart = if (text[i] == ' ') {
                    i + 1
                } else {
                    lastSpace
                }
            }
        }
        return lineBreakCount
    }


    /**
     * Returns a blurred copy at 40% of the input size, e.g. 1000x500 becomes 400x200; callers that
     * need the original dimensions must scale it back up themselves.
     */
    fun blurImageWithRadius(context:Context, image:Bitmap, blurRadius:Float):Bitmap {
        // Outside [1, 25] the input bitmap itself is returned with no blur; the log line is the
        // only trace of that.
        if (blurRadius<1 || blurRadius>25) {
            DebugLogger.LOGD("blur radius out of bounds")
            return image
        }

        val scaledWidth = Math.round(image.width * 0.4f)
        val scaledHeight = Math.round(image.height * 0.4f)

        // Downscaling first reduces the pixel count the blur must process.
        val blurredImage = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, false)
        val outputBitmap = Bitmap.createBitmap(blurredImage)

        val rs = RenderScript.create(context)

        // U8_4 matches four 8-bit channels, the layout the input allocation is built from.
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

        val tmpIn = Allocation.createFromBitmap(rs, blurredImage)
        val tmpOut = Allocation.createFromBitmap(rs, outputBitmap)
        theIntrinsic.setRadius(blurRadius)
        theIntrinsic.setInput(tmpIn)
        // forEach runs the blur from tmpIn into tmpOut; copyTo then moves the result back into
        // outputBitmap's pixels.
        theIntrinsic.forEach(tmpOut)
        tmpOut.copyTo(outputBitmap)

        // The RenderScript context and its objects are created per call and released here, with
        // the allocations and script destroyed before their context.
        tmpIn.destroy()
        tmpOut.destroy()
        theIntrinsic.destroy()
        rs.destroy()

        return outputBitmap
    }


    /**
     * Draws only for SEGMENT_IN_REPEAT_BLOCK rows: the repeat-block connector, made of a vertical
     * rail, corner arcs, a horizontal stub and an optional header label, in the segment type's
     * color.
     */
    fun drawSegmentRowImage(canvas: Canvas, segmentRow: SegmentRow) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.strokeWidth = scaleFactor * 2
        paint.color = segmentRow.segmentType.colorInt
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE

        when (segmentRow.rowType) {
            SegmentRowType.SEGMENT_IN_REPEAT_BLOCK -> {
                // Shapes scale with density. With height 100 and scaleFactor 2: margin 8, rail x
                // 32, stub start x 40, middle y 50.
                var currentHeight = canvas.height.toFloat() //keep track of things working up
                val margin = scaleFactor * 4
                val zigzagWidth = (scaleFactor * 16)
                val fontSize = scaleFactor * 12

                val arcOvalIn = RectF()

                val middleOfRow = currentHeight / 2

                val midPointUntilWrap = zigzagWidth + margin

                //vertical line starts below the top arc when there is one
                var lineTop = 0f
                if (segmentRow.hasTopConnector == true) {
                    // With a top connector the rail starts at y 58, and the 180°→270° arc turns
                    // from the rail's point (32, 58) up to (40, 50) on the middle line.
                    lineTop = middleOfRow + margin
                    //draw the top arc
                    arcOvalIn.set(midPointUntilWrap - margin,
                            lineTop - margin,
                            midPointUntilWrap + margin,
                            lineTop + margin)
                    Path().let { arcPath ->
                        arcPath.arcTo(arcOvalIn, 180f,90f, false)
                        canvas.drawPath(arcPath, paint)
                    }
                }

                val headerText = segmentRow.repeatHeaderText
                if (headerText.isNotNullOrEmpty()) {
                    val verticalPadding = 2f.dpToPx()
                    // This local paint shadows the stroke paint only inside this block, so the
                    // connector paint is not changed.
                    val paint = textPaintWithFontColorSize(trimRegular, textColor, fontSize)
                    val textWidth = paint.measureText(headerText!!)
                    // The label is placed so its centre sits at the stub's start, shifted 1dp
                    // further left for flexible rows.
                    val xPos = midPointUntilWrap - textWidth/2 - if (segmentRow.isFlexible) 1.dpToPx else 0
                    val yPos = if (segmentRow.hasTopConnector == true) {
                        currentHeight - (fontSize / 2) - verticalPadding
                    } else {
                        middleOfRow
                    }
                    drawTextLeftAlignedVerticallyCentered(canvas, xPos, yPos, headerText, paint)
                    // currentHeight marks where the rail ends; the label's height plus padding is
                    // removed from it so the rail stops above the text.
                    currentHeight -= (fontSize + (verticalPadding * 2))
                }

                if (segmentRow.hasBottomConnector == true) {
                    //bottom arc
                    currentHeight = middleOfRow - margin
                    arcOvalIn.set(midPointUntilWrap - margin,
                            currentHeight - margin,
                            midPointUntilWrap + margin,
                            currentHeight + margin)
                    Path().let { arcPath ->
                        arcPath.arcTo(arcOvalIn, 180f,-90f, false)
                        canvas.drawPath(arcPath, paint)
                    }
                }

                //little horizontal line if in the middle of the block
                if (segmentRow.hasTopConnector == true || segmentRow.hasBottomConnector == true) {
                    // The stub runs right from the arc's end on the middle line.
                    canvas.drawLine(midPointUntilWrap, middleOfRow, midPointUntilWrap + Util.dpToPixel(8), middleOfRow, paint)
                }

                //skip vertical line until wrap if it's just a header text
                val headerNoZZ = segmentRow.repeatHeaderText != null && segmentRow.repeatHeaderText?.isBlank() != true
                        && (segmentRow.hasTopConnector != true && segmentRow.hasBottomConnector != true)

                if (!headerNoZZ) {
                    canvas.drawLine(zigzagWidth,lineTop,zigzagWidth,currentHeight,paint)
                }
            }

            else -> {
                //skip
            }
        }
    }
    /**
     * Draws a battery icon centred on the canvas. A level is read as a percentage of the inner
     * fill width; null draws grey colors and three dots instead of a fill.
     */
    fun drawBatteryImage(canvas: Canvas, batteryLevel: Int?){
        val cWidth = canvas.width.toFloat()
        val cHeight = canvas.height.toFloat()

        // Every dimension is a fraction of the body width, which is 85% of the canvas width. At
        // 100px wide: body 85x46.24, stroke 5.48, fill area 74.3x36.07, tip 9.95x18.03.
        val batteryBodyWidth = 0.85f * cWidth
        val batteryBodyHeight = 0.544f * batteryBodyWidth

        val strokeWidth = 0.0645f * batteryBodyWidth

        val batteryFillCornerRadius = 0.0806f * batteryBodyWidth //Rectangle Roundy for battery fill
        val batteryTipCornerRadius = 0.0565f * batteryBodyWidth //Rectangle Roundy for battery tip
        val batteryBodyCornerRadius = 0.129f * batteryBodyWidth //Rectangle Roundy for battery body

        var batteryFillMaxWidth = 0.8742f*batteryBodyWidth
        var batteryFillMaxHeight = 0.78f*batteryBodyHeight

        val batteryTipWidth = 0.117f * batteryBodyWidth
        val batteryTipHeight = 0.39f * batteryBodyHeight

        val dotSize = 0.063f * batteryBodyWidth
        val dotGap = 0.21f * batteryBodyWidth

        // Both colors start as the secondary background so the null case is drawn as an empty grey
        // shell.
        var color = ColorUtil.getColor(R.color.colorBackgroundSecondary)
        var backgroundColor = ColorUtil.getColor(R.color.colorBackgroundSecondary)
        if (batteryLevel != null) {
            color = LordezaPod.getBatteryLevelColor(batteryLevel!!)
            backgroundColor = LordezaPod.getBatteryLevelBackgroundColor(batteryLevel!!)
        }

        val outlineColor = ColorUtil.getColor(R.color.colorText)

        val paint = Paint()
        paint.strokeWidth = strokeWidth;
        paint.color = backgroundColor;
        paint.isAntiAlias = true;
        paint.style = Paint.Style.FILL;

        //Background!
        val batteryTempBG = RectF(cWidth/2f - batteryBodyWidth/2f,
            cHeight/2f - batteryBodyHeight/2f,
            cWidth/2f + batteryBodyWidth/2f,
            cHeight/2f + batteryBodyHeight/2f)

        // The filled background is painted before the outline so the stroke sits on top of its
        // edge.
        canvas.drawRoundRect(batteryTempBG,
            batteryBodyCornerRadius,
            batteryBodyCornerRadius,
            paint);




        //OutLine
        paint.color = outlineColor;
        paint.style = Paint.Style.STROKE;

        val battery = RectF(cWidth/2f - batteryBodyWidth/2f,
            cHeight/2f - batteryBodyHeight/2f,
            cWidth/2f + batteryBodyWidth/2f,
            cHeight/2f + batteryBodyHeight/2f)

        canvas.drawRoundRect(battery,
            batteryBodyCornerRadius,
            batteryBodyCornerRadius,
            paint);

        //Fill battery tip
        paint.style = Paint.Style.FILL;

        // The tip starts half a stroke inside the body's right edge, so it overlaps the outline
        // and leaves no gap; at 100px wide it starts at 92.5 - 2.74 = 89.76.
        val batteryTipLeft = (cWidth/2f + batteryBodyWidth/2f) - strokeWidth/2f

        val batteryTip = RectF(batteryTipLeft,
            cHeight/2f - batteryTipHeight/2f,
            batteryTipLeft+batteryTipWidth,
            cHeight/2f + batteryTipHeight/2f)

        canvas.drawRoundRect(batteryTip,
            batteryTipCornerRadius,
            batteryTipCornerRadius,
            paint
        );

        if (batteryLevel != null) {
            //Battery Fill
            paint.color = color;
            paint.style = Paint.Style.FILL;

            val batteryRawHeight = batteryFillMaxHeight
            // The fill is left-aligned and grows rightwards: level 50 on a 100px canvas gives
            // 37.16 wide, from x 12.85 to 50.01.
            val batteryWidthCapped = batteryFillMaxWidth * (batteryLevel / 100f)

            val batteryLevelFill = RectF(
                cWidth/2f - batteryFillMaxWidth/2f,
                    cHeight / 2f - batteryRawHeight / 2f,
                cWidth/2f - batteryFillMaxWidth/2f + batteryWidthCapped,
                    cHeight / 2f + batteryRawHeight / 2f
            )

            canvas.drawRoundRect(
                batteryLevelFill,
                batteryFillCornerRadius,
                batteryFillCornerRadius,
                paint
            )
        }else{
            paint.color = outlineColor;
            paint.style = Paint.Style.FILL;

            // The three dots sit on the horizontal centre line, dotGap apart, with the middle dot
            // at the canvas centre.
            canvas.drawCircle(cWidth/2f -dotGap, cHeight/2f, dotSize, paint);
            canvas.drawCircle(cWidth/2f, cHeight/2f, dotSize, paint);
            canvas.drawCircle(cWidth/2f +dotGap, cHeight/2f, dotSize, paint);


        }

    }

    /**
     * Draws a gauge whose arc is split into colored bands, with gaps at band boundaries and a
     * needle for the value. Each Triple is (start value, end value, color resource); first() and
     * last() throw on an empty list.
     */
    fun drawDial(
        canvas: Canvas,
        minimumAngle: Float,
        fullSweepAngle: Float,
        value: Float,
        minMaxAndColors: List<Triple<Float, Float, Int>>,
        yTranslation: Float = 0f
    ){
        val cWidth = canvas.width.toFloat()
        val cHeight = canvas.height.toFloat()

        val centerX = cWidth * .5f
        val centerY = cHeight * .5f + yTranslation

        // All sizes are fractions of the canvas width; yTranslation moves only the centre, not the
        // sizes.
        val radius     = cWidth * .3125f
        val arcBox = RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        val arcThickness = cWidth * .23f

        val tickThickness = arcThickness * .1f

        val needleMiddleThickness = tickThickness * 1f

        val needleLength = arcThickness * 1.15f

        val centerCircleBackgoundRadius = needleMiddleThickness * 2.3f
        val centerCircle = needleMiddleThickness * 1.3f

        val paint = Paint()

        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = arcThickness
        paint.isAntiAlias = true

        // The value range runs from the first band's start to the last band's end, so bands are
        // expected in ascending order.
        val minimumValue = minMaxAndColors.first().first
        val maximumValue = minMaxAndColors.last().second
        val totalValue = maximumValue - minimumValue

        val tickAngles = ArrayList<Float>()

        for (i in minMaxAndColors.indices) {
            val item = minMaxAndColors[i]

            // Values map linearly onto angles. With minimumAngle 135, sweep 270 and bands (0,10)
            // and (10,20), the second band starts at 135 + 0.5 * 270 = 270, straight up, since
            // Android angles run clockwise from 3 o'clock.
            val percentIntoTotal1 = (item.first - minimumValue)/(totalValue)
            val startAngleDeg = minimumAngle + percentIntoTotal1 * fullSweepAngle

            val percentIntoTotal2 = (item.second - item.first)/(totalValue)
            val totalAngleAdjusted = fullSweepAngle * percentIntoTotal2

            // A boundary tick is recorded at the start of each band after the first, so there is
            // one fewer tick than bands.
            if (i!=0){
                //Add start angle if not first
                tickAngles.add(startAngleDeg)
            }


            // The third element is passed to ColorUtil.getColor just like the R.color ids
            // elsewhere in this object.
            paint.color = ColorUtil.getColor(item.third)
            paint.strokeWidth = arcThickness

            val path = Path()
            path.arcTo(arcBox,startAngleDeg,totalAngleAdjusted,false)
            canvas.drawPath(path, paint)
        }


        val tickPaint = Paint()

        // Ticks are drawn in the background color, so they show as gaps cutting across the colored
        // arc.
        tickPaint.color = ColorUtil.getColor(R.color.colorBackgroundSecondary)
        tickPaint.style = Paint.Style.STROKE
        tickPaint.strokeWidth = tickThickness
        tickPaint.isAntiAlias = true

        // Each tick runs from the centre to half the canvas height, far enough to cross the whole
        // arc thickness.
        val tickRadius = cHeight/2

        for(tickAngle in tickAngles){
            canvas.drawLine(centerX, centerY,

                    centerX + cos(tickAngle.toDouble() * Math.PI / 180F).toFloat()*tickRadius,
                    centerY + sin(tickAngle.toDouble() * Math.PI / 180F).toFloat()*tickRadius,

                    tickPaint)
        }


        val needlePaint = Paint()

        needlePaint.color = textColor
        needlePaint.style = Paint.Style.STROKE
        needlePaint.strokeWidth = needleMiddleThickness
        needlePaint.isAntiAlias = true

        // The needle is clamped to the band range so that values outside it rest at one end of the
        // dial.
        val needleValue = when{
            value < minimumValue -> minimumValue
            value > maximumValue -> maximumValue
            else -> value
        }

        // The needle spans needleLength centred on the arc's mid-radius, from radius - L/2 to
        // radius + L/2 along the value's angle.
        val startX = radius - needleLength/2
        val endX = radius + needleLength/2

        val percentIntoTotal = (needleValue - minimumValue)/(totalValue)
        // In the example above, value 15 gives 135 + 0.75 * 270 = 337.5°.
        val startAngleDeg = minimumAngle + percentIntoTotal * fullSweepAngle
        val startAngleRad = startAngleDeg * Math.PI / 180F

        val startX2 = centerX + cos(startAngleRad).toFloat()*startX
        val startY2 = centerY + sin(startAngleRad).toFloat()*startX

        canvas.drawLine(startX2, startY2,
                centerX + cos(startAngleRad).toFloat()*endX,
                centerY + sin(startAngleRad).toFloat()*endX,
                needlePaint)

        needlePaint.style = Paint.Style.FILL

        // The pivot circles sit at the needle's inner end, not at the dial centre: a text-colored
        // disc with a background-colored dot on top of it.
        canvas.drawCircle(startX2, startY2, centerCircleBackgoundRadius, needlePaint)


        needlePaint.color = ColorUtil.getColor(R.color.colorBackground)


        canvas.drawCircle(startX2, startY2, centerCircle, needlePaint)
    }

    // returns dimension in px
    fun dimResToPxInt(resources: Resources, dimenId: Int): Int {
        // Truncates the float dimension toward zero, while getDimenPixelSize below rounds through
        // getDimensionPixelSize.
        return resources.getDimension(dimenId).toInt()
    }


    /**
     * Colors the first case-insensitive match found at or after startIndex; the match index is
     * relative to the subsequence, so startIndex is added back. It returns the same instance,
     * changed or not, so calls can be chained.
     */
    fun SpannableString.colorText(stringToChangeColor: String, color: Int, startIndex: Int = 0): SpannableString {
        val substring = subSequence(startIndex, length)
        val wordtoSpan = substring.indexOf(stringToChangeColor, ignoreCase = true)
        if (wordtoSpan < 0) return this
        setSpan(ForegroundColorSpan(color), wordtoSpan + startIndex, wordtoSpan + startIndex + stringToChangeColor.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return this
    }

    fun SpannableString.changeTextSize(stringToChangeSize: String, textSize: Int): SpannableString {
        // Like the other span helpers below, it changes only the first case-insensitive match and
        // leaves the string untouched when there is none; the size is in pixels, as
        // AbsoluteSizeSpan reads it by default.
        val wordtoSpan = indexOf(stringToChangeSize, ignoreCase = true)
        if (wordtoSpan < 0) return this
        setSpan (AbsoluteSizeSpan(textSize), wordtoSpan, wordtoSpan + stringToChangeSize.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this
    }

    fun SpannableString.toSuperScript(stringToChangeSize: String): SpannableString {
        val wordtoSpan = indexOf(stringToChangeSize, ignoreCase = true)
        if (wordtoSpan < 0) return this
        setSpan(SuperscriptSpan(), wordtoSpan, wordtoSpan + stringToChangeSize.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun SpannableString.boldify(stringToBoldify: String): SpannableString {
        val wordtoSpan = indexOf(stringToBoldify, ignoreCase = true)
        if (wordtoSpan < 0) return this
        setSpan(StyleSpan(Typeface.BOLD), wordtoSpan, wordtoSpan + stringToBoldify.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun SpannableString.changeTextFontFamily(stringToChangeFont: String, typeface: Typeface? = null) : SpannableString {
        val wordToSpan = indexOf(stringToChangeFont, ignoreCase = true)
        if (wordToSpan < 0) return this
        // A null typeface is passed straight to CustomTypefaceSpan.
        setSpan(CustomTypefaceSpan(typeface), wordToSpan, wordToSpan + stringToChangeFont.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    // The span helpers above called with the string as their first argument.
    @JvmName("colorTextOf")
    fun colorText(spannableString: SpannableString, stringToChangeColor: String, color: Int, startIndex: Int = 0) =
        spannableString.colorText(stringToChangeColor, color, startIndex)

    @JvmName("changeTextSizeOf")
    fun changeTextSize(spannableString: SpannableString, stringToChangeSize: String, textSize: Int) =
        spannableString.changeTextSize(stringToChangeSize, textSize)

    @JvmName("toSuperScriptOf")
    fun toSuperScript(spannableString: SpannableString, stringToChangeSize: String) =
        spannableString.toSuperScript(stringToChangeSize)

    @JvmName("boldifyOf")
    fun boldify(spannableString: SpannableString, stringToBoldify: String) =
        spannableString.boldify(stringToBoldify)

    @JvmName("changeTextFontFamilyOf")
    fun changeTextFontFamily(spannableString: SpannableString, stringToChangeFont: String, typeface: Typeface? = null) =
        spannableString.changeTextFontFamily(stringToChangeFont, typeface)

    /**
     * Builds a closed rectangle outline, clockwise on screen from the right edge just below the
     * top-right corner. The top radii are clamped to [0, half the side], while the optional
     * bottom-left and bottom-right radii serve as both x and y radius and are not clamped.
     */
    fun getRoundedRectPath(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        rx: Float,
        ry: Float,
        bottomLeftRxRy: Float? = null,
        bottomRightRxRy: Float? = null,
        roundOnlyTopCorners: Boolean = false
    ): Path {
        val path = Path()
        var radiusX = rx
        var radiusY = ry
        if (rx < 0) radiusX = 0f
        if (ry < 0) radiusY = 0f
        val width = right - left
        val height = bottom - top
        if (radiusX > width / 2) radiusX = width / 2
        if (radiusY > height / 2) radiusY = height / 2
        val heightMinusRadius = height - radiusY

        // Each arcTo with forceMoveTo false first draws a straight segment from the current point
        // to the arc's start, so the rLineTo steps need not meet each arc exactly.
        path.moveTo(right, top + radiusY)
        //Round top right
        path.arcTo(right - 2 * radiusX, top, right, top + 2 * radiusY, 0f, -90f, false)
        //Line top
        path.rLineTo(-width + 2 * radiusX, 0f)
        //Round top left
        path.arcTo(left, top, left + 2 * radiusX, top + 2 * radiusY, 270f, -90f, false)
        //Line left
        path.rLineTo(0f, heightMinusRadius - (if (roundOnlyTopCorners) radiusY else bottomLeftRxRy ?: radiusY))
        // With roundOnlyTopCorners the bottom corners are square, and the optional bottom radii
        // are ignored.
        if (roundOnlyTopCorners) {
            path.rLineTo(0f, radiusY)
            path.rLineTo(width, 0f)
            path.rLineTo(0f, -radiusY)
        } else {
            //Round bottom left
            val bottomLeftRadius = bottomLeftRxRy ?: radiusY
            // The bottom-left oval's width is capped at min(2r, right), measured from left.
            path.arcTo(left, bottom - bottomLeftRadius * 2, left + Math.min(bottomLeftRadius * 2, right), bottom, 180f, -90f, false)
            //Line bottom
            path.rLineTo(width - (bottomLeftRxRy ?: radiusX) - (bottomRightRxRy ?: radiusX), 0f)
            //Round bottom right
            val bottomRightRadius = bottomRightRxRy ?: radiusX
            path.arcTo(right - bottomRightRadius * 2, bottom - bottomRightRadius * 2, right, bottom, 90f, -90f, false)
        }
        //Line right
        path.close()
        return path
    }

    /**
     * Returns null for a null id; otherwise the drawable is resolved against the application
     * context.
     */
    fun getDrawable(drawableRes: Int?): Drawable? {
        drawableRes?.let {
            return App.instance.let {
                    ContextCompat.getDrawable(it, drawableRes)
                }
        }
        return null
    }

    fun getResizedDrawableFromRes(@DrawableRes drawableRes: Int, iconSize: Int): Drawable? {
        // mutate() gives this drawable its own state, so any later change to it does not reach
        // other drawables loaded from the same resource.
        val drawable = getDrawable(drawableRes)?.mutate()
        return resize(drawable, iconSize)
    }

    /**
     * Produces a square iconSize x iconSize bitmap drawable; only vector and bitmap drawables are
     * handled, and any other type or null yields null.
     */
    fun resize(image: Drawable?, iconSize: Int): Drawable? {
        val bitmap: Bitmap? = when {
            image is VectorDrawable -> {
                val vectorDrawableCopy = image.mutate()
                // The vector is rasterised at the target size, while bitmap drawables are rescaled
                // without filtering.
                vectorDrawableCopy.toBitmap(iconSize, iconSize)
            }
            image is BitmapDrawable -> {
                Bitmap.createScaledBitmap(image.bitmap, iconSize, iconSize, false)
            }
            else -> null
        }
        return bitmap?.let { BitmapDrawable(App.instance.resources, bitmap) }
    }

    fun getDimenPixelSize(@DimenRes dimenRes: Int): Int {
        return App.instance.resources.getDimensionPixelSize(dimenRes)
    }

    //Returns a new ARGB_8888 bitmap clipped to an oval; the input bitmap is recycled
    fun toOvalBitmap(bitmap: Bitmap): Bitmap {

        val width = bitmap.width
        val height = bitmap.height

        // The result is a new bitmap the same size as the input; a non-square input gives an
        // ellipse, not a circle.
        val finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(finalBitmap)
        val paint = Paint()

        paint.isAntiAlias = true
        // Clearing to transparent leaves everything outside the oval transparent in the result.
        canvas.drawARGB(0,0,0,0)
        paint.color = 0xff424242.toInt()
        canvas.drawOval(RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)

        // SRC_IN keeps the source bitmap only where the oval was painted, which crops it to that
        // shape.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        // The input is recycled here, so callers must not draw or read it after this call.
        bitmap.recycle()

        return finalBitmap
    }

}
