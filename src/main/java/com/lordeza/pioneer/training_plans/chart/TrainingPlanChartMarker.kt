/*
 * Builds the rows of a chart marker popup for a training-plan chart, choosing them by the runtime
 * type of the highlighted entry's data. refreshContent tints the marker's card and then hands over
 * to the parent marker. getItemsFromEntry turns EstActual data into estimated, actual and
 * difference rows, or into the estimated row alone when showOnlyEstimatedMarker is set. A list of
 * IntensityMarker becomes one text row for each intensity with a positive time, and any other data
 * gives no rows.
 */
package com.lordeza.pioneer.training_plans.chart

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.EstActual
import com.lordeza.pioneer.analysis.IntensityMarker
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.chart.marker.LordezaVerticalTitleTextRecyclerMarker
import com.lordeza.pioneer.extensions.getSecondsToHourMinuteFormat
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.ColorUtil.getColorWithAlphaFromRes
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.DrawUtil.colorText
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.getNewCopy
import kotlin.math.abs

/**
 * When showOnlyEstimatedMarker is true, EstActual entries show a single estimated row whose swatch
 * uses the metric's own color instead of a neutral background color.
 */
open class TrainingPlanChartMarker(context: Context, val showOnlyEstimatedMarker: Boolean = false)
    : LordezaVerticalTitleTextRecyclerMarker(context) {
    override fun refreshContent(e: Entry, highlight: Highlight) {
        // The safe call skips the tint if the inflated layout has no card with this id.
        findViewById<MaterialCardView>(R.id.recyclerCpHistoryContainer)?.setCardBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundTertiary))
        super.refreshContent(e, highlight)
    }


    /**
     * Every row draws its swatch from one shared rounded-square drawable, copied and tinted for
     * each row, so a null drawable leaves all rows without icons.
     */
    override fun getItemsFromEntry(e: Entry): List<DefaultAdapterItem> {
        val unit = MeasurementUnit.globalVarUnit
        val square = DrawUtil.getDrawable(R.drawable.ic_square_rounded_edges)

        // The branch is chosen by the runtime type of e.data, so entries without data or with an
        // unknown type fall through to an empty list.
        when (val data = e.data) {
            is EstActual -> {
                val items = ArrayList<DefaultAdapterItem>()

                val estTitleSpan =
                        data.metric.metricValue(data.estimated, unit).getFormattedAttributedStringWithUnit(context)
                // In estimated-only mode, colorRes is force-unwrapped, so a metric without a color
                // resource throws here. Otherwise, weeks after the current one get the fifth
                // background color, and the current and past weeks get the fourth.
                val color = if (showOnlyEstimatedMarker) data.metric.colorRes!!
                        else if (data.isAfterCurrentWeek) R.color.colorBackgroundFifth  else R.color.colorBackgroundFourth
                val colorDrawable = if (square != null) square.getNewCopy(ColorUtil.getColor(color)) else null

                items.add(TitleDescIconItem(
                    title = context?.getString(R.string.estimated) ?: ": ",
                    description = estTitleSpan,
                    descriptionTextSize = descriptionTextSize,
                    iconDrawable = colorDrawable,
                    horizontalPadding = DrawUtil.marginNormal,
                    drawablePadding = DrawUtil.marginQuarter))

                // The early return drops the actual and difference rows in estimated-only mode.
                if(showOnlyEstimatedMarker){
                    return items
                }

                val trainingActualTitleSpan =
                    data.metric.metricValue(data.actual, unit).getFormattedAttributedStringWithUnit(context)
                val differenceBuilder = SpannableStringBuilder()

                // The sign is chosen here and the magnitude is appended as an absolute value. For
                // example, estimated 100 and actual 80 gives "-" followed by 20, while equal
                // values give "+" followed by zero.
                val sign = if (data.estimated > data.actual) "-" else "+"
                differenceBuilder.append(sign)

                differenceBuilder.append(data.metric.metricValue(abs(data.actual - data.estimated), unit)
                        .getFormattedAttributedStringWithUnit(context))

                items.add(TitleDescIconItem(
                    title = context?.getString(R.string.actual) ?: "",
                    description = trainingActualTitleSpan,
                    descriptionTextSize = descriptionTextSize,
                    verticalPadding = 0,
                    iconDrawable = square?.getNewCopy(data.metric.color),
                    horizontalPadding = DrawUtil.marginNormal,
                    drawablePadding = DrawUtil.marginQuarter
                ))

                // The difference row gets a swatch only when actual exceeds estimated, tinted with
                // the metric color at 0.6 alpha. Shortfalls and ties get no icon.
                val differenceIcon = if (data.actual > data.estimated && square != null) {
                    val color = data.metric.colorRes?.let { ColorUtil.getColorWithAlphaFromRes(it, 0.6) }
                    square.getNewCopy(color)
                } else {
                    null
                }

                items.add(TitleDescIconItem(
                    title = context?.getString(R.string.difference) ?: "",
                    description = differenceBuilder,
                    descriptionTextSize = descriptionTextSize,
                    iconDrawable = differenceIcon,
                    horizontalPadding = DrawUtil.marginNormal,
                    drawablePadding = DrawUtil.marginQuarter
                ))

                return items
            }
            is List<*> -> {
                val itemList = ArrayList<SimpleTextItem>()
                // The cast is unchecked, so the list is treated as IntensityMarker without
                // checking each element's type.
                @Suppress("UNCHECKED_CAST")
                val intensitySeconds = data as List<IntensityMarker>
                intensitySeconds.forEach {
                    // Intensities with zero or negative seconds are left out, so an empty list, or
                    // one where every value is zero, yields no rows.
                    if (it.seconds > 0) {
                        val name = it.intensity.getDisplayName(context)
                        val time = it.seconds.toFloat().getSecondsToHourMinuteFormat(false)
                        // The row reads "name time", and only the time part is recolored to the
                        // secondary text color.
                        itemList.add(
                            SimpleTextItem(
                                text = SpannableString("$name $time").colorText(time,
                                    ColorUtil.getColor(
                                        R.color.colorTextSecondary)),
                                paddingTop = DrawUtil.marginEigth,
                                paddingBottom = DrawUtil.marginEigth,
                                textSizeRes = R.dimen.text_footnote,
                                drawableStart = square?.getNewCopy(it.intensity.getColorInt())
                            )
                        )
                    }
                }
                return itemList
            }
            else -> {
                return ArrayList()
            }
        }
    }
}
