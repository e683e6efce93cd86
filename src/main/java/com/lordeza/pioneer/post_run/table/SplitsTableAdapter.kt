/*
 * Adapts a grid of SplitsTableItem rows for a table view whose header row and header column are
 * addressed as index -1. Row 0 of the list holds the column headers and column 0 of each row holds
 * the row header, so counts exclude them and getView shifts both indexes by one. For example, a
 * 4×3 list reports 3 rows and 2 columns, and getView(-1, -1) reads table[0][0]. Header cells get a
 * secondary background and data cells a transparent one. Cells are 110×32 dp, except the 52 dp
 * header row and the 50 dp row-header column.
 */
package com.lordeza.pioneer.post_run.table

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.table.adapters.BaseTableAdapter
import kotlin.math.roundToInt

class SplitsTableAdapter @JvmOverloads constructor(
    private val context: Context,
    var table: List<List<SplitsTableItem>>? = null
): BaseTableAdapter() {

    companion object {

        private const val WIDTH_DIP: Int = 110
        private const val HEIGHT_DIP: Int = 32
    }

    /**
     * Converted to pixels once at construction and reused for every non-header column.
     */
    private val width: Int = WIDTH_DIP.toFloat().dpToPx().roundToIntOrZero()
    private val height: Int = HEIGHT_DIP.toFloat().dpToPx().roundToIntOrZero()
    private val viewTypeCount: Int = 1

    init {
        setInformation(table)
    }

    fun setInformation(table: List<List<SplitsTableItem>>?) {
        this.table = table
    }

    override fun getRowCount(): Int {
        // Requires table to be set and non-null before the table view asks for counts, or this
        // throws.
        return table!!.size - 1
    }

    override fun getColumnCount(): Int {
        // Column count comes from the header row alone, so every row is expected to have at least
        // that many cells.
        val tableRow = table!![0]
        return tableRow.size - 1
    }

    override fun getView(row: Int, column: Int, convertView: View?, parent: ViewGroup): View {
        val item = table!![row + 1][column + 1]
        var view: View? = convertView
        // With a single view type, any recycled convertView is a TextView created here and can be
        // reused directly.
        if (view == null) {
            view = TextView(context)
        }

        if (view is TextView) {
            // Edge case to show the row number, this case it will be centered, default case left
            if (column == -1) {
                view.gravity = Gravity.CENTER
                view.setPadding(0, 0,0,0)
            } else {
                view.gravity = Gravity.CENTER_VERTICAL
                view.setPadding(App.instance.resources.getDimensionPixelSize(R.dimen.margin_half),
                    0,0,0)
            }

            // Cell styling follows itemType, not position, so a header-typed item gets the header
            // background wherever it sits.
            view.setBackgroundResource(
                if (item.itemType == SplitsTableItemType.HEADER) R.color.colorBackgroundSecondary
                else android.R.color.transparent)
            view.text = item.text
        }
        return view;
    }

    // header height
    override fun getHeight(row: Int): Int =
        if (row == -1) 52f.dpToPx().roundToInt() else height

    // RowHeaderWidth
    override fun getWidth(column: Int): Int =
        if (column == -1) 50f.dpToPx().roundToInt() else width

    /**
     * Must stay consistent with getItemViewType, which always returns 0.
     */
    override fun getViewTypeCount(): Int {
        return viewTypeCount
    }

    override fun getItemViewType(row: Int, column: Int): Int {
        return 0
    }
}
