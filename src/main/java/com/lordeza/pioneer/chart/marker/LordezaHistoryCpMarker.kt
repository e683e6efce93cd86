/*
 * Builds the rows of a chart marker for one critical-power history point: a date row whose title
 * carries the coloured CP mode, the CP value, and watts per kilogram. Entries whose data is not a
 * CriticalPowerHistoricalPoint give an empty list, so no rows show. Strings come from the view's
 * context. When it is null, titles fall back to empty text and CP to its rounded number.
 */
package com.lordeza.pioneer.chart.marker

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.github.mikephil.charting.data.Entry
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint
import com.lordeza.pioneer.model.CriticalPowerHistoricalPointCPType
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import java.text.NumberFormat
import kotlin.math.roundToInt
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

open class LordezaHistoryCpMarker(context: Context) : LordezaVerticalTitleTextRecyclerMarker(context) {
    /**
     * Rows come in the order date, CP, W/kg. A weight of zero shows 0 for W/kg instead of dividing
     * by zero.
     */
    override fun getItemsFromEntry(e: Entry): List<TitleDescIconItem> {
        // Keeps at most two decimals in the default locale, so 250 divided by 72 (3.4722…) shows
        // as 3.47.
        val maxFractionDigitsFormat = NumberFormat.getInstance().apply { this.maximumFractionDigits = 2 }
        val criticalPowerModifiedData: CriticalPowerHistoricalPoint? = (e.data as? CriticalPowerHistoricalPoint)
        return criticalPowerModifiedData?.let {
            //Date
            val eventDateValue = SpannableStringBuilder(context?.getString(R.string.event_date).orEmpty())
            //CP Mode
            context?.getString(when (criticalPowerModifiedData.cpType()) {
                CriticalPowerHistoricalPointCPType.AUTO -> CPMode.AUTO.displayName
                CriticalPowerHistoricalPointCPType.MANUAL -> CPMode.MANUAL.displayName
                // RESET has no CPMode name of its own and uses the reset action text. Its colour
                // still comes from the CP mode that getCpModeAssociated returns.
                CriticalPowerHistoricalPointCPType.RESET -> R.string.action_reset
                CriticalPowerHistoricalPointCPType.ESTIMATION -> CPMode.ESTIMATION.displayName
            })?.let { cpModeString ->
                val cpModeColor = ColorUtil.getColor(criticalPowerModifiedData.cpType().getCpModeAssociated().colorRes)
                // The leading space separates the mode from the event-date title, and only the
                // mode text gets coloured.
                eventDateValue.append(DrawUtil.colorText(SpannableString(" $cpModeString"), cpModeString, cpModeColor))
            }

            // The date uses the locale's short date style, taken from the point's timestamp.
            val eventDateItem = TitleDescIconItem(eventDateValue, DateUtil.timestampToLocalDate(criticalPowerModifiedData.timestamp).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)), descriptionTextSize = descriptionTextSize)

            //Watt/Kg
            val wattPerKilo = TitleDescIconItem(context?.getString(R.string.title_watt_per_kilogram) ?: "",
                    description = maxFractionDigitsFormat.format(if (criticalPowerModifiedData.weight != 0.0)
                        criticalPowerModifiedData.criticalPower / criticalPowerModifiedData.weight else
                        0.0),
                    descriptionTextSize = descriptionTextSize)

            //Three components in this marker
            mutableListOf(eventDateItem,
                    TitleDescIconItem(context?.getString(R.string.title_cp) ?: "",
                            context?.let { PowerMetric(criticalPowerModifiedData.criticalPower).getFormattedStringWithUnit(it) }
                                    ?: criticalPowerModifiedData.criticalPower.roundToInt().toString(),
                            descriptionTextSize = descriptionTextSize), wattPerKilo)

        } ?: mutableListOf()
    }
}
