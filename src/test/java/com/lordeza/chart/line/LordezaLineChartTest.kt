package com.lordeza.chart.line

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.lordeza.pioneer.summary.criticalpower.PreviousMonthsSingleLineFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.YearMonth
import org.threeten.bp.format.TextStyle
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LordezaLineChartTest {

    @Test
    fun cpHistoryLineGetsAxisLabelsHighlightByTouchAndDraws() {
        // Six months of critical power, oldest first.
        val entries = listOf(212f, 230f, 251f, 240f, 262f, 270f).mapIndexed { month, cp -> Entry(month.toFloat(), cp) }
        val chart = LordezaLineChart(RuntimeEnvironment.getApplication())
        chart.xAxis.valueFormatter = PreviousMonthsSingleLineFormatter(6)
        chart.xAxis.granularity = 1f
        chart.data = LordezaLineData(LordezaLineDataSet(entries, "").apply { setDrawFilled(true) })
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        chart.measure(exactly(600), exactly(400))
        chart.layout(0, 0, 600, 400)

        // 212..270 plus 10 % room each side, snapped to round labels 10 apart.
        val left = chart.axisLeft
        assertEquals(200f, left.axisMinimum)
        assertEquals(280f, left.axisMaximum)
        assertEquals(listOf("200", "210", "220", "230", "240", "250", "260", "270", "280"),
            (0 until left.mEntryCount).map { left.getFormattedLabel(it) })

        // One x label per month, the newest being this month.
        assertEquals(6, chart.xAxis.mEntryCount)
        val thisMonth = YearMonth.now().month.getDisplayName(TextStyle.SHORT, Locale.getDefault()).uppercase(Locale.getDefault())
        assertEquals(thisMonth, chart.xAxis.getFormattedLabel(5))

        // A tap near the fourth month's point highlights it, and drawing puts the highlight there.
        val point = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(3f, 240f)
        val highlight = chart.getHighlightByTouchPoint(point.x.toFloat() + 10f, point.y.toFloat())
        assertEquals(3f, highlight.x)
        chart.highlightValue(highlight, true)
        val bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)
        chart.draw(Canvas(bitmap))
        assertEquals(point.x.toFloat(), highlight.drawX, 0.5f)
        assertEquals(point.y.toFloat(), highlight.drawY, 0.5f)
        assertTrue(chart.valuesToHighlight())
    }
}
