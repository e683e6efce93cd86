/*
 * Orders pairs by their Int second value ascending, ignoring the first value.
 */
package com.lordeza.pioneer.filter.create

import kotlin.Pair

/**
 * 更新适配器排序比较器
 */
class UpdateAdapterSortComparator<T> : Comparator<Pair<T, Int>> {
    override fun compare(a: Pair<T, Int>, b: Pair<T, Int>): Int {
        return compareValues(a.second, b.second)
    }
}
