package com.lordeza.pioneer.table.adapters

import android.database.DataSetObservable
import android.database.DataSetObserver

/**
 * Keeps the observers of a [TableAdapter] and tells them when the data changes.
 */
abstract class BaseTableAdapter : TableAdapter {
    private val dataSetObservable = DataSetObservable()

    override fun registerDataSetObserver(observer: DataSetObserver) {
        dataSetObservable.registerObserver(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        dataSetObservable.unregisterObserver(observer)
    }

    fun notifyDataSetChanged() {
        dataSetObservable.notifyChanged()
    }
}
