package com.lordeza.pioneer.insights.trends

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * item is the value handed back to SpreadOutIconsContainer.clickListener when this icon is tapped.
 */
data class InconAdapterItem(
    @DrawableRes val  drawableRes: Int?,
    @ColorInt val iconColor: Int?,
    val isSelected: Boolean = false,
    val item: Any,
    // Size in pixels applied to the icon holder's width and height
    val iconSize: Int? = null
)
