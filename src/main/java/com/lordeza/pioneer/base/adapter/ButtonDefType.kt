/*
 * Button styles for ButtonDef. Each constant fixes background and text colour resources and a
 * height, and may also set wrap-content width, text size and a stroke colour.
 */
package com.lordeza.pioneer.base.adapter

import androidx.annotation.ColorRes

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx

enum class ButtonDefType(
    @ColorRes val backgroundColor: Int,
    @ColorRes val textColor: Int,
    val height: Int,
    val widthWrapContents: Boolean = false,
    val textSize: Float? = null,
    @ColorRes val strokeColorRes: Int? = null
) {
    PRIMARY(
        backgroundColor = R.color.colorBlue,
        textColor = R.color.colorWhite,
        height = R.dimen.button_height.getDimen()
    ),
    SECONDARY(
        backgroundColor = R.color.colorTransparent,
        textColor = R.color.colorWhite,
        height = R.dimen.secondary_button_height.getDimen()
    ),
    /**
     * Same transparent fill and white text as SECONDARY, but at the PRIMARY height and with a
     * colorBlue outline.
     */
    SECONDARY_OUTLINED(
        backgroundColor = R.color.colorTransparent,
        textColor = R.color.colorWhite,
        height = R.dimen.button_height.getDimen(),
        strokeColorRes = R.color.colorBlue
    ),
    SECONDARY_BLUE_TEXT(
        backgroundColor = R.color.colorTransparent,
        textColor = R.color.colorBlue,
        height = R.dimen.secondary_button_height.getDimen()
    ),
    /**
     * Only style with widthWrapContents true and an explicit 11f text size; its height comes from
     * 30.dpToPx rather than a dimen resource.
     */
    LORDEZA_GRADIENT(
        backgroundColor = R.color.colorTransparent,
        textColor = R.color.colorLordezaOrange,
        height = 30.dpToPx,
        widthWrapContents = true,
        textSize = 11f
    );
}
