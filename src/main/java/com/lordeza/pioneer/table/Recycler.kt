/*
 * Pools views in one stack per type index; retrieval pops the newest view of that type, or null
 * once that stack is empty.
 */
package com.lordeza.pioneer.table

import android.view.View

import java.util.EmptyStackException
import java.util.Stack

internal class Recycler(size: Int) {
    private val views: Array<Stack<View>?> = Array(size) { Stack() }

    fun addRecycledView(view: View, type: Int) {
        views[type]?.push(view)
    }

    fun getRecycledView(typeView: Int): View? = try {
        views[typeView]?.pop()
    } catch (e: EmptyStackException) {
        null
    }

}
