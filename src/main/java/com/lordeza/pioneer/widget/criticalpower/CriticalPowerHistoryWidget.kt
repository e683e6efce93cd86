/*
 * Shows the user's current critical power, the matching watts per kilogram and a chart of past
 * critical power values as a home-screen widget. provideGlance reads the history on the IO
 * dispatcher and builds a CPData from the newest point. It then keeps only the points that fit the
 * current auto or manual CP mode. On the Main dispatcher it renders those points to a bitmap and
 * hands the values to SetUpCriticalPowerHistoryWidgetContent. The two companion sizes serve both
 * as the Responsive size set and as the key for picking header font sizes.
 */
package com.lordeza.pioneer.widget.criticalpower

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint
import com.lordeza.pioneer.model.CriticalPowerHistoricalPointCPType
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.summary.CPData
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.widget.glanceutil.appWidgetBackgroundModifier
import com.lordeza.pioneer.widget.glanceutil.stringResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Glance widget whose content is rebuilt in full on each provideGlance call; the companion
 * updateWidget triggers that for every placed instance.
 */
class CriticalPowerHistoryWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        withContext(Dispatchers.IO) {
            var userCpHistoryList: List<CriticalPowerHistoricalPoint>? =
                FuelUtil.getCriticalPowerHistory().first
            // CPData is built only when no started flow is ongoing (a null state counts as not
            // ongoing), the history is non-null and at least one point has critical power above 1;
            // otherwise cp, weight and the history all end up null.
            val cpData = if ((GlobalVar.startedFlowDoneState?.isOngoing == true).not() &&
                userCpHistoryList != null &&
                userCpHistoryList.any { it.criticalPower > 1 }
            ) {
                // The point with the latest timestamp is chosen, not the highest value; with
                // points (t=1, 250 W) and (t=2, 230 W), maxCp is 230.
                val maxCpDataPoint = userCpHistoryList.maxByOrNull { it.timestamp }
                val maxCp = maxCpDataPoint?.criticalPower
                // The stored user weight wins; the newest point's weight is only the fallback, and
                // if both are null no CPData is made.
                val seletedWeight = User.weightInKg ?: maxCpDataPoint?.weight
                if (maxCp != null && seletedWeight != null)
                    CPData(userCpHistoryList, maxCp.toFloat(), seletedWeight.toFloat())
                else null
            } else null

            val allCpHistoryPoints = cpData?.cpHistoryPoints

            //Sanity check on estimation/visible set to remove 0 critical power
            val isAutoCp = !(!App.prefs.getBoolean("user_cp_auto", false) && User.cpMode != CPMode.ESTIMATION)

            // Since && binds tighter than ||, a point is kept if it is a RESET point while in auto
            // mode, or if its isAutoCP flag matches the mode and its value is nonzero. isAutoCp is
            // true when the user_cp_auto preference is set or the CP mode is ESTIMATION. In auto
            // mode a RESET point with 0 W is kept; in manual mode it is dropped. With no CPData
            // the list is empty.
            var correctCpPoints = allCpHistoryPoints?.filter {
                if (isAutoCp && it.cpType() == CriticalPowerHistoricalPointCPType.RESET ||
                    (isAutoCp == it.isAutoCP) && it.criticalPower != 0.0
                )
                    true
                else
                    false
            } ?: listOf()

