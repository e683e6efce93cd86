/*
 * Declares what a caller needs to lay out a grid of cells: row and column counts, each row's
 * height and column's width, a cell view built or reused from convertView, view types, and
 * data-change observers.
 */
package com.lordeza.pioneer.table.adapters

import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup

interface TableAdapter {
    fun getColumnCount(): Int
    fun getRowCount(): Int
    fun getHeight(row: Int): Int
    fun getWidth(column: Int): Int
    fun getView(row: Int, column: Int, convertView: View?, parent: ViewGroup): View
    fun getViewTypeCount(): Int
    fun getItemViewType(row: Int, column: Int): Int
    fun registerDataSetObserver(observer: DataSetObserver)
    fun unregisterDataSetObserver(observer: DataSetObserver)

    companion object {
        const val IGNORE_ITEM_VIEW_TYPE = -1
    }
}
