/*
 * Renders a home-screen widget that shows the user's running stress balance as a pie chart, or a
 * dash with a short reason when the chart can't be drawn. provideGlance checks membership, loads
 * the current balance and maps its rounded form to a category. It does all of this before
 * composing, so the composable only receives ready values. The responsive size mode declares two
 * sizes, and both draw the same content. updateWidget asks Glance to refresh every placed
 * instance.
 */
package com.lordeza.pioneer.widget.rsb

import android.content.Context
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
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.insights.running_stress_balance.PiePerformanceRunningStressChart
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.RSBCategory
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.widget.glanceutil.appWidgetBackgroundModifier
import com.lordeza.pioneer.widget.glanceutil.background
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class RunningStressBalanceWidget : GlanceAppWidget() {
    /**
     * The membership check, balance fetch and category lookup run once per call on the IO
     * dispatcher, and the results are captured by the content lambda below.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        withContext(Dispatchers.IO) {
            val hasAccessToRSB = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.RSB)
            // Without access the balance is never fetched and stays null, which later selects the
            // membership text.
            val currentStressBalance = if (hasAccessToRSB) {
                FuelUtil.getCurrentStressBalance()
            } else null

            // A null balance or null form leaves the category null. Otherwise the form is rounded
            // before lookup, so 12.6 becomes 13 and 12.4 becomes 12.
            val categoryColorRes = currentStressBalance?.form?.toDouble()?.let {
                RSBCategory.rsbToCategory(it.roundToInt(), context)
            }

            withContext(Dispatchers.IO) {
                provideContent {
                    // The current size is compared with the two declared sizes. Both matches draw
                    // the same composable, and any other size draws nothing.
                    when (LocalSize.current) {
                        thinSmallMode -> {
                            SetUpRunningStressBalanceWidget(
                                context,
                                currentStressBalance?.form,
                                categoryColorRes,
                                hasAccessToRSB
                            )
                        }
                        wideShortMode -> {
                            SetUpRunningStressBalanceWidget(
                                context,
                                currentStressBalance?.form,
                                categoryColorRes,
                                hasAccessToRSB
                            )
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Takes the form and category already resolved in provideGlance, so no data is loaded during
     * composition. Tapping anywhere on the column opens MainActivity.
     */
    @Composable
    private fun SetUpRunningStressBalanceWidget(
        context: Context,
        rsb: Double?,
        category: RSBCategory?,
        hasAccessToRsb: Boolean
    ) {
        GlanceTheme {
            Column(
                modifier = appWidgetBackgroundModifier()
                    .background(R.color.colorBackground)
                    .padding(0.dp)
                    .clickable(onClick = actionStartActivity<MainActivity>()),
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The chart needs all three values. Access with a missing value or category falls
                // through to the text branch.
                if (hasAccessToRsb && rsb != null && category != null) {
                    // The bitmap is rendered at 92dp converted to pixels, passes the rounded form,
                    // and is stretched to fill the widget whatever the current size.
                    Image(
                        modifier = GlanceModifier.padding(0.dp).fillMaxSize(),
                        provider = ImageProvider(
                            PiePerformanceRunningStressChart.getRsbChartBitmap(
                                92.dpToPx,
                                92.dpToPx,
                                RSBCategory.getCategories(context),
                                category,
                                rsb.roundToInt(),
                                context
                            )
                        ),
                        contentDescription = context.getString(R.string.title_feature_running_stress_balance)
                    )
                } else {
                    Text(
                        text = "-",
                        style = TextStyle(
                            color = ColorUtil.getComposeColorProvider(R.color.colorText),
                            fontSize = 20.sp
                        )
                    )
                    // Chooses the reason shown under the dash. With access but no balance, for
                    // example rsb null, it shows not_available. Without access it shows
                    // membership_required.
                    Text(
                        text = context.getString(if (hasAccessToRsb) R.string.not_available
                        else R.string.membership_required),
                        style = TextStyle(
                            color = ColorUtil.getComposeColorProvider(R.color.colorText),
                            fontSize = 12.sp
                        )
                    )
                }
            }
        }
    }

    /**
     * Glance composes for each size in this set that fits the host, so LocalSize.current receives
     * one of these two values.
     */
    override val sizeMode: SizeMode = SizeMode.Responsive(
        setOf(
            thinSmallMode, wideShortMode
        )
    )

    companion object {
        // Used both as a size-mode entry and as a match key in provideGlance, so changing it here
        // changes both.
        private val thinSmallMode = DpSize(46.dp, 46.dp)
        private val wideShortMode = DpSize(92.dp, 92.dp)

        /**
         * Call this function to update the content of the widget
         */
        suspend fun updateWidget(context: Context) {
            // With no placed widget nothing is updated; otherwise every placed id is refreshed.
            RunningStressBalanceWidget().updateAll(context)
        }
    }
}
