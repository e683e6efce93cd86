/*
 * Renders a home-screen widget that shows the user's critical power (CP), in one of two layouts
 * chosen by the size the host reports. provideGlance loads the user off the main thread and works
 * out a CP value and a weight in kilograms. It then passes them to one of two composables. Both
 * layouts open MainActivity on tap and show "-" when no value is available. The wider layout also
 * shows CP divided by weight. The companion object holds the two size buckets and a helper that
 * refreshes placed widgets.
 */
package com.lordeza.pioneer.widget.criticalpower

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalSize
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.widget.glanceutil.appWidgetBackgroundModifier
import com.lordeza.pioneer.widget.glanceutil.stringResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A glanceAppWidget class that show user's critical power.
 */
class CriticalPowerWidget : GlanceAppWidget() {

    /**
     * In Responsive mode Glance composes the content once for each listed size, and
     * LocalSize.current then equals one of these DpSize values exactly. That is why the when in
     * provideGlance can match them by equality.
     */
    override val sizeMode = SizeMode.Responsive(
        setOf(
            thinSmallMode,
            wideShortMode
        )
    )

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The user lookup runs on the IO dispatcher, and only the first component of its result is
        // used.
        val user = withContext(Dispatchers.IO) {
            FuelUtil.getUserInfo()
        }.first
        // CP is null while the user's baseline estimation is ongoing, so the widget shows "-"
        // rather than a value still being estimated. Otherwise the baseline CP is used, and
        // GlobalVar.cp is the fallback when the user, the baseline or its CP is null.
        val userCP = if (user != null && user.trainingBaseline?.cpEstimation?.isOngoing == true) null else user?.trainingBaseline?.cp ?: GlobalVar.cp
        provideContent {
            // The when has no else branch, so a size matching neither bucket emits no content.
            when (LocalSize.current) {
                thinSmallMode -> SetUpCriticalPowerWidgetContentSmallMode(context, userCP)
                wideShortMode -> SetUpCriticalPowerWidgetContentBiggerMode(
                    context,
                    userCP,
                    user?.weight?.let {
                        // A positive weight is converted from pounds to kilograms when the global
                        // unit is imperial, and zero or negative weights pass through unchanged. A
                        // null user or weight falls back to User.getWeightInKg(), truncated to
                        // Int.
                        if (it > 0 && MeasurementUnit.getGlobalVarUnit() == MeasurementUnit.UNIT_IMPERIAL) Util.lbsToKg(it) else it
                    } ?: User.getWeightInKg()?.toInt()
                )
            }
        }
    }

    /**
     * Stacks the short title, the CP value and its unit vertically to fit the 46dp square.
     */
    @Composable
    internal fun SetUpCriticalPowerWidgetContentSmallMode(context: Context, cp: Float?) {
        GlanceTheme {
            Column(
                modifier = appWidgetBackgroundModifier().clickable(
                    onClick = actionStartActivity<MainActivity>()
                ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(R.string.title_cp_short),
                    style = TextStyle(
                        color = ColorUtil.getComposeColorProvider(R.color.colorText)
                    )
                )
                // PowerMetric is built even for a null CP because its unit string is still shown.
                // The formatted number is requested only for a non-null cp, and the null case
                // displays "-".
                val pMetricCP = PowerMetric(cp?.toDouble())
                val cpStr = if (cp != null) pMetricCP.getFormattedString() else null
                Text(
                    text = cpStr.orIfNullOrEmpty("-"),
                    style = TextStyle(
                        fontSize = 14.sp,
                        color = ColorUtil.getComposeColorProvider(R.color.colorLordezaOrange)
                    )
                )
                Text(
                    " ${pMetricCP.getUnitString(context)}",
                    style = TextStyle(
                        fontSize = 12.sp,
                        color = ColorUtil.getComposeColorProvider(R.color.colorTextSecondary)
                    )
                )
            }
        }
    }

    /**
     * Puts the full title above one row holding CP, its unit, watts per kilogram and that unit.
     * The units use 8sp text so the row fits the 92dp width.
     */
    @Composable
    internal fun SetUpCriticalPowerWidgetContentBiggerMode(context: Context, cp: Float?, weight: Int?) {
        GlanceTheme {
            Column(
                modifier = appWidgetBackgroundModifier().clickable(
                    onClick = actionStartActivity<MainActivity>()
                ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(R.string.title_cp),
                    style = TextStyle(
                        color = ColorUtil.getComposeColorProvider(R.color.colorText)
                    )
                )
                Row(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val pMetricCP = PowerMetric(cp?.toDouble())
                    val cpStr = if (cp != null) pMetricCP.getFormattedString() else null
                    Text(
                        text = cpStr.orIfNullOrEmpty("-"),
                        modifier = GlanceModifier.padding(0.dp),
                        style = TextStyle(
                            fontSize = 14.sp,
                            color = ColorUtil.getComposeColorProvider(R.color.colorLordezaOrange)
                        )
                    )
                    Text(
                        " ${pMetricCP.getUnitString(context)}",
                        style = TextStyle(
                            fontSize = 8.sp,
                            color = ColorUtil.getComposeColorProvider(R.color.colorTextSecondary)
                        ),
                        modifier = GlanceModifier.padding(end = 4.dp)
                    )
                    // Watts per kilogram is "-" when cp or weight is missing or cp is at most 1.
                    // Otherwise it is cp / weight with two decimals. For example, cp 250 and
                    // weight 70 give 3.5714…, shown as "3.57". String.format uses the default
                    // locale, so the decimal separator follows the device.
                    val powerPerKgEsimate = if (cp == null || weight == null || cp <= 1f) {
                        "-"
                    } else {
                        // Without the zero check, the double division would yield Infinity and
                        // that would be displayed.
                        if (weight == 0) "-" else (cp.toDouble() / weight).let {
                            String.format("%.2f", it)
                        }
                    }
                    Text(
                        text = powerPerKgEsimate,
                        modifier = GlanceModifier.padding(0.dp),
                        style = TextStyle(
                            fontSize = 14.sp,
                            color = ColorUtil.getComposeColorProvider(R.color.colorText)
                        )
                    )
                    Text(
                        " ${context.getString(R.string.unit_power_per_kg)}",
                        modifier = GlanceModifier.padding(0.dp),
                        style = TextStyle(
                            fontSize = 8.sp,
                            color = ColorUtil.getComposeColorProvider(R.color.colorTextSecondary)
                        )
                    )
                }
            }
        }
    }

    companion object {
        /**
         * These are the 46dp square used for the compact layout and the 92x46dp bucket, twice as
         * wide, that has room for the power-to-weight figure.
         */
        private val thinSmallMode = DpSize(46.dp, 46.dp)
        private val wideShortMode = DpSize(92.dp, 46.dp)

        /**
         * Every placed instance of this widget is refreshed; if none is placed, this does nothing.
         */
        suspend fun updateWidget(context: Context) {
            // A new instance is enough, because updateAll finds placed widgets by this widget
            // class rather than by instance and reruns provideGlance for each.
            CriticalPowerWidget().updateAll(context)
        }
    }
}
