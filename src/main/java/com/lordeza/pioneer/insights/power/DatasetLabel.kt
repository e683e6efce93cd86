/*
 * Pairs a chart dataset's display title with a color resource.
 */
package com.lordeza.pioneer.insights.power

import androidx.annotation.ColorRes

data class DatasetLabel(
    val title: CharSequence,
    @ColorRes val colorRes:Int
)
