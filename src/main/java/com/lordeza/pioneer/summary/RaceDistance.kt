/*
 * Defines five race distances, each with a length in meters and a title resource, and builds the
 * adapter items for a race prediction card. getRaceCalculationItems sorts the per-distance
 * PowerCalculation entries by distance and formats each one into a row. A row shows the target
 * time, a plus-or-minus margin and the target power. The rows are nested under a title inside one
 * vertical DefaultItemWithAdapter, and a tooltip card can follow it.
 */
package com.lordeza.pioneer.summary

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.InnerRecyclerType
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.items.HorizontalTitleDescriptionTitleSubtitle
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.ToolTipCardItem
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.TargetRange
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import java.util.EnumMap

/**
 * metersDistance also sets the order in which rows are displayed, because getRaceCalculationItems
 * sorts its entries by this value.
 */
enum class RaceDistance(val metersDistance: Double, @param:StringRes val titleStringRes: Int, ){
    MILE(1609.34, R.string.event_distance_1_mile),
    FIVE_K(5 * 1000.0, R.string.event_distance_5k),
    TEN_K(10 * 1000.0, R.string.event_distance_10k),
    HALF_MARATHON(21097.5, R.string.event_distance_half_marathon),
    MARATHON(42195.0, R.string.event_distance_marathon);

    fun getDisplayTitle(context: Context): String {
        return context.getString(titleStringRes)
    }

    companion object {
        fun getRaceCalculationItems(

            predictions: EnumMap<RaceDistance, PowerCalculation>?,
            title: String,
            nonNullContext: Context,
            improvementIconRes: EnumMap<RaceDistance, Int>? = null,
            tooltipText: String? = null,
            tooltipDrawableRes: Int? = null,
            onTooltipClosed: (() -> Unit)? = null,
            onRacePowerCalculationTooltipClicked: (() -> Unit)? = null
        ): List<DefaultAdapterItem> {
            // A null map yields an empty list with no title card at all, while an empty map falls
            // through to the zero placeholders below.
            if (predictions == null) {
                return arrayListOf()
            }
            // Without predictions every distance is shown with empty (zero) ranges
            val items = predictions
                .takeIf { it.isNotEmpty() }
                ?: RaceDistance.entries.associateWith {
                    // One zeroed range object fills all four range slots; a target of 0.0 later
                    // renders as "-" with no power text.
                    val range = TargetRange(0.0, 0.0, 0.0)
                    PowerCalculation(range, range, range, range, 0.0, 0.0, 0.0)
                }
            // Sorting by metersDistance fixes the row order as mile, 5K, 10K, half marathon,
            // marathon, whatever order the map holds; the index is used for the divider.
            val recommendations = items.toSortedMap(compareBy { it.metersDistance }).toList().mapIndexed { index, (distance, power) ->
                val timeText = DurationMetric(
                    power.suggestedTimeRange.target,
                ).getFormattedStringWithUnit(nonNullContext)

                // The margin is max minus target: for example, a target of 1500 and a max of 1560
                // give a margin of 60, shown with its unit.
                val improvementTimeText = DurationMetric(
                    power.suggestedTimeRange.let { it.max - it.target },
                    showUnit = true
                ).getFormattedStringWithUnit(nonNullContext)

                // Only the last row omits its bottom divider: with 5 items, index 4 makes size
                // equal index + 1. A row with a zero target shows "-" and no power text.
                HorizontalTitleDescriptionTitleSubtitle(
                    distance.getDisplayTitle(nonNullContext),
                    if(power.suggestedTimeRange.target == 0.0) "-" else "$timeText +/- $improvementTimeText",
                    if(power.suggestedTimeRange.target == 0.0) null else PowerMetric(power.suggestedPowerRange.target).getFormattedStringWithUnit(nonNullContext),
                    startDrawableForDescriptionSubtitleRes = improvementIconRes?.get(distance),
                    showBottomDivider = items.size != index + 1
                )
            }.toMutableList()
            val layoutManagerType = InnerRecyclerType.VERTICAL
            val bottomMargin = DrawUtil.marginNormal
            val listAll = arrayListOf<DefaultAdapterItem>()
            // The title item goes first in the inner list, ahead of the sorted rows, and the whole
            // card carries a normal bottom margin.
            val defaultItemWithAdapter = DefaultItemWithAdapter(
                layoutManagerType,
                context = nonNullContext,
                items = listOf(
                    SimpleTitleDescriptionIcon(
                        title = title.toSpannableAttributed(DrawUtil.getDimenPixelSize(R.dimen.text_title2)),
                        paddingTop = 0,
                        paddingBottom = DrawUtil.marginHalf
                    ),
                )+recommendations,
                marginBottom = bottomMargin
            )
            listAll.add(defaultItemWithAdapter)
            // The card needs both a click handler and non-blank text, so passing only
            // onTooltipClosed or tooltipDrawableRes never adds it.
            if(onRacePowerCalculationTooltipClicked != null&& tooltipText.isNotNullOrBlank()) {
                listAll.add(
                    ToolTipCardItem(
                        text = tooltipText,
                        startDrawableRes = tooltipDrawableRes,
                        backgroundColorInt = ColorUtil.getColor(R.color.colorBackgroundSecondary),
                        marginBottom = 0,
                        onCloseClicked = onTooltipClosed,
                        onCardClicked = onRacePowerCalculationTooltipClicked,
                    ),
                )
            }
            // The result holds one item, or two when the tooltip card was added.
            return listAll
        }
    }
}