            // History is loaded on IO. The chart is drawn on Main (the chart view needs a looper,
            // which the thread composing the widget lacks), then the content is provided.
            withContext(Dispatchers.Main) {
                // No bitmap is drawn for an empty list, so the content falls back to the no-data
                // text.
                val chartBitmap = correctCpPoints.takeIf { it.isNotEmpty() }?.let { getHistoryChartBitmap(context, it, 12L) }
                // LocalSize.current is read inside the content lambda, so under the Responsive
                // size mode it is whichever declared size is being composed.
                provideContent {
                    SetUpCriticalPowerHistoryWidgetContent(
                        context,
                        chartBitmap,
                        cpData?.cp,
                        cpData?.weight,
                        LocalSize.current)
                }
            }
        }
    }

    /**
     * Draws the header with CP and W/kg, then the chart row; null cp or weight is shown as "-"
     * rather than hidden.
     */
    @Composable
    fun SetUpCriticalPowerHistoryWidgetContent(
        context: Context,
        chartBitmap: Bitmap?,
        cp: Float?,
        weight: Float?,
        currentDpSize: DpSize,
    ) {
        GlanceTheme {
            // A tap anywhere on the widget opens MainActivity with no extra parameters.
            Column(
                modifier = appWidgetBackgroundModifier().padding(0.dp)
                    .clickable(actionStartActivity<MainActivity>(parameters = actionParametersOf())),
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                //CP header
                val bigTextFontSize = if (currentDpSize == cpHistoryModeNormal) 14.sp else 17.sp
                // Only an exact match with the normal size gets the smaller 14/8 sp fonts; the
                // wide size, or any other size, gets 17/12 sp.
                val smallTextFontSize = if (currentDpSize == cpHistoryModeNormal) 8.sp else 12.sp
                Row(
                    modifier = GlanceModifier.padding(top = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.title_cp),
                        modifier = GlanceModifier.padding(end = 4.dp),
                        style = TextStyle(color = ColorUtil.getComposeColorProvider(R.color.colorText), fontSize = bigTextFontSize)
                    )
                    // The metric is built even for a null cp, so the unit text after it still
                    // renders; only the number falls back to "-".
                    val cpString = PowerMetric(cp?.toDouble(), null, false)
                    Text(
                        text = cpString.takeIf { cp != null }?.formattedString.orIfNullOrEmpty("-"),
                        modifier = GlanceModifier.padding(0.dp),
                        style = TextStyle(color = ColorUtil.getComposeColorProvider(R.color.colorLordezaOrange), fontSize = bigTextFontSize)
                    )
                    Text(
                        text = " ${cpString.getUnitString(context)}",
                        modifier = GlanceModifier.padding(end = 4.dp),
                        style = TextStyle(color = ColorUtil.getComposeColorProvider(R.color.colorTextSecondary), fontSize = smallTextFontSize)
                    )
                    // W/kg is shown only when cp is above 1 and weight is nonzero, which avoids
                    // division by zero; 250 W at 70 kg gives 3.57. String.format uses the default
                    // locale, so the decimal separator can be a comma.
                    val wattsPerKgCp =
                        if (cp != null && weight != null && !(cp <= 1f || weight == 0f)) {
                            val watts = cp.toDouble()
                            val kgs = weight.toDouble()
                            String.format("%.2f", watts / kgs)
                        } else "-"
                    Text(
                        text = wattsPerKgCp,
                        modifier = GlanceModifier.padding(0.dp),
                        style = TextStyle(color = ColorUtil.getComposeColorProvider(R.color.colorText), fontSize = bigTextFontSize)
                    )
                    Text(
                        text = " " + context.getString(R.string.unit_power_per_kg),
                        modifier = GlanceModifier.padding(0.dp),
                        style = TextStyle(color = ColorUtil.getComposeColorProvider(R.color.colorTextSecondary), fontSize = smallTextFontSize)
                    )
                }
                //CP chart
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The no-data text fills the row in place of the image, keeping the header
                    // layout unchanged.
                    if (chartBitmap == null) {
                        Text(
                            text = context.getString(R.string.title_no_data),
                            modifier = GlanceModifier.padding(0.dp).fillMaxSize(),
                            style = TextStyle(
                                fontSize = bigTextFontSize,
                                color = ColorUtil.getComposeColorProvider(R.color.colorTextSecondary),
                                textAlign = TextAlign.Center
                            )
                        )
                    } else {
                        Image(
                            provider = ImageProvider(chartBitmap),
                            contentDescription = context.getString(R.string.title_cp_history),
                            modifier = GlanceModifier.padding(0.dp).fillMaxSize()
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The normal size is compared by equality in the content to choose font sizes, so changing
         * it also changes which layout gets the smaller fonts.
         */
        private val cpHistoryModeNormal = DpSize(200.dp, 200.dp)
        private val cpHistoryModeWide = DpSize(250.dp, 250.dp)

        /**
         * Every placed instance of this widget is refreshed; with none placed this does nothing.
         */
        suspend fun updateWidget(context: Context) {
            CriticalPowerHistoryWidget().updateAll(context)
        }
    }

    /**
     * Glance composes the content once for each size in this set, and the launcher shows the best
     * fit for the actual widget bounds.
     */
    override val sizeMode: SizeMode =
        SizeMode.Responsive(setOf(cpHistoryModeNormal, cpHistoryModeWide))
}
