/*
 * Immutable display data for one bottom-sheet option row: text, selection flag, optional drawables
 * and payload object, plus mutable color resources, clickability and start padding (default
 * DrawUtil.marginNormal).
 */
package com.lordeza.pioneer.base.adapter

import android.graphics.drawable.Drawable
import com.lordeza.pioneer.util.DrawUtil

data class LordezaBottomSheetOptionsAdapterItem(
        val text: CharSequence,
        val isSelected: Boolean = false,
        val startDrawable: Drawable? = null,
        val endDrawable: Drawable? = null,
        val itemObject: Any? = null,
        var textColorRes: Int? = null,
        var backgroundColorRes: Int? = null,
        var clickable: Boolean = true,
        var startPadding: Int = DrawUtil.marginNormal
)
