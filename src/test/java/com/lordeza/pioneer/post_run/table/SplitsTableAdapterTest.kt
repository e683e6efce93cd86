package com.lordeza.pioneer.post_run.table

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.lordeza.pioneer.table.TableFixHeaders
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplitsTableAdapterTest {

    @Test
    fun splitsTableShowsHeadersAndCellsInTheirRowsAndColumns() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val header = SplitsTableItemType.HEADER
        val rows = listOf(
            listOf(SplitsTableItem("#", header), SplitsTableItem("Time", header), SplitsTableItem("Power", header)),
            listOf(SplitsTableItem("1", header), SplitsTableItem("5:00"), SplitsTableItem("250 W")),
            listOf(SplitsTableItem("2", header), SplitsTableItem("4:50"), SplitsTableItem("262 W"))
        )
        val table = TableFixHeaders(context)
        table.adapter = SplitsTableAdapter(context, rows)
        table.measure(
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST)
        )
        table.layout(0, 0, table.measuredWidth, table.measuredHeight)

        assertEquals(9, table.childCount)
        val cells = (0 until table.childCount).map { table.getChildAt(it) as TextView }
        val secondRowPower = cells.single { it.text == "262 W" }
        val powerHeader = cells.single { it.text == "Power" }
        val secondRowNumber = cells.single { it.text == "2" }
        assertEquals(powerHeader.left, secondRowPower.left)
        assertEquals(secondRowNumber.top, secondRowPower.top)
    }
}
